package com.zennolio.game.sdk;

/**
 * 游戏接收SDK结果的回调, code 取值见 XXCode
 */
public interface IXXSDKListener {

    void onResult(int code, String msg);

    /**
     * 登录成功, param 为渠道登录参数(JSON)
     */
    void onLoginResult(String param);
}
