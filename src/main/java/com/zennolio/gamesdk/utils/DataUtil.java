/*
 * Singleton holding the login configuration from the server and answering the two switch questions
 * with off values when none is stored.
 */
package com.zennolio.gamesdk.utils;

import com.zennolio.gamesdk.net.model.LoginConfig;

/**
 * 登录时服务器下发的登录配置
 */
public class DataUtil {
    private static DataUtil instance;
    private LoginConfig loginConfig;

    public static synchronized DataUtil getInstance() {
        if (instance == null) {
            instance = new DataUtil();
        }
        return instance;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * null 表示清除 (登出)
     */
    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    /**
     * 礼包小红点开关, 1 为显示; 未登录时 0
     */
    public int GIFT_RED_TIP_SWITCH() {
        // Any server value other than 0 is passed through unchanged.
        return loginConfig == null ? 0 : loginConfig.getGift_red_tip_switch();
    }

    /**
     * 活动悬浮球开关 (1 时悬浮球用活动图标)
     */
    public boolean LOGIN_ACTIVITY_SWITCH() {
        // Only an exact 1 enables it; 0, 2 or no stored config all give false.
        return loginConfig != null && loginConfig.getLogin_activity_switch() == 1;
    }
}
