/*
 * Sends the logout request for the current session as a form POST with do=unlogin and relays the
 * server's outcome to the caller's callback.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Account calls to the SDK server.
 */
public class ServicesUtil {

    /**
     * 注销当前账号的登录 (do=unlogin)
     */
    public static void unLogin(Context context, final UnLoginServiceCallback callback) {
        // Reads XxBaseInfo.gSessionObj directly, so it must only be called while a session is set;
        // with none it throws NullPointerException before any request is made.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("unlogin")
                .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                .addParams("phpsessid", XxBaseInfo.gSessionObj.getSessionid())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        callback.onError(code, msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        // The reply body is not inspected here; whatever Callback delivers to
                        // onNext is reported as success.
                        callback.onNext();
                    }
                });
    }
}
