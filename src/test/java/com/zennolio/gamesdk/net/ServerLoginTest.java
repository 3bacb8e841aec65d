/*
 * Passes a channel login param to XXSDK.onLoginResult and checks what the SDK keeps once the
 * server's third_login answer arrives. init starts the SDK with privacy already agreed and clears
 * heard, so each test sees only its own results. logout sends CODE_LOGOUT_SUCCESS so the session,
 * user and config a login kept do not carry over into the next test. A verified login must hand
 * the param to the game, fill the session, user and login config, and show the float button. A
 * refused login must report code 5 with the server's msg and keep none of these.
 */
package com.zennolio.gamesdk.net;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The channel's login param is checked by the SDK server before the game hears of it. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
    /**
     * userID and accessToken must reach the server unchanged, as the first test asserts.
     */
    private static final String PARAM = "{\"userID\":\"u42\",\"accessToken\":\"tk42\",\"uuid\":\"d1\",\"agent_id\":\"7\",\"site_id\":\"8\"}";
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void init() {
        StandInServer.start();
        // Drops requests recorded by earlier tests, so await finds this test's third_login.
        StandInServer.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.put(activity, "quick_run_flag", "install"); // channel privacy agreed before
        XXSDK.getInstance().init(activity, new IXXSDKListener() {
            public void onResult(int code, String msg) {
                heard.add(code + " " + msg);
            }

            public void onLoginResult(String param) {
                heard.add("login " + param);
            }
        });
        // Removes what init itself reported, so heard holds only the login's results.
        heard.clear();
    }

    @After
    public void logout() {
        XXSDK.getInstance().onResult(XXCode.CODE_LOGOUT_SUCCESS, "logout success"); // forgets what a login kept
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifiedLoginKeepsSessionUserAndConfig() throws Exception {
        XXSDK.getInstance().onLoginResult(PARAM);
        // No answerNext is set, so this request gets StandInServer's default answer; the xx_u42
        // name and the 32-character session id asserted below come from it.
        StandInServer.Request sent = StandInServer.await("third_login", 5000);
        assertEquals("POST", sent.method);
        assertEquals("api.xinxin.example", sent.host);
        assertEquals("u42", sent.params.get("userID"));
        assertEquals("tk42", sent.params.get("accessToken"));
        // One entry is enough; waitFor idles once more afterwards, so work posted along with the
        // login (session, float button) has also run.
        waitFor(1);

        // The game receives the channel's raw param, not the server's session.
        assertEquals("login " + PARAM, heard.get(0));
        assertEquals("xx_u42", XxBaseInfo.gSessionObj.getUname());
        assertEquals("0", XxBaseInfo.gSessionObj.getBindPhone());
        assertEquals("xx_u42", XXSDK.getInstance().getUser().getUsername());
        // The user's token is the server session id.
        assertEquals(XxBaseInfo.gSessionObj.getSessionid(), XXSDK.getInstance().getUser().getToken());
        assertEquals(32, XXSDK.getInstance().getUser().getToken().length());
        // assertSame: the config is one shared object, not a copy.
        assertSame(XxBaseInfo.gSessionObj.getLoginConfig(), DataUtil.getInstance().getLoginConfig());
        assertEquals(1, DataUtil.getInstance().GIFT_RED_TIP_SWITCH());
        assertFalse(DataUtil.getInstance().LOGIN_ACTIVITY_SWITCH());
        assertTrue(FloatView.getInstance().isShowing());
    }

    @Test
    public void refusedLoginKeepsNothing() throws Exception {
        // ret 0 counts as a refusal here, and msg is passed on to the game.
        StandInServer.answerNext("third_login", 200, "{\"ret\":0,\"msg\":\"token expired\"}");
        XXSDK.getInstance().onLoginResult(PARAM);
        waitFor(1);
        // No "login" entry: onLoginResult never reaches the game on a refusal.
        assertEquals("[5 token expired]", heard.toString());
        assertNull(XxBaseInfo.gSessionObj);
        assertNull(XXSDK.getInstance().getUser());
        assertNull(DataUtil.getInstance().getLoginConfig());
        assertFalse(FloatView.getInstance().isShowing());
    }

    /**
     * Polls up to 250 times at 20 ms until heard has count entries, without failing on timeout.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 250 && heard.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted together with the final result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
