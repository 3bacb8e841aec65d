/*
 * Checks that XXSDK forwards each activity lifecycle call to the callback set with
 * setActivityCallback. It also checks that the Robolectric application is an XXApplication
 * registered with XXSDK, with ZDCrash reporting on the PLATFORM_XINXIN platform and a trace id.
 */
package com.zennolio.game.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renreria.crash.CrashConfig;
import org.renreria.crash.ZDCrash;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activity lifecycle forwarding, application start (crash reporting). */
@RunWith(RobolectricTestRunner.class)
public class XXSDKLifecycleTest {

    @Test
    public void lifecycleReachesActivityCallback() {
        final StringBuilder seen = new StringBuilder();
        XXSDK sdk = XXSDK.getInstance();
        // Each override appends one token, so the final string shows that every call was forwarded
        // once and in order.
        sdk.setActivityCallback(new XXActivityCallbackAdapter() {
            public void onCreate(Bundle b) { seen.append("create "); }
            public void onStart() { seen.append("start "); }
            public void onRestart() { seen.append("restart "); }
            public void onResume() { seen.append("resume "); }
            public void onPause() { seen.append("pause "); }
            public void onStop() { seen.append("stop "); }
            public void onDestroy() { seen.append("destroy "); }
            public void onNewIntent(Intent i) { seen.append(i.getAction() + " "); }
            // No trailing space here, which matches the end of the expected string "7,9".
            public void onActivityResult(int req, int res, Intent d) { seen.append(req + "," + res); }
        });
        sdk.onCreate(null);
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
        sdk.onNewIntent(new Intent("a"));
        // A null data intent is passed through unchanged.
        sdk.onActivityResult(7, 9, null);
        assertEquals("create start restart resume pause stop destroy a 7,9", seen.toString());
    }

    @Test
    public void applicationStartsCrashReporting() {
        // Robolectric creates the manifest's application class; the test expects it to be
        // XXApplication.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XXApplication);
        assertSame(app, XXSDK.getInstance().getApplication());
        assertEquals(CrashConfig.Platform.PLATFORM_XINXIN, ZDCrash.getInstance().getPlatform());
        // A non-empty trace id shows that crash reporting was started at application start.
        assertFalse(TextUtils.isEmpty(ZDCrash.getInstance().getTraceId()));
    }
}
