/*
 * Checks the exit confirmation. Cancelling leaves the activity running with no exit result.
 * Confirming reports CODE_EXIT_SUCCESS, finishes the activity and tries to end the process, which
 * a temporary SecurityManager refuses so the test JVM keeps running.
 */
package com.a.b.c.b;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/** Exit asks first; OK ends the game. */
public class TsdkExitTest extends ChannelTestBase {
    private boolean exitAttempted;

    @Test
    public void cancelKeepsTheGameOkExits() throws Exception {
        start(true);
        waitFor(XXCode.CODE_INIT_SUCCESS);

        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertFalse(codes.contains(XXCode.CODE_EXIT_SUCCESS));

        // checkPermission is left empty so that other permission checks pass, including the later
        // setSecurityManager(null). Only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitAttempted = true;
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            // The refused exit surfaces as an exception from the click, which may arrive wrapped,
            // so both exception types are caught.
            confirm(DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException | IllegalStateException e) {
            // System.exit refused: the click ends here
        } finally {
            // Cleared in finally, so a failing click cannot leave exit blocked for later tests.
            System.setSecurityManager(null);
        }
        assertTrue(codes.contains(XXCode.CODE_EXIT_SUCCESS));
        assertTrue(activity.isFinishing());
        assertTrue(exitAttempted);
    }

    /**
     * Each call opens a fresh exit dialog through XXSDK.exit and clicks the given button on the
     * newest dialog. It idles 100 ms before and after so that posted UI work runs.
     */
    private void confirm(int button) throws Exception {
        XXSDK.getInstance().exit();
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle(100);
    }
}
