package org.renreria.crash;

import android.util.Log;

/**
 * 日志输出，ZDCrash.init 按 CrashConfig 设置 DEBUG 和 TAG
 */
public class Logger {
    public static boolean DEBUG = false;
    public static String TAG = "CrashReport";

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
