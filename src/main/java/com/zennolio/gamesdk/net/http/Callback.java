/*
 * Turns a raw reply body into a T with Gson, then chooses onNext or onError from its ret field.
 */
package com.zennolio.gamesdk.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zennolio.gamesdk.net.model.BaseData;

/**
 * 请求回调, 两个方法都在主线程调用.
 * ret 等于 SUCCESS 时 onNext(应答转成的 T), 否则 onError(ret, msg); 网络失败 onError(-1, 原因).
 */
public abstract class Callback<T extends BaseData> {
    public static final int SUCCESS = 1;
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onNext(T t);

    /**
     * 主线程中处理服务器应答
     */
    void onResponse(String body) {
        T t;
        try {
            // An empty body makes Gson return null, which falls into the empty-response branch
            // below.
            t = GSON.fromJson(body, clazz);
        } catch (JsonParseException e) {
            // A malformed body is reported with code -1, the same code used for a network failure.
            onError(-1, e.getMessage());
            return;
        }
        if (t == null) {
            onError(-1, "empty response");
        } else if (t.getRet() != SUCCESS) {
            onError(t.getRet(), t.getMsg());
        } else {
            onNext(t);
        }
    }
}
