package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * its application class, here a plain Application.
 */
public class QuickSdkApplication extends Application {
}
