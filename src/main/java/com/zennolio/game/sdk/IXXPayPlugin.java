/*
 * Implemented by b, which hands the params to Tsdk.paySDK.
 */
package com.zennolio.game.sdk;

/**
 * 支付插件(类型2)
 */
public interface IXXPayPlugin {

    void pay(XXPayParams params);
}
