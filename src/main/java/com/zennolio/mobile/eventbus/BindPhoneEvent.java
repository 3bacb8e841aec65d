package com.zennolio.mobile.eventbus;

/**
 * Posted on EventBus after the phone binding answered.
 */
public class BindPhoneEvent {
    private boolean isBind;

    public BindPhoneEvent(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isBind() {
        return isBind;
    }
}
