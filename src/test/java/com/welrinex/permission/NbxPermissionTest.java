/*
 * Robolectric tests for the NbxPermissionUtils singleton. The consent flow shows NbxProtectDialog
 * and reports agreement through OnProtectedUserListener. requestPermission, given the JSON asset
 * name, works in one of two ways: with NoDesc it makes one system request held by a headless
 * NbxPermissionFragment, and with WithDesc it shows one NbxPermissionDialogWithDesc per entry in
 * turn. Every callback appends to log, so the assertions check both which events happened and in
 * what order. Flags in the "nbx_permission" preferences decide which entries later rounds skip, so
 * the tests clear them between rounds. Dialogs and fragment commits are posted, so every lookup by
 * tag comes after idle().
 */
package com.welrinex.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consent dialog and permission rounds (SDK 35: READ_PHONE_STATE becomes the nbx_ entry). */
@RunWith(RobolectricTestRunner.class)
public class NbxPermissionTest {
    /**
     * Asset name passed to every requestPermission call. In WithDesc rounds its entries come up as
     * PHONE first, then STORAGE. A NoDesc system request carries only STORAGE.
     */
    private static final String JSON = "nbx_permissions.json";
    /**
     * Prefixed name of the phone entry. It must match exactly what the dialog arguments and the
     * result listeners report.
     */
    private static final String PHONE = "nbx_android.permission.READ_PHONE_STATE";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Holds callback events in arrival order. Assertions compare its toString, for example
     * "[agreed]" or "[done]".
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Activity driven through its full lifecycle, so its fragment manager can commit dialogs and
     * fragments.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Round-end callback. Counting "done" entries in log shows how many requestPermission rounds
     * have finished, including the ones that answer immediately.
     */
    private final NbxPermissionUtils.RequestPermissionCallback done = new NbxPermissionUtils.RequestPermissionCallback() {
        @Override
        public void onRequestPermissionCallback() {
            log.add("done");
        }
    };

    /**
     * Runs posted main-looper work. Fragment show and dismiss commits take effect only then, so
     * lookups by tag must follow a call to this.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a view id from its resource name at runtime through NbxUtils.addRInfo. The generic
     * return lets callers assign the result to TextView, WebView or View without a cast.
     */
    private <T extends View> T view(View root, String id) {
        return root.findViewById(NbxUtils.addRInfo(activity, "id", id));
    }

    /**
     * Shows the consent dialog with a text holding two bracketed titles and one URL for each. The
     * listener logs "agreed". The fragment is looked up by tag after idle, so this returns null if
     * the commit did not happen.
     */
    private NbxProtectDialog showProtect() {
        NbxPermissionUtils.getInstance().showProtectView(activity, "用户协议", "请阅读《用户服务协议》与《用户隐私协议》",
                "https://face.xinxin.example/service", "https://face.xinxin.example/privacy",
                new NbxPermissionUtils.OnProtectedUserListener() {
                    @Override
                    public void onProtected() {
                        log.add("agreed");
                    }
                });
        idle();
        return (NbxProtectDialog) activity.getFragmentManager().findFragmentByTag("NbxProtectDialog");
    }

    /**
     * The dialog cannot be cancelled, and its text carries exactly two clickable spans. Clicking a
     * span loads the matching URL into the WebView and shows the back button, and back hides it
     * again. Only the agree button reaches the listener and dismisses the dialog.
     */
    @Test
    public void consentLinksOpenTheirUrlsAgreeCallsListener() {
        NbxProtectDialog dialog = showProtect();
        View root = dialog.getView();
        assertFalse(dialog.isCancelable());
        assertEquals("用户协议", ((TextView) view(root, "nbx_first_activity_title")).getText().toString());
        TextView content = view(root, "nbx_first_activity_content");
        WebView web = view(root, "nbx_first_activity_web");
        View back = view(root, "nbx_iv_back");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // getSpans order is not relied on: each span's URL is chosen from the text it covers.
        for (ClickableSpan span : spans) {
            String title = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            // The covered text decides the expected URL. "《用户服务协议》" maps to the service URL, and
            // any other span text maps to the privacy URL.
            assertEquals(title.equals("《用户服务协议》") ? "https://face.xinxin.example/service" : "https://face.xinxin.example/privacy",
                    shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, back.getVisibility());
            back.performClick();
            assertEquals(View.GONE, back.getVisibility());
        }
        // Opening and closing both agreements must not count as consent.
        assertTrue(log.isEmpty());
        view(root, "nbx_first_activity_enable_btn").performClick();
        idle();
        assertEquals("[agreed]", log.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("NbxProtectDialog"));
    }

    /**
     * Decline must finish the activity and call System.exit(0). The installed SecurityManager
     * turns the exit into a recorded status plus a thrown SecurityException, so the test JVM keeps
     * running. Its empty checkPermission lets installing the manager and other checks pass.
     */
    @Test
    public void consentDeclineFinishesAndExits() {
        NbxProtectDialog dialog = showProtect();
        final List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused");
            }
        });
        try {
            view(dialog.getView(), "nbx_first_activity_disable_btn").performClick();
            // Reached only when the click returns normally, meaning no exit was attempted.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally, so later code runs without the refusing manager even when the
            // assertion fails.
            System.setSecurityManager(null);
        }
        assertEquals("[0]", exits.toString());
        // Asserted after the exception, which shows that finish was called before the exit.
        assertTrue(activity.isFinishing());
        assertTrue(log.isEmpty());
    }

    /**
     * With nbxFlag false the callback runs at once and nothing is asked. With true, a single
     * system request is made, and a denial stores a deny flag that makes the next round answer at
     * once.
     */
    @Test
    public void noDescOneSystemRequestThenDenyFlagAnswersAtOnce() {
        // nbxFlag false: the callback at once, nothing asked
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, false, NbxStyle.NoDesc, done);
        assertEquals("[done]", log.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.NoDesc, done);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Robolectric records requestPermissions as a started activity; the intent's names extra
        // lists what was asked.
        assertArrayEquals(new String[]{STORAGE}, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        NbxPermissionFragment fragment = (NbxPermissionFragment) activity.getFragmentManager().findFragmentByTag(NbxPermissionFragment.FRAGMENT_TAG);
        // Until the result arrives, only the first round's "done" is in log.
        assertEquals(1, log.size());
        // Result -1 is PackageManager.PERMISSION_DENIED; 0, used below, is PERMISSION_GRANTED.
        fragment.onRequestPermissionsResult(1686, new String[]{STORAGE}, new int[]{-1});
        assertEquals(2, log.size());
        idle(); // the round is over: the headless fragment is gone
        assertNull(activity.getFragmentManager().findFragmentByTag(NbxPermissionFragment.FRAGMENT_TAG));
        // The denial is stored as "nbx_deny_permission"; this flag is why the third call asks
        // nothing.
        assertTrue(NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", "nbx_deny_permission"));

        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.NoDesc, done);
        assertEquals(3, log.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the pending described dialog after running posted work, or null once the round has
     * no more entries.
     */
    private NbxPermissionDialogWithDesc descDialog() {
        idle();
        return (NbxPermissionDialogWithDesc) activity.getFragmentManager().findFragmentByTag("NbxPermissionDialogWithDesc");
    }

    /**
     * Checks that the dialog is for the expected permission. It then delivers the result with the
     * request code the dialog stored under PERMISSION_TAG, as the system would.
     */
    private void answer(NbxPermissionDialogWithDesc dialog, String permission, int result) {
        assertEquals(permission, dialog.getArguments().getString(NbxPermissionDialogWithDesc.PERMISSION));
        dialog.onRequestPermissionsResult(dialog.getArguments().getInt(NbxPermissionDialogWithDesc.PERMISSION_TAG),
                new String[]{permission}, new int[]{result});
    }

    /**
     * A global result listener logs "name=result". Each entry gets its own dialog in order. The
     * round's callback is logged before the listener hears the last entry's result, so granting
     * STORAGE yields "done" ahead of "STORAGE=0".
     */
    @Test
    public void describedStyleOneDialogPerEntryInOrderThenSkipRules() {
        NbxPermissionUtils.getInstance().addOnRequestPermissionsResultListener(new NbxPermissionUtils.OnRequestPermissionsResultListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                log.add(permissions[0] + "=" + grantResults[0]);
            }
        });
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.WithDesc, done);
        NbxPermissionDialogWithDesc first = descDialog();
        assertTrue(((TextView) view(first.getView(), "nbx_permission_content")).getText().toString().startsWith("读取手机状态"));
        answer(first, PHONE, -1);
        assertEquals("[" + PHONE + "=-1]", log.toString());
        NbxPermissionDialogWithDesc second = descDialog();
        assertNotSame(first, second);
        answer(second, STORAGE, 0);
        assertEquals("[" + PHONE + "=-1, done, " + STORAGE + "=0]", log.toString());
        assertNull(descDialog());

        // both now flagged as asked: skipped, the callback at once
        log.clear();
        // Both entries now carry asked flags from the round above.
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.WithDesc, done);
        assertEquals("[done]", log.toString());

        // a granted permission is skipped; an nbx_ entry is asked until flagged (also by _noask)
        log.clear();
        // Clearing the preferences resets the asked flags. STORAGE is then skipped only because it
        // is granted, so PHONE's dialog is the only one.
        NbxSharedPreferencesUtils.clear(activity, "nbx_permission");
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.WithDesc, done);
        answer(descDialog(), PHONE, 0);
        assertEquals("[done, " + PHONE + "=0]", log.toString());
        log.clear();
        NbxSharedPreferencesUtils.clear(activity, "nbx_permission");
        // The PHONE + "_noask" flag alone is enough to skip the phone entry, so no dialog appears.
        NbxSharedPreferencesUtils.setParam(activity, "nbx_permission", PHONE + "_noask", true);
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.WithDesc, done);
        assertEquals("[done]", log.toString());
        assertNull(descDialog());

        // an interrupted request (empty results) counts as denied
        log.clear();
        // Flags are cleared again so that PHONE is asked. Empty arrays stand for a request the
        // system cut short; the listener reports it as -1.
        NbxSharedPreferencesUtils.clear(activity, "nbx_permission");
        NbxPermissionUtils.getInstance().requestPermission(activity, JSON, true, NbxStyle.WithDesc, done);
        NbxPermissionDialogWithDesc phone = descDialog();
        phone.onRequestPermissionsResult(phone.getArguments().getInt(NbxPermissionDialogWithDesc.PERMISSION_TAG), new String[0], new int[0]);
        assertEquals("[done, " + PHONE + "=-1]", log.toString());
    }
}
