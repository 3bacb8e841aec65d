package com.quicksdk;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * callback of the privacy dialog.
 */
public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
