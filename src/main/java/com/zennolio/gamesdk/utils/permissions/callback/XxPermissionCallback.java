/*
 * Callback for a permission request: all granted, or the denied ones with their request code.
 */
package com.zennolio.gamesdk.utils.permissions.callback;

public interface XxPermissionCallback {
    void hasPermission();

    void onPermissionsDenied(int requestCode, String[] perms);
}
