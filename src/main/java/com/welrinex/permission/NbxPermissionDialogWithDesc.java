/*
 * Shows a top-aligned description dialog while the system asks for one runtime permission, then
 * reports the user's answer to NbxPermissionUtils. The caller must supply arguments with the
 * permission name, an int request code under PERMISSION_TAG and the description text. onAttach
 * reads the first two and starts the request, onCreateView shows the text, and
 * onRequestPermissionsResult matches the code, dismisses the dialog and calls userAgreePermission.
 * The instance is passed to NbxViewControl when built and again on dismiss.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class NbxPermissionDialogWithDesc extends DialogFragment {

    protected Context mContext;
    private NbxPermissionAgreeCallback permissionAgreeCallback;
    public final static String PERMISSION_TAG = "permission_tag";
    private int tag;

    public final static String PERMISSION = "permission";
    private String permission;


    public final static String PERMISSION_CONTENT = "permission_content";
    private TextView tvPermissionContent;

    public NbxPermissionDialogWithDesc() {
        NbxViewControl.getInstance().addView(this);
    }

    @Override
    public void onAttach(Activity context) {
        // Activity, not Context: below API 23 only this overload is called; from 23 the Context one
        // calls it.
        super.onAttach(context);
        mContext = context;
        // getArguments must be non-null here; the tag read next becomes the request code that
        // onRequestPermissionsResult compares against.
        permission = getArguments().getString(PERMISSION);
        tag = getArguments().getInt(PERMISSION_TAG);
        // The utils singleton receives the outcome, held through the NbxPermissionAgreeCallback
        // type.
        permissionAgreeCallback = NbxPermissionUtils.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, tag);
        } else {
            // Before API 23 runtime permissions are granted at install, so the outcome is reported
            // as granted without asking.
            dismiss();
            permissionAgreeCallback.userAgreePermission(permission, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME,
                NbxUtils.addRInfo(mContext, "style", "nbx_login_dialog"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(NbxUtils.addRInfo(mContext, "layout", "nbx_dialog_permission_with_desc"), container);
        tvPermissionContent = view.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_permission_content"));
        String content = getArguments().getString(PERMISSION_CONTENT);
        tvPermissionContent.setText(content);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Width is 80 percent of the shorter screen side, so 1080x1920 gives 864 in either
        // orientation; the height is left as the window's layout params already have it.
        getDialog().getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int width = NbxUtils.getScreenWidth(mContext);
        int height = NbxUtils.getScreenHeight(mContext);
        if (width < height) {
            layoutParams.width = (int) (width * 0.8);
        } else {
            layoutParams.width = (int) (height * 0.8);
        }
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        NbxViewControl.getInstance().removeView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int statusPermission = PackageManager.PERMISSION_DENIED;
        if (requestCode == tag) {
            // Only one permission was requested, so only the first result is read. An interrupted
            // request gives empty results and counts as denied.
            if (grantResults.length > 0) statusPermission = grantResults[0];
            if (statusPermission != PackageManager.PERMISSION_GRANTED) {
                dismiss();
                // The stored value is true in both branches, so the entry marks that this
                // permission has been asked, not whether it was granted.
                NbxSharedPreferencesUtils.setParam(mContext, "nbx_permission", permission, true);
                permissionAgreeCallback.userAgreePermission(permission, false);
            } else {
                dismiss();
                NbxSharedPreferencesUtils.setParam(mContext, "nbx_permission", permission, true);
                permissionAgreeCallback.userAgreePermission(permission, true);
            }
        }

    }
}
