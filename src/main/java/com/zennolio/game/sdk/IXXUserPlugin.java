package com.zennolio.game.sdk;

/**
 * 用户插件(类型1): 登录, 登出, 退出, 上报角色
 */
public interface IXXUserPlugin {

    void login();

    void logout();

    void exit();

    void submitExtraData(XXUserExtraData extraData);
}
