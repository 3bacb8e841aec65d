package com.a.b.c.b;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.utils.SPUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The game's side for the channel tests: one activity, a listener that keeps every result. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    protected Activity activity;
    protected final List<Integer> codes = new ArrayList<Integer>();
    protected String loginParam;
    protected final IXXSDKListener listener = new IXXSDKListener() {
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        public void onLoginResult(String param) {
            loginParam = param;
        }
    };

    /**
     * Starts the SDK; agreed: the channel privacy was accepted on an earlier run. Returns before
     * the posted init answer has run.
     */
    protected void start(boolean agreed) throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (agreed) {
            SPUtils.put(activity, "quick_run_flag", "install");
        }
        XXSDK.getInstance().init(activity, listener);
    }

    /** Runs posted work until the game got this result (~5 s at most). */
    protected void waitFor(int code) throws Exception {
        for (int i = 0; i < 250 && !codes.contains(code); i++) {
            idle(20);
        }
        assertTrue("result " + code + " in " + codes, codes.contains(code));
    }

    protected static void idle(long ms) throws Exception {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper();
    }
}
