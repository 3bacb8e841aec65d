package com.zennolio.gamesdk.utils.permissions;

import android.app.Activity;
import android.app.Fragment;

import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;

/**
 * Fragment with no UI that SoulPermission adds to ask the system for permissions. On the answer it
 * removes itself and checks the permissions again.
 */
public class PermissionFragment extends Fragment {
    static final String TAG = "XxPermissionFragment";
    static final int REQUEST_CODE = 1024;

    private String[] names;
    private CheckRequestPermissionsListener listener;

    void setRequest(String[] names, CheckRequestPermissionsListener listener) {
        this.names = names;
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // listener is null when the fragment was re-created by the system
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        Activity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        SoulPermission.checkAll(activity, names, listener, true);
    }
}
