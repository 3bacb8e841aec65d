/*
 * Walks the start-up gate. The privacy dialog must be accepted, and acceptance is remembered under
 * "quick_run_flag". READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are then requested unless a
 * request was made within the last week, as recorded by "TIME_REQUEST_PERMISSION". Only after that
 * does init report CODE_INIT_SUCCESS. A final call with empty params checks that CODE_INIT_FAIL
 * reaches the game.
 */
package com.a.b.c.b;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;

/** Channel privacy, the two permissions (at most once a week), then channel init. */
public class TsdkStartTest extends ChannelTestBase {
    /**
     * The intent extra under which the permission request carries the names, both when read and
     * when echoed back in the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void privacyThenPermissionsThenInit() throws Exception {
        start(false);
        // Declining finishes the activity, sends no result and stores no flag.
        privacy(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("decline finishes the activity", activity.isFinishing());
        assertTrue("no init: " + codes, codes.isEmpty());
        assertEquals("", SPUtils.get(activity, "quick_run_flag", ""));

        // The same activity is reused, so its finishing state must be cleared before init runs
        // again.
        shadowOf(activity).resetIsFinishing();
        XXSDK.getInstance().init(activity, listener);
        privacy(DialogInterface.BUTTON_POSITIVE);
        assertEquals("install", SPUtils.get(activity, "quick_run_flag", ""));
        // Init goes ahead even when both permissions are denied.
        answerPermissions(false); // a refusal still inits
        waitFor(XXCode.CODE_INIT_SUCCESS);

        // privacy again, but the permissions were asked within the week: not asked again
        codes.clear();
        // Removing the flag brings the privacy dialog back, but the stored request time is still
        // recent, so no permission request follows.
        SPUtils.remove(activity, "quick_run_flag");
        XXSDK.getInstance().init(activity, listener);
        privacy(DialogInterface.BUTTON_POSITIVE);
        waitFor(XXCode.CODE_INIT_SUCCESS);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // eight days later they are asked again; granted
        codes.clear();
        SPUtils.remove(activity, "quick_run_flag");
        // Moving the stored time back 8 days (691,200,000 ms) puts it past the 7-day window, so
        // the permissions are asked again.
        SPUtils.put(activity, "TIME_REQUEST_PERMISSION", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        XXSDK.getInstance().init(activity, listener);
        privacy(DialogInterface.BUTTON_POSITIVE);
        answerPermissions(true);
        waitFor(XXCode.CODE_INIT_SUCCESS);

        // a later run inits at once: no dialog, no request
        codes.clear();
        // Clearing the dialog history means a null below proves that no new dialog appeared.
        ShadowAlertDialog.reset();
        XXSDK.getInstance().init(activity, listener);
        waitFor(XXCode.CODE_INIT_SUCCESS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // no product code or key: the channel init fails, and the game is told
        Tsdk.getInstance().initSDK(new XXSDKParams(new HashMap<String, String>()));
        waitFor(XXCode.CODE_INIT_FAIL);
    }

    /**
     * Clicks the given button on the newest dialog, idling 100 ms before and after so the dialog
     * is shown and its handler runs.
     */
    private void privacy(int button) throws Exception {
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle(100);
    }

    /**
     * Answers the pending permission request. It first checks that init waited for the answer and
     * that both permissions were asked in that order.
     */
    private void answerPermissions(boolean grant) throws Exception {
        idle(300); // asked 200 ms after the agreement
        assertTrue("no init before the answer", codes.isEmpty());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        assertEquals(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), Arrays.asList(names));
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only the deny branch needs
        // to fill in results.
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(names);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result is delivered through the request's own intent so that it matches the
        // outstanding request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
