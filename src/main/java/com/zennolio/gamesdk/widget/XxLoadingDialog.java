/*
 * Keeps at most one loading dialog in a static field: showing a new one first dismisses the
 * previous one, and cancel dismisses and clears it.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: one at a time, shown over the given activity until cancelDialogForLoading.
 */
public class XxLoadingDialog {

    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context) {
        // Dismissing the old one first prevents two overlapping dialogs and a lost reference that
        // could never be dismissed.
        cancelDialogForLoading();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Padding values are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText("加载中...");
        tvMsg.setPadding(30, 0, 0, 0);
        layout.addView(tvMsg);

        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot close it; only cancelDialogForLoading does.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
