/*
 * Account session returned by the login call. Only the phone-binding state and the mobile number
 * have setters, so a successful bind can be written back into the same object while the other
 * fields stay as loaded.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 登录后的账号会话 (服务器 third_login 应答的 data)
 */
public class Session {
    private String uname;
    private String sessionid;
    private String bind_phone;//"1" 已绑定手机
    private String mobile;
    private LoginConfig login_config;

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getBindPhone() {
        return bind_phone;
    }

    public void setBindPhone(String bindPhone) {
        this.bind_phone = bindPhone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public LoginConfig getLoginConfig() {
        return login_config;
    }
}
