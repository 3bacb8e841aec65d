/*
 * Dialog fragment that inflates the named user-centre layout, shows the logged-in account name
 * taken from the global session, and handles its three clicks. The base class supplies mContext
 * and gets the layout by name from getLayoutId.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 用户中心: shows the account name and opens the change password and bind phone screens.
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_uname;
    private Button xinxin_btn_change_psd;
    private Button xinxin_btn_bind_phone;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource type and name through XxUtils.addRInfo, so the ids in
        // the layout must match these strings.
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo(mContext, "id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_uname = (TextView) view.findViewById(XxUtils.addRInfo(mContext, "id", "xinxin_tv_uname"));
        xinxin_btn_change_psd = (Button) view.findViewById(XxUtils.addRInfo(mContext, "id", "xinxin_btn_change_psd"));
        xinxin_btn_change_psd.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo(mContext, "id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        // Reads XxBaseInfo.gSessionObj, which a verified login sets and a logout clears, so this
        // dialog expects an active session.
        xinxin_tv_uname.setText(XxBaseInfo.gSessionObj.getUname());
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by identity against the stored fields; the password and phone
        // dialogs open on top while this one stays open.
        if (v == xinxin_btn_change_psd) {
            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (v == xinxin_btn_bind_phone) {
            new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }
}
