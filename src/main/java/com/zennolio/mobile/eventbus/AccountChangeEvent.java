package com.zennolio.mobile.eventbus;

/**
 * Posted on EventBus when the account changed (e.g. after a password change and logout).
 */
public class AccountChangeEvent {
    private String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
