/*
 * Robolectric tests for UserCenterDialog, BindingPhoneDialog and ChangePsdDialog on a logged-in
 * session. Before each test, login() runs init and login against StandInServer and waits for
 * XxBaseInfo.gSessionObj. The tests fill fields and click buttons found by resource name, then
 * check the requests the server received, the toasts, the listener codes in heard and the EventBus
 * events in events. Network answers arrive asynchronously, so the helpers alternate between
 * draining the main looper and sleeping in real time. Each test ends with a reported logout.
 */
package com.zennolio.gamesdk.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/** User centre, bind phone and change password on a logged-in session. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    /**
     * Built fresh in login() for each test.
     */
    private Activity activity;
    /**
     * Receives onResult codes as "code msg", for example "37 ok".
     */
    private final List<String> heard = new ArrayList<String>();
    private final Events events = new Events();

    /**
     * EventBus dispatches to public onEvent methods by parameter type, so each method records one
     * event kind.
     */
    public static class Events {
        final List<Object> got = new ArrayList<Object>();

        public void onEvent(BindPhoneEvent e) {
            got.add(e);
        }

        public void onEvent(AccountChangeEvent e) {
            got.add(e);
        }
    }

    @Before
    public void login() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.put(activity, "quick_run_flag", "install"); // channel privacy agreed before
        XXSDK.getInstance().init(activity, new IXXSDKListener() {
            public void onResult(int code, String msg) {
                heard.add(code + " " + msg);
            }

            public void onLoginResult(String param) {
            }
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // channel init success comes 100 ms later
        XXSDK.getInstance().login();
        // Login completes asynchronously; this waits up to 250 passes of about 20 ms for the
        // session object.
        for (int i = 0; i < 250 && XxBaseInfo.gSessionObj == null; i++) {
            idle(20);
        }
        assertNotNull("logged in", XxBaseInfo.gSessionObj);
        // Cleared so that each test sees only its own results and requests.
        heard.clear();
        StandInServer.clear();
        // Registered after login, so events raised during login are not counted.
        EventBus.getDefault().register(events);
    }

    @After
    public void logout() {
        EventBus.getDefault().unregister(events);
        // Reports CODE_LOGOUT_SUCCESS through the SDK's result path, then drains the looper so
        // posted work finishes before the next test.
        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success");
        ShadowLooper.idleMainLooper();
    }

    /**
     * The username comes from the session; each button opens its dialog under the expected tag.
     */
    @Test
    public void userCentreShowsAccountAndOpensBothScreens() throws Exception {
        View view = show(new UserCenterDialog(), "userCenterDialog", null);
        assertEquals(XxBaseInfo.gSessionObj.getUname(), ((TextView) find(view, "xinxin_tv_uname")).getText().toString());
        click(view, "xinxin_btn_change_psd");
        assertTrue(activity.getFragmentManager().findFragmentByTag("changePsdDialog") instanceof ChangePsdDialog);
        click(view, "xinxin_btn_bind_phone");
        assertTrue(activity.getFragmentManager().findFragmentByTag("bindingPhoneDialog") instanceof BindingPhoneDialog);
    }

    /**
     * Getting a code sends the phone number and starts a 60-second countdown on the button.
     * Binding sends the code and, on success, reports 37 and updates the session and user. It also
     * posts a BindPhoneEvent and closes the dialog.
     */
    @Test
    public void bindPhoneSendsCodeCountsDownAndBinds() throws Exception {
        BindingPhoneDialog dialog = new BindingPhoneDialog();
        View view = show(dialog, "bind", null);
        input(view, "xinxin_account_phone", "13800000001");
        click(view, "xinxin_btn_get_code");
        StandInServer.Request sent = StandInServer.await("bind_phone_code", 5000);
        assertEquals("13800000001", sent.params.get("phone"));
        TextView getCode = (TextView) find(view, "xinxin_btn_get_code");
        // The button is disabled only once the code request has been answered.
        for (int i = 0; i < 250 && getCode.isEnabled(); i++) {
            idle(20);
        }
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());
        // 61 seconds on the looper clock covers the 60-second countdown, which then restores the
        // button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // the screen's action ids (shown, get code) went out together at the report interval
        StandInServer.Request report = StandInServer.await("/log/report", 5000);
        // The report body serves as the failure message if either action id is missing.
        assertTrue(report.body, report.body.contains("\"310\"") && report.body.contains("\"320\""));

        StandInServer.clear();
        input(view, "xinxin_et_input_code", "1234");
        click(view, "xinxin_btn_bind_phone");
        sent = StandInServer.await("bind_phone", 5000);
        assertEquals("1234", sent.params.get("code"));
        waitHeard(1);
        assertEquals("[37 ok]", heard.toString());
        assertEquals("1", XxBaseInfo.gSessionObj.getBindPhone());
        assertEquals("13800000001", XxBaseInfo.gSessionObj.getMobile());
        assertEquals(1, XXSDK.getInstance().getUser().getBindPhone());
        assertTrue(((BindPhoneEvent) events.got.get(0)).isBind());
        assertFalse(dialog.isAdded());
    }

    /**
     * Empty fields are refused with toasts before any request is sent. A refused binding leaves
     * the session, listeners and dialog untouched. Closing a binding that has isForce set logs
     * out.
     */
    @Test
    public void bindPhoneEmptyFieldsRefusalAndForcedClose() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("isForce", true);
        BindingPhoneDialog dialog = new BindingPhoneDialog();
        View view = show(dialog, "bind", args);
        click(view, "xinxin_btn_get_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        input(view, "xinxin_et_input_code", "1234");
        click(view, "xinxin_btn_bind_phone");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        input(view, "xinxin_account_phone", "13800000002");
        input(view, "xinxin_et_input_code", "");
        click(view, "xinxin_btn_bind_phone");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A 100 ms wait that returns null shows that no bind request was sent.
        assertNull(StandInServer.await("bind_phone", 100));

        // Queues the refusal for the next bind_phone request only.
        StandInServer.answerNext("bind_phone", 200, "{\"ret\":0,\"msg\":\"验证码错误\"}");
        input(view, "xinxin_et_input_code", "9999");
        click(view, "xinxin_btn_bind_phone");
        waitToast("验证码错误");
        assertEquals("0", XxBaseInfo.gSessionObj.getBindPhone());
        assertTrue(heard.isEmpty() && events.got.isEmpty() && dialog.isAdded());

        // The username is captured before closing so it can be compared with the unlogin request.
        String uname = XxBaseInfo.gSessionObj.getUname();
        click(view, "xinxin_iv_close_dia"); // a forced binding closed logs out
        StandInServer.Request sent = StandInServer.await("unlogin", 5000);
        assertEquals(uname, sent.params.get("uname"));
        waitHeard(1);
        assertEquals("[8 logout success]", heard.toString());
        assertFalse(dialog.isAdded());
    }

    /**
     * A successful change sends the old and new passwords and logs out with code 8. It posts
     * AccountChangeEvent and saves the new password under the username in the "xinxin_login_info"
     * properties file.
     */
    @Test
    public void changePasswordStoresLoginInfoAndLogsOut() throws Exception {
        String uname = XxBaseInfo.gSessionObj.getUname();
        ChangePsdDialog dialog = new ChangePsdDialog();
        View view = show(dialog, "psd", null);
        input(view, "xinxin_old_psd", "old111");
        input(view, "xinxin_new_psd", "new222");
        input(view, "xinxin_again_new_psd", "new222");
        click(view, "xinxin_btn_login_account");
        StandInServer.Request sent = StandInServer.await("password", 5000);
        assertEquals(uname, sent.params.get("uname"));
        assertEquals("old111", sent.params.get("pwd"));
        assertEquals("new222", sent.params.get("newpwd"));
        waitHeard(1);
        assertEquals("[8 logout success]", heard.toString());
        assertTrue(events.got.get(0) instanceof AccountChangeEvent);
        Properties stored = new Properties();
        stored.load(new FileInputStream(new File(activity.getFilesDir(), "xinxin_login_info")));
        assertEquals("new222", stored.getProperty(uname));
        assertFalse(dialog.isAdded());
    }

    /**
     * Checks come in this order: old password, new password, repeat, then mismatch. Each stops
     * with its own toast, and none sends a request. A refusal from the server only shows its
     * message.
     */
    @Test
    public void changePasswordEmptyFieldsMismatchAndRefusal() throws Exception {
        ChangePsdDialog dialog = new ChangePsdDialog();
        View view = show(dialog, "psd", null);
        click(view, "xinxin_btn_login_account");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        input(view, "xinxin_old_psd", "old111");
        click(view, "xinxin_btn_login_account");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        input(view, "xinxin_new_psd", "new222");
        click(view, "xinxin_btn_login_account");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        input(view, "xinxin_again_new_psd", "new333");
        click(view, "xinxin_btn_login_account");
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        assertNull(StandInServer.await("password", 100));

        StandInServer.answerNext("password", 200, "{\"ret\":0,\"msg\":\"原密码错误\"}");
        input(view, "xinxin_again_new_psd", "new222");
        click(view, "xinxin_btn_login_account");
        waitToast("原密码错误");
        assertNotNull(XxBaseInfo.gSessionObj);
        assertTrue(heard.isEmpty() && events.got.isEmpty() && dialog.isAdded());
    }

    /**
     * args may be null. The 50 ms idle lets the commit and view creation run, so getView returns
     * the dialog's layout.
     */
    private View show(DialogFragment dialog, String tag, Bundle args) throws Exception {
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), tag);
        idle(50);
        return dialog.getView();
    }

    /**
     * View ids are resolved from their resource names through XxUtils.addRInfo.
     */
    private View find(View view, String id) {
        return view.findViewById(XxUtils.addRInfo(activity, "id", id));
    }

    private void input(View view, String id, String text) {
        ((TextView) find(view, id)).setText(text);
    }

    /**
     * Drains posted work after the click so its effects can be asserted.
     */
    private void click(View view, String id) throws Exception {
        find(view, id).performClick();
        idle(50);
    }

    /**
     * Gives up after 250 passes without failing; the caller's assertion reports a missing result.
     */
    private void waitHeard(int count) throws Exception {
        for (int i = 0; i < 250 && heard.size() < count; i++) {
            idle(20);
        }
    }

    /**
     * Polls the latest toast text, then asserts, so a timeout fails with the toast actually shown.
     */
    private void waitToast(String text) throws Exception {
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drains, then sleeps in real time so other threads can finish, then drains again to deliver
     * whatever they posted.
     */
    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper();
    }
}
