/*
 * Results of SoulPermission.checkAll: every permission when all are granted, otherwise only the
 * refused ones.
 */
package com.zennolio.gamesdk.utils.permissions.callbcak;

import com.zennolio.gamesdk.utils.permissions.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
