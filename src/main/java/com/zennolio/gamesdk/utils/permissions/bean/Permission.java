package com.zennolio.gamesdk.utils.permissions.bean;

/**
 * One permission and its state.
 */
public class Permission {
    private String name;
    private boolean granted;
    private boolean shouldRationale;

    public Permission(String name, boolean granted, boolean shouldRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldRationale = shouldRationale;
    }

    /**
     * true when the system would show a reason before asking again (refused once, not "never ask").
     */
    public boolean shouldRationale() {
        return shouldRationale;
    }
}
