package com.zennolio.gamesdk.callback;

/**
 * Answer of ServicesUtil.unLogin (do=unlogin).
 */
public interface UnLoginServiceCallback {

    void onNext();

    void onError(int code, String msg);
}
