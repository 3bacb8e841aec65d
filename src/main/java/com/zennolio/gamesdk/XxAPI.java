/*
 * Game-facing singleton whose logout only logs and then calls XXSDK.logout; the Activity argument
 * is not passed on.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;

public class XxAPI {
    private static XxAPI instance;

    public static XxAPI getInstance() {
        if (instance == null) {
            instance = new XxAPI();
        }
        return instance;
    }

    /**
     * 走渠道登出, 成功后 XXSDK 收到 onResult(8)
     */
    public void logout(Activity activity) {
        Log.i("xinxin", "XxAPI logout");
        XXSDK.getInstance().logout();
    }
}
