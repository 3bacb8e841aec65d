package com.quicksdk;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * channel information. No real channel here: type 0, no extras config.
 */
public class Extend {
    private static Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }

    public String getExtrasConfig(String key) {
        return null;
    }
}
