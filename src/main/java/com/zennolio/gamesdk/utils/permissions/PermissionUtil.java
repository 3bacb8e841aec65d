/*
 * Holds the two permissions the SDK requests, phone state and external storage writing, and
 * decides from the channel's manifest meta-data, read via the SDK's current context, whether any
 * should be requested.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.Manifest;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;

public class PermissionUtil {

    public static String[] perms = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * false when the meta-data XINXIN_CHANNEL_NOT_PERMISSION is true (the SDK asks no permission).
     */
    public static boolean checkNeedPermission() {
        return !XXHttpUtils.getBooleanFromMateData(XXSDK.getInstance().getContext(), XXCode.XINXIN_CHANNEL_NOT_PERMISSION);
    }
}
