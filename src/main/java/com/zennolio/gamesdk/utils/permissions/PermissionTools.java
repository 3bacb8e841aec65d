package com.zennolio.gamesdk.utils.permissions;

import android.content.Context;
import android.os.Build;

public class PermissionTools {

    /**
     * Below Android 6.0 (API 23) permissions are granted at install, there is nothing to request.
     */
    public static boolean isOldPermissionSystem(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
