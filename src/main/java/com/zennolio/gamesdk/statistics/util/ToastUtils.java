/*
 * One-line helper that builds and immediately shows a short-duration Toast.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 短时提示，须在主线程调用
     */
    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
