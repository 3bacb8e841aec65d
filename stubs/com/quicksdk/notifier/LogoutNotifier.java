package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * logout result.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
