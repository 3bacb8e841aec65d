/*
 * Lets a user bind a phone number in two steps: request a verification code for the entered phone,
 * then submit that code. Both requests identify the user by name and session id, taken from
 * XxBaseInfo.gSessionObj or, if that is null, from the SDK user. A successful bind updates both
 * records, notifies XxConnectSDK and posts a BindPhoneEvent. When the "isForce" argument is set,
 * closing the dialog also logs the user out.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.BindPhoneBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private CustomEditText xinxin_account_phone;
    private CountDownTimerButton xinxin_btn_get_code;
    private CustomEditText xinxin_et_input_code;
    private Button xinxin_btn_bind_phone;
    private boolean isForce;//是否是强制绑定手机

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        // Views are looked up by resource name through addRInfo with type "id", so the layout must
        // define each of these names.
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_account_phone = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
        xinxin_et_input_code = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        // The report id is "140" for a forced bind and "310" otherwise, including when there are
        // no arguments at all.
        String reportId;
        if (getArguments() != null) {
            isForce = getArguments().getBoolean("isForce");
            if (isForce) {
                setCancelable(false);
                reportId = "140";
            } else {
                reportId = "310";
            }
        } else {
            reportId = "310";
        }
        addViewInflateFinishReport(view, reportId);
        // Runs whether or not the bind is forced, so back presses and outside touches never
        // dismiss this dialog; only the close icon or a successful bind do.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // An empty phone field blocks the code request and shows that field's hint as a toast.
        if (v == xinxin_btn_get_code) {
            if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
                ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
                return;
            } else {
                getPhoneCode();
            }
        } else if (v == xinxin_btn_bind_phone) {
            // Both fields must be filled in before binding; the first empty one, phone then code,
            // has its hint shown as a toast.
            if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
                ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
                ToastUtils.toastShow(mContext, xinxin_et_input_code.getHint().toString());
                return;
            } else {
                bindPhone();
            }
        } else if (v == xinxin_iv_close_dia) {
            // For a forced bind, closing logs out. On success the SDK gets CODE_LOGOUT_SUCCESS and
            // auto-login is turned off; on error the message is shown as a toast.
            if (isForce) {
                ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    public void onNext() {
                        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                    }
                });
            }
            // Runs right away for both forced and optional binds, without waiting for the logout
            // callback.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode() {
        // If gSessionObj is null, XXSDK.getInstance().getUser() must exist, since it is
        // dereferenced with no null check in both lines.
        String uname = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getUsername() : XxBaseInfo.gSessionObj.getUname();
        String phpsessionId = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken() : XxBaseInfo.gSessionObj.getSessionid();
        // Report "320" is sent for each code request attempt, before the server has answered.
        LogReportUtils.getDefault().onIntervalReport("320");
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", xinxin_account_phone.getText().toString().trim())
                .addParams("phpsessid", phpsessionId)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(mContext, "验证码已发送");
                        // The countdown starts only after the server confirms the code was sent,
                        // so a failed request leaves the button usable.
                        xinxin_btn_get_code.startTimer();
                    }
                });
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // Uses the same name and session source as getPhoneCode. The request carries the code but
        // not the phone field's text.
        String uname = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getUsername() : XxBaseInfo.gSessionObj.getUname();
        String phpsessionId = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken() : XxBaseInfo.gSessionObj.getSessionid();
        // Report "330" is sent for each bind attempt before the response arrives.
        LogReportUtils.getDefault().onIntervalReport("330");
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("bind_phone")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", xinxin_et_input_code.getText().toString().trim())
                .addParams("phpsessid", phpsessionId)
                .build()
                .execute(new Callback<BindPhoneBean>(BindPhoneBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                        // Failures are both shown to the user and passed to XxConnectSDK with the
                        // server's code and message.
                        XxConnectSDK.getInstance().setBindPhoneFail(code, msg);
                    }

                    @Override
                    protected void onNext(BindPhoneBean baseData) {
                        // Marks the phone as bound on whichever of the session object and the SDK
                        // user exist, so later checks on either see the new state.
                        if (XxBaseInfo.gSessionObj != null) {
                            XxBaseInfo.gSessionObj.setBindPhone("1");
                            XxBaseInfo.gSessionObj.setMobile(baseData.getMobile());
                        }
                        if (XXSDK.getInstance().getUser() != null) {
                            XXSDK.getInstance().getUser().setBindPhone(1);
                        }
                        ToastUtils.toastShow(mContext, "手机绑定成功");
                        // After local state is updated, XxConnectSDK gets the server's ret and
                        // msg, then subscribers get BindPhoneEvent(true).
                        XxConnectSDK.getInstance().setBindPhoneSucc(baseData.getRet(), baseData.getMsg());
                        BindPhoneEvent event = new BindPhoneEvent(true);
                        EventBus.getDefault().post(event);
                        // The response can arrive after the activity saved its state, so the
                        // dismissal allows state loss.
                        dismissAllowingStateLoss();
                    }
                });
    }
}
