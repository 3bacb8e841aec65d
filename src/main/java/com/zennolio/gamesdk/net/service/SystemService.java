/*
 * Singleton that reports SDK errors to the server as a form POST, with do=sdk_error and the tag
 * and message as parameters.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;

public class SystemService {
    private static SystemService instance;

    public static synchronized SystemService getInstance() {
        if (instance == null) {
            instance = new SystemService();
        }
        return instance;
    }

    /**
     * 错误上报到 SDK 服务器 (请求在工作线程中执行)
     */
    public void upErrorToServerThread(String tag, String msg) {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("sdk_error")
                .addParams("tag", tag)
                .addParams("msg", msg)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    // The reply is not used: the report is fire-and-forget, and nothing reaches
                    // the caller whether it succeeds or fails.
                    @Override
                    protected void onNext(BaseData baseData) {
                    }
                });
    }
}
