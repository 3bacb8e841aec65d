/*
 * Singleton that screens call to report the outcome of phone binding. A success becomes an XXSDK
 * result for the game, and a failure is only logged.
 */
package com.zennolio.game.sdk.connect;

import android.util.Log;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;

/**
 * SDK界面结果通知游戏
 */
public class XxConnectSDK {
    private static XxConnectSDK instance;

    public static XxConnectSDK getInstance() {
        if (instance == null) {
            instance = new XxConnectSDK();
        }
        return instance;
    }

    public void setBindPhoneSucc(int code, String msg) {
        Log.i("xinxin", "bind phone success:" + code);
        // The incoming code is only logged; the game always receives CODE_BIND_PHONE_SUCCESS along
        // with the screen's message.
        XXSDK.getInstance().onResult(XXCode.CODE_BIND_PHONE_SUCCESS, msg);
    }

    /**
     * XXCode 没有绑定失败的结果码, 只记日志
     */
    public void setBindPhoneFail(int code, String msg) {
        Log.i("xinxin", "bind phone fail:" + code + " " + msg);
    }
}
