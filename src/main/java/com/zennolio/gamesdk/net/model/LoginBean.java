package com.zennolio.gamesdk.net.model;

/**
 * do=third_login 的应答, data 为账号会话
 */
public class LoginBean extends BaseData {
    private Session data;

    public Session getData() {
        return data;
    }
}
