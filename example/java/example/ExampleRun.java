/*
 * Runs a single Robolectric test that can also be started from main through JUnitCore. The test
 * starts StandInServer, traps System.exit with a SecurityManager, and drives ExampleGameActivity
 * step by step. Each step makes a click and then waits: idle advances the main looper's clock, and
 * waitFor polls the activity's output until a marker appears. At the end it prints the activity's
 * log and every request StandInServer recorded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welrinex.permission.NbxPermissionDialogWithDesc;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import standin.StandInServer;

/**
 * Runs the example under Robolectric, as a person would click through it once: agree to the
 * consent and permission dialogs and the channel's privacy dialog, then press each game button in
 * order. Prints what the game got and what the server stand-in received. Not a test of the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleRun {

    /**
     * Prints the trace of each failure, then exits with 0 only if the run succeeded and 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private ExampleGameActivity activity;

    @Test
    public void clickThrough() throws Exception {
        // The server is started before the activity exists, so calls made during SDK init already
        // have somewhere to go.
        StandInServer.start();
        // Tsdk ends the process after exit: keep this JVM alive to print the run.
        System.setSecurityManager(new SecurityManager() {
            // The empty check permits every other permission; only exit is refused.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit(" + status + ") asked");
            }
        });
        try {
            run();
        } finally {
            // The finally block removes the manager even when run throws, so later code in this
            // JVM can exit normally.
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        // setup() drives create, start and resume, so the consent dialog is already showing when
        // this returns.
        activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        idle(300);

        // The newest dialog is the consent dialog; its agree button is found by resource name.
        click(ShadowDialog.getLatestDialog(), "nbx_first_activity_enable_btn");
        // The system's part of the permission round: each described request is answered granted.
        for (int i = 0; i < 10 && answerPermissionRequest(); i++) {
            idle(300);
        }
        idle(300);
        // The person allows the channel's permission request too.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The trailing space stops a match on longer codes: "onResult 11 ..." does not contain
        // "onResult 1 ".
        waitFor("onResult 1 ");

        press("login");
        waitFor("onLoginResult");
        press("role");
        // This waits for the server to receive /v2/role within 5000 ms, not for a line in the
        // game's output.
        StandInServer.await("/v2/role", 5000);
        press("pay");
        waitFor("onResult 11 ");
        press("advert");
        waitFor("advert close");
        press("logout");
        waitFor("onResult 8 ");
        press("exit");
        // Exit shows a confirmation dialog; its positive button is pressed on the next line.
        idle(300);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // If the looper reaches System.exit while running, checkExit's SecurityException comes out
        // of idle here and is printed instead of ending the run.
        try {
            idle(300);
        } catch (SecurityException expected) {
            System.out.println("process end asked: " + expected.getMessage());
        }
        waitFor("onResult 34 ");
        idle(1000);

        System.out.println("== what the game got ==");
        System.out.print(activity.getOutput());
        System.out.println("activity finished: " + activity.isFinishing());
        System.out.println("== what the server stand-in received ==");
        for (StandInServer.Request request : StandInServer.requests()) {
            System.out.println(request.method + " " + request.host + request.path
                    + (request.query.isEmpty() ? "" : "?" + request.query) + " " + request.params);
        }
    }

    /**
     * Takes the first added NbxPermissionDialogWithDesc, grants its permission on the shadow
     * application, and delivers a granted result under the request code stored in its arguments,
     * which is the tag NbxViewControl gave it. Returns false when no such dialog is open.
     */
    private boolean answerPermissionRequest() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof NbxPermissionDialogWithDesc && fragment.isAdded()) {
                String permission = fragment.getArguments().getString(NbxPermissionDialogWithDesc.PERMISSION);
                shadowOf(activity.getApplication()).grantPermissions(permission);
                fragment.onRequestPermissionsResult(fragment.getArguments().getInt(NbxPermissionDialogWithDesc.PERMISSION_TAG),
                        new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the id by name in the app's package, where getIdentifier gives 0 for an unknown
     * name; a view not found in the dialog makes performClick throw.
     */
    private void click(Dialog dialog, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        dialog.findViewById(id).performClick();
        idle(100);
    }

    /**
     * The content view's first child is the LinearLayout built in onCreate. Every button whose
     * text equals the label is clicked, and when none matches the method only idles.
     */
    private void press(String text) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        idle(100);
    }

    /**
     * Tries up to 300 times, each try advancing the looper 50 ms and sleeping 20 ms of real time
     * (about 6 s of real time in all), then fails with the whole output in the message.
     */
    private void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !activity.getOutput().contains(text); i++) {
            idle(50);
            Thread.sleep(20);
        }
        if (!activity.getOutput().contains(text)) {
            throw new AssertionError("no \"" + text + "\" in what the game got:\n" + activity.getOutput());
        }
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running any tasks that fall due
     * within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
