/*
 * Login settings sent by the server, read only through getters; DataUtil keeps the current copy
 * and turns the two int switches into its answers.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 登录配置: 礼包小红点开关, 活动悬浮球开关及其图标
 */
public class LoginConfig {
    private int gift_red_tip_switch;
    private int login_activity_switch;
    private EventInfo event_info;

    public int getGift_red_tip_switch() {
        return gift_red_tip_switch;
    }

    public int getLogin_activity_switch() {
        return login_activity_switch;
    }

    public EventInfo getEventInfo() {
        return event_info;
    }

    /**
     * Holds only the icon of the activity float ball.
     */
    public static class EventInfo {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
