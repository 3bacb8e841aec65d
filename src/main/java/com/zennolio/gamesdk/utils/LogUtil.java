/*
 * Debug logging that writes info messages under the tag xinxin only while ISDEBUG is true.
 */
package com.zennolio.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    /**
     * 应用是否可调试, XXSDK.onAppCreate 中设置
     */
    public static boolean ISDEBUG = false;

    private static final String TAG = "xinxin";

    public static void i(String msg) {
        if (ISDEBUG) {
            Log.i(TAG, msg);
        }
    }
}
