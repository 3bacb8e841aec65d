/*
 * Checks that each SDK step posts a report, typed by its "type" field, to a StandInServer path,
 * and that the fields agree across steps, such as the same user_id from login through pay and
 * logout. The methods run in name order and share the Tsdk singleton, so only a_ sees the privacy
 * dialog. c_ covers the sign-check failure path. d_ tests HttpBaseRequest on its own for a
 * delivered body and for a connection error.
 */
package com.data.jg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.data.jg.util.HttpBaseRequest;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The channel flow reports each step to the JG stats server (stand-in). Methods run in name
 * order: Tsdk keeps the activity of its first init, so only the first run shows the privacy dialog.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JGStatsTest {
    /**
     * Collects every onResult code from each startSdk listener.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    /**
     * Set by the temporary SecurityManager when the exit path tries to end the process.
     */
    private boolean exitAttempted;

    /**
     * Each test starts with an empty request log, so report() cannot match a request left over
     * from an earlier test.
     */
    @Before
    public void server() {
        StandInServer.start();
        StandInServer.clear();
    }

    @Test
    public void a_channelFlowReportsEachStep() {
        startSdk(true);
        // The init report must carry the product code from the developer config, the default real
        // channel code and the channel code.
        StandInServer.Request init = report("/v2/sdk_init", "success");
        assertEquals("1017", init.params.get("product_code")); // jg_appId of the developer config
        assertEquals("999999", init.params.get("real_channel_code")); // no channel type, no extras
        assertEquals("quick", init.params.get("channel_code"));
        // The sign check on /index is sent with the same game id.
        StandInServer.Request check = StandInServer.await("/index", 5000);
        assertEquals("1017", check.params.get("game_id"));

        XXSDK.getInstance().login();
        report("/v2/user_login", "start");
        // The user_id from the login success report is the id that the role, pay and logout
        // reports must repeat.
        String uid = report("/v2/user_login", "success").params.get("user_id");
        assertNotNull(uid);

        XXUserExtraData role = new XXUserExtraData();
        role.setDataType(2);
        role.setRoleID("r7");
        role.setRoleName("hero");
        role.setRoleLevel(5);
        role.setServerID("s1");
        role.setServerName("S1");
        role.setVip(2);
        XXSDK.getInstance().submitExtraData(role);
        // Data type 2 is reported as a role create, and type 3 as a role update carrying the new
        // level.
        StandInServer.Request create = report("/v2/role", "create");
        assertEquals(uid, create.params.get("user_id"));
        assertEquals("r7", create.params.get("role_id"));
        assertEquals("5", create.params.get("level"));
        role.setDataType(3);
        role.setRoleLevel(6);
        XXSDK.getInstance().submitExtraData(role);
        assertEquals("6", report("/v2/role", "set").params.get("level"));

        XXPayParams pay = new XXPayParams();
        pay.setOrderID("o100");
        pay.setProductId("g1");
        pay.setProductName("gems");
        pay.setPrice(6.0);
        pay.setBuyNum(1);
        pay.setRoleId("r7");
        pay.setRoleName("hero");
        pay.setServerId("s1");
        pay.setServerName("S1");
        pay.setVip("2");
        XXSDK.getInstance().pay(pay);
        // Pay reports its start with the order, goods, amount, role and user. The billing answer
        // then reaches the game as a failure.
        StandInServer.Request order = report("/v2/pay", "start");
        assertEquals("o100", order.params.get("order_id"));
        assertEquals("g1", order.params.get("good_id"));
        assertEquals("6.0", order.params.get("amount"));
        assertEquals("r7", order.params.get("role_id"));
        assertEquals(uid, order.params.get("user_id"));
        assertTrue(results.contains(XXCode.CODE_PAY_FAIL)); // billing stand-in answers unpaid

        // checkExit refuses so that the exit click cannot stop the JVM. checkPermission is empty
        // so that setSecurityManager(null) works afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitAttempted = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            XXSDK.getInstance().exit();
            idle(100);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        } catch (RuntimeException refused) {
            // System.exit refused: the click ends here
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue("process end asked", exitAttempted);
        // The exit report is still expected after the refused exit, which means it was sent before
        // the process end was attempted.
        assertEquals("1017", report("/v2/sdk_exit", "success").params.get("product_code"));
        assertTrue(results.contains(XXCode.CODE_EXIT_SUCCESS));
    }

    @Test
    public void b_logoutIsReportedAsLogout() {
        // Tsdk keeps the first run's activity, so no privacy dialog is expected here.
        startSdk(false);
        XXSDK.getInstance().login();
        String uid = report("/v2/user_login", "success").params.get("user_id");
        XXSDK.getInstance().logout();
        // Logout posts both a start and a success report, each with the logged-in user's id.
        assertEquals(uid, report("/v2/user_logout", "start").params.get("user_id"));
        assertEquals(uid, report("/v2/user_logout", "success").params.get("user_id"));
        assertTrue(results.contains(XXCode.CODE_LOGOUT_SUCCESS));
    }

    @Test
    public void c_failedSignCheckToastsAndEndsProcess() {
        // The next /index reply is set up to fail the sign check before the SDK starts, so the
        // check made during init receives it.
        StandInServer.answerNext("/index", 200, "code: 200 bad sign");
        startSdk(false);
        for (int i = 0; i < 250 && !"签名错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(20);
        }
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // The process is not killed right after the toast. It is killed once up to 5 s of posted
        // main-looper work has run, which shows the kill is delayed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void d_requestSendsItsBodyAndAFailureReachesOnError() {
        final List<String> got = new ArrayList<String>();
        HttpBaseRequest post = new HttpBaseRequest() {
            @Override
            public byte[] getParamData() {
                // The body sent is the exact bytes returned here, and StandInServer exposes its
                // JSON fields as params.
                return "{\"type\":\"body\"}".getBytes();
            }

            @Override
            protected void onReceiveData(String data) {
                got.add("data");
            }

            @Override
            protected void onError(int code, String msg) {
                got.add("error " + code);
            }
        };
        post.setContentType("application/json");
        post.setUrl("https://stats.example:93/v2/body");
        post.doRequest();
        assertEquals("body", StandInServer.await("/v2/body", 5000).params.get("type"));
        // A port with no listener makes the second request fail to connect. That failure is
        // expected to reach onError with code -1, after the first request's onReceiveData.
        post.setUrl("https://stats.example:9/v2/body"); // nothing listens there
        post.doRequest();
        assertEquals("[data, error -1]", got.toString());
    }

    /** init through XXSDK, agreeing the channel's privacy dialog on the first run */
    private void startSdk(boolean firstRun) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XXSDK.getInstance().init(activity, new IXXSDKListener() {
            public void onResult(int code, String msg) {
                results.add(code);
            }

            public void onLoginResult(String param) {
            }
        });
        idle(100);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog must be present exactly when firstRun is true, so a dialog on a later run fails
        // the test.
        assertEquals(firstRun, privacy != null);
        if (firstRun) {
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        for (int i = 0; i < 250 && !results.contains(XXCode.CODE_INIT_SUCCESS); i++) {
            idle(20);
        }
        assertTrue("init success", results.contains(XXCode.CODE_INIT_SUCCESS));
    }

    /** the stats report on this path with this type (waits for it) */
    private StandInServer.Request report(String path, String type) {
        for (int i = 0; i < 250; i++) {
            for (StandInServer.Request r : StandInServer.requests()) {
                if (r.path.equals(path) && type.equals(r.params.get("type"))) {
                    assertEquals("POST", r.method);
                    return r;
                }
            }
            idle(20);
        }
        fail("no " + path + " type " + type);
        return null;
    }

    /**
     * Runs the main looper's due work and then sleeps in real time, so that background senders and
     * StandInServer get time to proceed.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
