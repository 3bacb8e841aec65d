/*
 * Static shortcut to the Activity held by the XXSDK singleton; it returns null before init.
 */
package com.zennolio.game.sdk;

import android.app.Activity;

public class XXSDKContext {

    /**
     * 当前游戏Activity (XXSDK.init 传入的)
     */
    public static Activity getCurrentActivity() {
        return XXSDK.getInstance().getContext();
    }
}
