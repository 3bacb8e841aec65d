/*
 * A pay plugin that hands each XXPayParams unchanged to Tsdk.paySDK; its constructor does nothing.
 */
package com.a.b.c.b;

import android.app.Activity;

import com.zennolio.game.sdk.IXXPayPlugin;
import com.zennolio.game.sdk.XXPayParams;

/**
 * 支付插件(XXPluginFactory 类型2)
 */
public class b implements IXXPayPlugin {
    public b(Activity activity) {
    }

    @Override
    public void pay(XXPayParams params) {
        Tsdk.getInstance().paySDK(params);
    }
}
