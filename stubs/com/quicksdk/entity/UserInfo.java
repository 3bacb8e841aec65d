package com.quicksdk.entity;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * the signed-in channel user.
 */
public class UserInfo {
    private String uid;
    private String userName;
    private String token;

    public UserInfo(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", userName=" + userName + "}";
    }
}
