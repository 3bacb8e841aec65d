/*
 * Sends XxHttpUtils requests to StandInServer and records each Callback answer as one string in
 * got, including whether it ran on the main looper, so a single assertion checks the whole
 * outcome. The first test queues a server refusal (ret -3). It checks that the progress dialog
 * opens with its message before the answer and is closed once onError has run. The second test
 * covers a refused connection, an HTTP 500 and a body that is not JSON, and each of these ends in
 * onError(-1, ...).
 */
package com.zennolio.gamesdk.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Callback's error paths: a server refusal gives onError(ret, msg), a failed request onError(-1, ..). */
@RunWith(RobolectricTestRunner.class)
public class CallbackTest {
    private final List<String> got = new ArrayList<String>();

    @Test
    public void serverRefusalReachesOnErrorOnMainThreadAfterTheProgressDialog() throws Exception {
        StandInServer.start();
        // answerNext queues this body for the next bind_phone_code request; the HTTP status is
        // 200, so the refusal comes only from ret in the JSON.
        StandInServer.answerNext("bind_phone_code", 200, "{\"ret\":-3,\"msg\":\"phone taken\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XxHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code").addParams("phone", "13800000000")
                .isShowprogressDia(true, activity, "sending code...").build().execute(callback());
        // Read right after execute: the dialog is already showing while the request is still out.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("sending code...", shadowOf(dialog).getMessage().toString());

        waitForAnswer();
        // Exactly one answer: code -3 and msg are taken from the body, and onError ran on the main
        // thread.
        assertEquals("[error -3 phone taken main=true]", got.toString());
        assertFalse(dialog.isShowing());
        StandInServer.Request sent = StandInServer.await("bind_phone_code", 0);
        assertEquals("13800000000", sent.params.get("phone"));
    }

    @Test
    public void failedRequestsReachOnErrorMinusOne() throws Exception {
        StandInServer.start();
        // nothing listens on :81
        XxHttpUtils.getInstance().get().url("http://api.xinxin.example:81/api/index.php").build().execute(callback());
        waitForAnswer();
        // Passing got.get(0) as the assertion message prints the actual text if the pattern fails.
        assertTrue(got.get(0), got.get(0).matches("error -1 .*Connect.* main=true"));

        // Cleared between cases so the next waitForAnswer stops only on the new answer.
        got.clear();
        StandInServer.answerNext("password", 500, "{\"ret\":1,\"msg\":\"ok\"}");
        XxHttpUtils.getInstance().postBASE_URL().addDo("password").build().execute(callback());
        waitForAnswer();
        // A 500 goes to onError even though its body is valid JSON with ret 1: the status fails
        // the request before the body is read, and msg is the exception's toString.
        assertEquals("[error -1 java.io.IOException: HTTP 500 Internal Server Error main=true]", got.toString());

        got.clear();
        StandInServer.answerNext("unlogin", 200, "<html>busy</html>");
        XxHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(callback());
        waitForAnswer();
        // A body that cannot be parsed as BaseData also gives -1; only the prefix is checked,
        // because the parser's message is not fixed here.
        assertTrue(got.get(0), got.get(0).startsWith("error -1 "));
    }

    /**
     * Each call makes a new Callback, and all of them append to the same got; comparing loopers
     * records which thread delivered the answer.
     */
    private Callback<BaseData> callback() {
        return new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
                got.add("error " + code + " " + msg + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            protected void onNext(BaseData data) {
                got.add("next " + data.getRet());
            }
        };
    }

    /**
     * Up to 250 rounds of 20 ms (about 5 s): idling runs posted callbacks, and sleeping lets the
     * request thread progress. It returns quietly on timeout, so the assertion that follows
     * reports a missing answer.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
