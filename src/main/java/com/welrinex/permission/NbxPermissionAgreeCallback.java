package com.welrinex.permission;

/**
 * 单个权限处理完回调: the answer for one permission of the round.
 */
public interface NbxPermissionAgreeCallback {
    void userAgreePermission(String permission, boolean result);
}
