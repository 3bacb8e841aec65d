/*
 * Tests the ad flow. XXAdvertManager.showAdvert runs init and load and then play through to close,
 * and XXAbstractAdvert.init fetches "getAdParams" from StandInServer before calling doADInit or
 * reporting an error. Part of the work happens off the main thread, so the helpers poll: they
 * advance the Robolectric main looper and sleep in real time until the recorded callbacks reach a
 * count or a deadline passes. Every IXXAdvertCallback event becomes a string in calls, so one
 * equality check covers both the order and the content of a whole run.
 */
package com.zennolio.advert;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** XXAdvertManager with XXTestAdvert, and XXAbstractAdvert.init against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XXAdvertTest {
    /**
     * Filled by the recorder's callbacks and read by the polling loops below.
     */
    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each callback becomes one entry; onError logs "code msg", for example "-10 广告参数未配置!".
     */
    private final IXXAdvertCallback recorder = new IXXAdvertCallback() {
        public void onInit() { calls.add("init"); }
        public void onLoad() {
            // the loading dialog was shown and is closed before the game hears of the load
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ShadowDialog counts dialogs shown during the test. "showing=false" means the loading
            // dialog was closed before onLoad ran.
            calls.add("load shown=" + ShadowDialog.getShownDialogs().size() + " showing=" + dialog.isShowing());
        }
        public void onError(int code, String msg) { calls.add(code + " " + msg); }
        public void onPlayStart() { calls.add("start"); }
        public void onPlayComplete() { calls.add("complete"); }
        public void onReward(XXReward reward) { calls.add("reward"); }
        public void onAdvertClose() { calls.add("close"); }
    };

    /** Runs posted work (fake clock) and waits for other threads until calls has n entries. */
    private void runUntil(int n) throws InterruptedException {
        // Real-time deadline of 8000 ms. Each pass advances the looper clock by 100 ms and sleeps
        // 20 ms. Reaching the deadline does not fail here; the next assertion shows the shortfall.
        long end = System.currentTimeMillis() + 8000;
        while (calls.size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The first call runs init and then the full play sequence. The second call skips init, yet
     * shows a new loading dialog, which brings the shown count to 2.
     */
    @Test
    public void showAdvertRetriesInitAndLoadThenSecondCallSkipsInit() throws Exception {
        XXAdvertManager.getInstance().showAdvert(activity, recorder);
        runUntil(6);
        assertEquals("[init, load shown=1 showing=false, start, complete, reward, close]", calls.toString());

        calls.clear();
        XXAdvertManager.getInstance().showAdvert(activity, recorder);
        runUntil(5);
        assertEquals("[load shown=2 showing=false, start, complete, reward, close]", calls.toString());
    }

    /**
     * doADInit only counts calls, so a successful init is visible without any ad SDK.
     */
    static class ProbeAdvert extends XXAbstractAdvert {
        int adInits;

        @Override
        protected void doADInit(Activity activity, IXXAdvertCallback xxAdvertCallback) {
            adInits++;
        }
    }

    /**
     * Waits until the sum of callbacks and doADInit calls changes, because a successful init
     * raises adInits and a failed one adds an error entry. A non-null answer queues one reply for
     * the next getAdParams request; null leaves the server's default reply. The wait gives up
     * after 5000 ms.
     */
    private void initWith(ProbeAdvert advert, String answer) throws InterruptedException {
        int before = calls.size() + advert.adInits;
        if (answer != null) {
            StandInServer.answerNext("getAdParams", 200, answer);
        }
        advert.init(activity, recorder);
        long end = System.currentTimeMillis() + 5000;
        while (calls.size() + advert.adInits == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The ids come from the answer, and either id alone is enough for a success. A later
     * play-error report carries those ids. Each malformed or refused answer ends in error -10
     * without calling doADInit.
     */
    @Test
    public void initTakesTheIdsFromTheAnswerAndReportsWithThem() throws Exception {
        StandInServer.start();
        StandInServer.clear();
        ProbeAdvert advert = new ProbeAdvert();
        initWith(advert, null);
        StandInServer.Request request = StandInServer.await("getAdParams", 1000);
        // The request must carry these three values, which the test expects from the SDK's
        // configuration.
        assertEquals("1001 2002 200", request.params.get("mtype") + " " + request.params.get("appid") + " " + request.params.get("placeid"));
        assertEquals(1, advert.adInits);
        assertEquals("media_2002_1001 pos_200", advert.getMediaId() + " " + advert.getPosId());

        // either id alone is enough
        initWith(advert, "{\"ret\":1,\"msg\":\"ok\",\"data\":{\"channel_mediaid\":\"m9\",\"channel_siteid\":\"\"}}");
        // The "m9" media id with an empty site id still counts as success: adInits reaches 2 and
        // no error is logged.
        assertEquals(2, advert.adInits);
        assertTrue(calls.isEmpty());

        advert.load(activity, recorder);
        advert.onPlayErrorReport("no fill");
        StandInServer.Request report = StandInServer.await("a=report", 5000);
        assertEquals("face.xinxin.example", report.host);
        // The posid field is empty because the last answer's site id was empty, which gives two
        // spaces between "m9" and "no fill".
        assertEquals("play_error " + advert.getAdvertId() + " m9  no fill", report.params.get("event") + " " + report.params.get("advertid")
                + " " + report.params.get("mediaid") + " " + report.params.get("posid") + " " + report.params.get("msg"));

        // Empty ids, a missing data object and ret 0 each give their own -10 message, and adInits
        // stays at 2.
        initWith(advert, "{\"ret\":1,\"msg\":\"ok\",\"data\":{\"channel_mediaid\":\"\",\"channel_siteid\":\"\"}}");
        initWith(advert, "{\"ret\":1,\"msg\":\"ok\"}");
        initWith(advert, "{\"ret\":0,\"msg\":\"game not found\"}");
        assertEquals(2, advert.adInits);
        assertEquals("[-10 广告参数未配置!, -10 获取广告参数异常!, -10 获取广告参数失败!]", calls.toString());
    }
}
