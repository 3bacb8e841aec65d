/*
 * Looks up resource ids by name in the app's package, and gives screen size, orientation and
 * dp-to-pixel conversion.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zennolio.game.sdk.XXSDK;

/**
 * Resources are found by name (no R class), plus screen helpers.
 */
public class XxUtils {

    /**
     * 按名字取资源 id, type 如 "layout", "id", "drawable", "style"
     */
    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 同上, 用 SDK 的 Activity
     */
    public static int addRInfo(String type, String name) {
        // Depends on XXSDK.getInstance().getContext() returning a non-null context.
        return addRInfo(XXSDK.getInstance().getContext(), type, name);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28 px rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display through the context's WindowManager on each call; nothing is
        // cached.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
