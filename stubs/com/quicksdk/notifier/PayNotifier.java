package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * pay result.
 */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
