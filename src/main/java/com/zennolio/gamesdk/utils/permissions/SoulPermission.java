/*
 * Checks a set of permissions on the SDK's current Activity and, when any are missing, adds a
 * headless PermissionFragment that asks the system; the fragment's answer leads back to checkAll.
 * The listener hears onAllPermissionOk once all are granted, or onPermissionDenied only after the
 * system dialog has answered; the first check reports nothing when permissions are missing.
 */
package com.zennolio.gamesdk.utils.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions on the current activity and requests the missing ones through a headless
 * fragment.
 */
public class SoulPermission {
    private static SoulPermission instance;

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        if (instance == null)
            instance = new SoulPermission();
        return instance;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        Activity activity = XXSDKContext.getCurrentActivity();
        // When all are already granted the listener has been told inside checkAll and no fragment
        // is added.
        if (checkAll(activity, permissions.getNames(), listener, false)) {
            return;
        }
        // 有未授予的权限, 由 fragment 请求, 结果在 PermissionFragment.onRequestPermissionsResult
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(permissions.getNames(), listener);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
        // Runs the add now so the fragment is attached before requestPermissions, which throws on
        // a fragment that is not attached.
        fm.executePendingTransactions();
        fragment.requestPermissions(permissions.getNames(), PermissionFragment.REQUEST_CODE);
    }

    /**
     * Checks each permission. All granted -> onAllPermissionOk and true; otherwise false, and
     * onPermissionDenied with the refused ones when reportDenied (after the request).
     */
    static boolean checkAll(Activity activity, String[] names, CheckRequestPermissionsListener listener, boolean reportDenied) {
        Permission[] all = new Permission[names.length];
        List<Permission> refused = new ArrayList<Permission>();
        for (int i = 0; i < names.length; i++) {
            boolean granted = ContextCompat.checkSelfPermission(activity, names[i]) == PackageManager.PERMISSION_GRANTED;
            // The rationale flag is only computed for missing permissions; the system gives false
            // when the permission was never asked or the user chose not to be asked again.
            all[i] = new Permission(names[i], granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, names[i]));
            if (!granted) {
                refused.add(all[i]);
            }
        }
        // An empty names array has no refused entries and so counts as all granted.
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
            return true;
        }
        if (reportDenied) {
            listener.onPermissionDenied(refused.toArray(new Permission[refused.size()]));
        }
        return false;
    }
}
