/*
 * Base for callbacks that only implement onNext: errors, including network failures passed as code
 * -1, are only logged.
 */
package com.zennolio.gamesdk.net.http;

import android.util.Log;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * 只关心成功的回调, 失败只记录日志
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        Log.i("xinxin", "request error, code:" + code + ", msg:" + msg);
    }
}
