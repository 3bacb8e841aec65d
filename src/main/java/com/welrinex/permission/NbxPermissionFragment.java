/*
 * Headless fragment that requests a set of permissions as soon as it is attached and passes the
 * result on. newInstance packs the permission array and a flag into the arguments; without the
 * flag the result goes to the all-permission callback and to NbxPermissionUtils, with it the
 * result is only logged. After any denial a shared flag is saved, and the fragment then removes
 * itself.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class NbxPermissionFragment extends Fragment {

    private static final String PERMISSION = "PERMISSION";
    private static final String SHOW_DESC = "SHOW_DESC";

    public static String FRAGMENT_TAG = "NofPermissionFragment";


    private Context mContext;

    public static NbxPermissionFragment newInstance(boolean showDesc, String[] permissions) {
        NbxPermissionFragment fragment = new NbxPermissionFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_DESC, showDesc);
        args.putStringArray(PERMISSION, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The request starts on attach, so adding the fragment to an activity is what triggers it;
        // 1686 is the code checked in onRequestPermissionsResult.
        requestPermissions(getArguments().getStringArray(PERMISSION), 1686);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used only when the permission result arrives, to write the denial flag.
        mContext = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1686) {
            if (getArguments().getBoolean(SHOW_DESC)) {
                Log.i("nbx", "custom request permission desc dialog callback");
            } else {
                Log.i("nbx", "system request permission alert callback");
                NbxPermissionUtils.RequestPermissionCallback callback = NbxPermissionUtils.getInstance().getAllPermissionAgreeCallback();
                if (callback != null) {
                    callback.onRequestPermissionCallback();
                }
                NbxPermissionUtils.getInstance().onRequestPermissionsResult(requestCode,permissions, grantResults);
            }

            // One denied permission is enough to set the shared flag; an empty result array writes
            // nothing.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    NbxSharedPreferencesUtils.setParam(mContext, "nbx_permission","nbx_deny_permission",true);
                }
            }
            // the round is over: removed, so it neither piles up nor asks again when recreated
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();

        }
    }
}
