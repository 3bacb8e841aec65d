/*
 * Changes the logged-in user's password. It checks that all three fields are filled and that both
 * new entries match, then posts a "password" request. On success it turns off auto-login, saves
 * the new credentials, logs out and posts an AccountChangeEvent. The dialog closes only on success
 * or through its close icon.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;

public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEditText xinxin_old_psd;
    private CustomEditText xinxin_new_psd;
    private CustomEditText xinxin_again_new_psd;
    private ImageView xinxin_iv_close_dia;
    private Button xinxin_btn_login_account;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        xinxin_old_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_old_psd"));
        xinxin_new_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_new_psd"));
        xinxin_again_new_psd = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_again_new_psd"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_login_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        xinxin_btn_login_account.setOnClickListener(this);
        // Report "280" is sent once the dialog is first laid out while visible.
        addViewInflateFinishReport(view, "280");
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_login_account) {
            // The fields are checked in order (old, new, repeat), and the first empty one has its
            // hint shown as a toast.
            if (TextUtils.isEmpty(xinxin_old_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_old_psd.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_new_psd.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_again_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_again_new_psd.getHint().toString());
                return;
            } else {
                final String oldPwd = xinxin_old_psd.getText().toString().trim();
                final String newpwd = xinxin_new_psd.getText().toString().trim();
                String againNewPwd = xinxin_again_new_psd.getText().toString().trim();
                // The comparison uses trimmed text, so "abc " and "abc" count as matching, and the
                // trimmed value is what gets sent.
                if (!newpwd.equals(againNewPwd)) {
                    ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                    return;
                }
                // Taps that Util.isFastDoubleClick judges too close under 300L are dropped after
                // validation, so an extra tap cannot send a second request.
                if (Util.isFastDoubleClick(300L)) {
                    return;
                }
                // Report "290" is sent for each request attempt, before the response arrives.
                LogReportUtils.getDefault().onIntervalReport("290");
                XxHttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("password")
                        .isShowprogressDia(true, getActivity(), "密码修改中...")
                        .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                        .addParams("pwd", oldPwd)
                        .addParams("newpwd", newpwd)
                        .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int code, String msg) {
                                ToastUtils.toastShow(getActivity(), msg);
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                ToastUtils.toastShow(getActivity(), "修改密码成功,请重新登录");
                                // Auto-login is turned off before logout, and the stored login
                                // info is replaced with the new password.
                                SPUtils.put(mContext, "isautologin", false);
                                LoginInfoUtils.addLoginInfoToSDCard(mContext, XxBaseInfo.gSessionObj.getUname(), newpwd, true);
                                XxAPI.getInstance().logout(XXSDKContext.getCurrentActivity());
                                // gSessionObj is checked again here, after the logout call; if it
                                // is null, the event carries an empty user name.
                                AccountChangeEvent event = new AccountChangeEvent(XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname());
                                EventBus.getDefault().post(event);
                                dismissAllowingStateLoss();
                            }

                        });
            }
        } else if (xinxin_iv_close_dia == v) {
            // Goes through the base class dismiss, which switches to dismissAllowingStateLoss when
            // the manager's state is already saved.
            dismiss();
        }
    }
}
