/*
 * Both methods do nothing, so an anonymous subclass can supply hasPermission alone and ignore
 * denials.
 */
package com.zennolio.gamesdk.utils.permissions.callback;

/**
 * Empty XxPermissionCallback, override what is needed.
 */
public class XxPermissionCallbackAdapter implements XxPermissionCallback {
    @Override
    public void hasPermission() {
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
    }
}
