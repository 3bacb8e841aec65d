/*
 * Screen helpers for the cutout check and the status bar height.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Notch (display cutout) of the screen and the status bar height.
 */
public class NotchUtils {

	public static boolean hasNotch(Context context) {
		// Cutout insets exist from Android 9 (API 28) and need an Activity's window, so other
		// contexts and older versions report no notch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
			WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
			// Root insets are null before the decor view is attached, so asking too early also
			// gives false.
			return insets != null && insets.getDisplayCutout() != null;
		}
		return false;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system has no status_bar_height resource.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
