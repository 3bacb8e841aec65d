/*
 * Runs XXSDK.init against a real activity. It checks that the developer config is read and that
 * the channel privacy dialog is shown. Agreeing stores the install flag and reports "1:init
 * success". Login and pay then go through the plugins, and the pay result is "11:pay fail".
 */
package com.zennolio.game.sdk;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennolio.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Init reads the developer config, makes both plugins, the user plugin starts the channel. */
@RunWith(RobolectricTestRunner.class)
public class XXSDKInitTest {

    @Test
    public void initMakesPluginsAndStartsChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // permissions asked this week: no request after agreeing
        SPUtils.put(activity, "TIME_REQUEST_PERMISSION", System.currentTimeMillis());
        final List<String> results = new ArrayList<String>();
        XXSDK.getInstance().init(activity, new IXXSDKListener() {
            public void onResult(int code, String msg) {
                results.add(code + ":" + msg);
            }

            public void onLoginResult(String param) {
            }
        });
        assertSame(activity, XXSDK.getInstance().getContext());
        // developInfo holds the parsed developer config; "jg_appId" must read "1017".
        assertEquals("1017", XXSDK.getInstance().developInfo.getString("jg_appId"));

        // The privacy dialog is the latest AlertDialog; the positive button means agreement.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 200 ms on the looper clock lets the posted init success run.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals("install", SPUtils.get(activity, "quick_run_flag", ""));
        assertTrue(results.contains("1:init success"));

        // user plugin logs in at the channel; pay plugin: stand-in answers unpaid
        XXSDK.getInstance().login();
        // Pay is called with empty params. The result is checked only after the looper drains, and
        // the full results list serves as the failure message.
        XXSDK.getInstance().pay(new XXPayParams());
        ShadowLooper.idleMainLooper();
        assertTrue(results.toString(), results.contains("11:pay fail"));
    }
}
