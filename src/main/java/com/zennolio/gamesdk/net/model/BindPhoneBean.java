/*
 * Bind-phone response: BaseData's ret and msg plus the bound mobile number.
 */
package com.zennolio.gamesdk.net.model;

/**
 * do=bind_phone 的应答, 带回绑定的手机号
 */
public class BindPhoneBean extends BaseData {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
