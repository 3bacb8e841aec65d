/*
 * Device helpers: read android_id as the device identifier and debounce clicks through one static
 * timestamp shared by every caller.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

public class Util {

    private static long lastClickTime;

    /**
     * 设备标识：Settings.Secure 的 android_id（取不到时为 null）
     */
    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 距上次有效点击不足 interval 毫秒时返回 true（这次点击不算）；否则记下这次点击，返回 false
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // E.g. interval 500 and last accepted click at 1000: a click at 1300 gives 300 and is
        // rejected without moving the timestamp, one at 1600 is accepted; a zero or negative
        // difference is accepted too.
        if (0 < timeD && timeD < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
