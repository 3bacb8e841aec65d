/*
 * Holds the verified account that XXSDK builds after the server accepts a login: the name, the
 * session token, and a bindPhone flag that setBindPhone can change later.
 */
package com.zennolio.game.sdk;

/**
 * 登录校验后的账号
 */
public class XXUser {
    private String username;
    private String token;
    private int bindPhone;//1 已绑定手机

    public XXUser(String username, String token, int bindPhone) {
        this.username = username;
        this.token = token;
        this.bindPhone = bindPhone;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }
}
