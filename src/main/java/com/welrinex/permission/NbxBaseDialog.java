/*
 * Base for frameless dialog fragments whose style and layout are looked up by name through
 * NbxUtils.addRInfo, with subclasses supplying the layout name, the size fractions and the view
 * setup. Each instance is passed to NbxViewControl when constructed and again when dismissed.
 * Lifecycle order matters: onAttach stores the context that onCreate, onCreateView and
 * onActivityCreated then use.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class NbxBaseDialog extends DialogFragment {
    protected Context mContext;

    public NbxBaseDialog() {
        NbxViewControl.getInstance().addView(this);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in onAttach(Activity), which runs before onCreate on every API level.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                NbxUtils.addRInfo(mContext, "style", "nbx_login_dialog"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDialog gets the inflated view before it is returned to the framework, so subclasses
        // bind their widgets there.
        View view = inflater.inflate(NbxUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initDialog(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A failure in the superclass call is printed, and sizing still goes ahead.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The width fraction is applied to the shorter screen side and the height fraction to the
        // longer, so the size is the same in both orientations: 1080x1920 with 0.8 and 0.5 gives
        // 864x960, and 1920x1080 gives the same.
        DialogSize size = getDialogSize();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int width = NbxUtils.getScreenWidth(mContext);
        int height = NbxUtils.getScreenHeight(mContext);
        if (width < height) {
            layoutParams.width = (int) (width * size.mWidthPercent);
            layoutParams.height = (int) (height * size.mHeightPercent);
        } else {
            layoutParams.width = (int) (height * size.mWidthPercent);
            layoutParams.height = (int) (width * size.mHeightPercent);
        }
        getDialog().getWindow().setAttributes(layoutParams);

    }

    protected abstract DialogSize getDialogSize();

    //获取Layout布局id
    protected abstract String getLayoutId();

    //初始化创建dialog
    protected abstract void initDialog(View view);

    @Override
    public void dismiss() {
        super.dismiss();
        NbxViewControl.getInstance().removeView(this);
    }


    /**
     * Fractions of the screen sides, such as 0.8 for 80 percent; onActivityCreated multiplies them
     * into pixels and truncates.
     */
    static class DialogSize {
        private final float mWidthPercent;
        private final float mHeightPercent;

        public DialogSize(float widthPercent, float heightPercent) {
            mWidthPercent = widthPercent;
            mHeightPercent = heightPercent;
        }
    }
}
