/*
 * A user plugin that passes each of its four calls unchanged to the Tsdk singleton. Creating it
 * calls Tsdk's initSDK with XXSDK's developInfo, so that call happens every time the plugin is
 * built.
 */
package com.a.b.c.b;

import android.app.Activity;

import com.zennolio.game.sdk.IXXUserPlugin;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;

/**
 * 用户插件(XXPluginFactory 类型1), 创建时初始化渠道
 */
public class a implements IXXUserPlugin {
    public a(Activity activity) {
        Tsdk.getInstance().initSDK(XXSDK.getInstance().developInfo);
    }

    @Override
    public void login() {
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void exit() {
        Tsdk.getInstance().exit();
    }

    @Override
    public void submitExtraData(XXUserExtraData extraData) {
        Tsdk.getInstance().submitExtraData(extraData);
    }
}
