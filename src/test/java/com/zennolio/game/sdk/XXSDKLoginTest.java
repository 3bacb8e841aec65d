package com.zennolio.game.sdk;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** J3 rules in XXSDK: the server check keeps the account, logout forgets it, a refusal is code 5. */
@RunWith(RobolectricTestRunner.class)
public class XXSDKLoginTest {
    private final List<String> results = new ArrayList<String>();
    private String loginParam;

    @Test
    public void loginCheckedLogoutForgetsRefusalFails() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.put(activity, "quick_run_flag", "install");
        XXSDK sdk = XXSDK.getInstance();
        sdk.init(activity, new IXXSDKListener() {
            public void onResult(int code, String msg) {
                results.add(code + ":" + msg);
            }

            public void onLoginResult(String param) {
                loginParam = param;
            }
        });
        ShadowLooper.idleMainLooper(200, MILLISECONDS);

        sdk.login();
        waitFor("1");
        assertTrue(loginParam.contains("\"site_id\":\"200\""));
        String uid = new JSONObject(loginParam).getString("userID");
        assertEquals("xx_" + uid, sdk.getUser().getUsername());
        assertEquals(XxBaseInfo.gSessionObj.getSessionid(), sdk.getUser().getToken());
        assertNotNull(DataUtil.getInstance().getLoginConfig());

        sdk.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(results.contains("8:logout success"));
        assertNull(sdk.getUser());
        assertNull(XxBaseInfo.gSessionObj);
        assertNull(DataUtil.getInstance().getLoginConfig());

        loginParam = null;
        StandInServer.answerNext("third_login", 200, "{\"ret\":0,\"msg\":\"refused\"}");
        sdk.login();
        waitFor("5:refused");
        assertNull(loginParam);
        assertNull(sdk.getUser());
    }

    // "1": the game got the login param
    private void waitFor(String what) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if ("1".equals(what) ? loginParam != null : results.contains(what)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + what + " in " + results);
    }
}
