/*
 * A lazily created singleton that builds and shows the library's two kinds of dialog fragment and
 * keeps a list of them. showPermissionView passes one permission and its description in the
 * fragment's arguments, together with a request code taken from a counter. showProtectView passes
 * the title, the text and two URLs, and sets the agreement listener directly.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the library's dialogs and keeps the ones open (they add themselves when made and remove
 * themselves on dismiss).
 */
public class NbxViewControl {
    /**
     * volatile so that the double check in getInstance does not see a partly built instance.
     */
    private static volatile NbxViewControl instance;

    /**
     * Filled through addView and emptied through removeView; the class only stores the entries.
     */
    private final List<DialogFragment> viewList = new ArrayList<>();
    /**
     * 每个权限对话框的请求码, one per dialog
     */
    private int permissionTag = 1000;

    private NbxViewControl() {

    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two threads
     * from both creating one.
     */
    public static NbxViewControl getInstance() {
        if (instance == null) {
            synchronized (NbxViewControl.class) {
                if (instance == null) {
                    instance = new NbxViewControl();
                }
            }
        }
        return instance;
    }

    public void addView(DialogFragment view) {
        viewList.add(view);
    }

    public void removeView(DialogFragment view) {
        viewList.remove(view);
    }

    /**
     * 显示单个权限的说明对话框, which also requests the permission
     */
    public void showPermissionView(Activity activity, NbxPermissionBean bean) {
        // Each call takes the current tag and then increments it, so the first dialog gets 1000
        // and the second 1001. The counter is never reset for as long as the singleton lives.
        // ExampleRun reads the tag back as the request code.
        NbxPermissionDialogWithDesc dialog = new NbxPermissionDialogWithDesc();
        Bundle args = new Bundle();
        args.putString(NbxPermissionDialogWithDesc.PERMISSION, bean.getPermission());
        args.putInt(NbxPermissionDialogWithDesc.PERMISSION_TAG, permissionTag++);
        args.putString(NbxPermissionDialogWithDesc.PERMISSION_CONTENT, bean.getDescription());
        dialog.setArguments(args);
        // Every permission dialog is shown under the same fragment tag.
        dialog.show(activity.getFragmentManager(), "NbxPermissionDialogWithDesc");
    }

    /**
     * 显示用户协议对话框
     */
    public void showProtectView(Activity act, String title, String content, String url1, String url2, NbxPermissionUtils.OnProtectedUserListener onProtectedUserListener) {
        // The listener goes through a setter rather than the arguments Bundle, which carries only
        // the four strings.
        NbxProtectDialog dialog = new NbxProtectDialog();
        Bundle args = new Bundle();
        args.putString(NbxProtectDialog.NBX_FIRSTACTIVITY_TITLE, title);
        args.putString(NbxProtectDialog.NBX_FIRSTACTIVITY_CONTENT, content);
        args.putString(NbxProtectDialog.NBX_FIRSTACTIVITY_URL1, url1);
        args.putString(NbxProtectDialog.NBX_FIRSTACTIVITY_URL2, url2);
        dialog.setArguments(args);
        dialog.setOnProtectedUserListener(onProtectedUserListener);
        dialog.show(act.getFragmentManager(), "NbxProtectDialog");
    }
}
