/*
 * Drives one session through the game-facing XXSDK calls and checks what reached the channel
 * classes and the StandInServer. The session runs login, three payments with different answers,
 * role data of types 2, 3 and 1, and logout. The steps share the SDK singleton's state, so their
 * order matters: the create time checked in the second payment comes from role data submitted
 * earlier in the same test.
 */
package com.a.b.c.b;

import static org.junit.Assert.*;

import android.provider.Settings;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

/** Login, pay, role data, logout, from the game's calls to the channel stand-in. */
public class TsdkFlowTest extends ChannelTestBase {

    @Test
    public void loginPayRoleDataLogout() throws Exception {
        start(true);
        // The device id is set before login because the login param's uuid is expected to carry
        // it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        // channel login param -> server check -> game; asked before the channel init has
        // answered, the login runs once init succeeds
        XXSDK.getInstance().login();
        waitFor(XXCode.CODE_INIT_SUCCESS);
        for (int i = 0; i < 250 && loginParam == null; i++) {
            idle(20);
        }
        JSONObject param = new JSONObject(loginParam);
        assertFalse(param.getString("userID").isEmpty());
        assertEquals("a1b2c3", param.getString("uuid"));
        assertEquals("100", param.getString("agent_id"));
        assertEquals("200", param.getString("site_id"));
        // The server-side check must carry the same userID and accessToken that reached the game.
        StandInServer.Request check = StandInServer.await("third_login", 5000);
        assertEquals(param.getString("userID"), check.params.get("userID"));
        assertEquals(param.getString("accessToken"), check.params.get("accessToken"));
        assertNotNull(XXSDK.getInstance().getUser());

        // unpaid; no role data yet, so the role was created now
        long now = System.currentTimeMillis() / 1000;
        // With no result set, Payment answers unpaid, which maps to CODE_PAY_FAIL.
        XXSDK.getInstance().pay(order());
        waitFor(XXCode.CODE_PAY_FAIL);
        OrderInfo sent = Payment.getInstance().getLastOrderInfo();
        // The order's fields are packed into one pipe-separated extras string. The amount equals
        // the unit price 6.0 rather than 6.0 × 2, and the count stays 2 on its own.
        assertEquals("mtype:1001|appid:2002|agent_id:100|site_id:200|order_id:O1|game_id:1017"
                + "|role_id:R1|role_name:Hero|server_id:S1|server_name:Server1", sent.getExtrasParams());
        assertEquals(6.0, sent.getAmount(), 0);
        assertEquals(6.0, sent.getPrice(), 0);
        assertEquals(2, sent.getCount());
        assertEquals("9", Payment.getInstance().getLastRoleInfo().getGameRoleLevel());
        // No role data exists yet, so the role's create time must be at least the time taken just
        // before pay.
        assertTrue(Long.parseLong(Payment.getInstance().getLastRoleInfo().getRoleCreateTime()) >= now);

        // 2 creates (a 0 create time becomes now), 3 updates, other types are not sent
        XXSDK.getInstance().submitExtraData(role(2, "Hero", 0));
        assertTrue(User.getInstance().isLastCreateRole());
        assertTrue(Long.parseLong(User.getInstance().getLastRoleInfo().getRoleCreateTime()) >= now);
        // Type 3 is an update and clears the create flag.
        XXSDK.getInstance().submitExtraData(role(3, "Hero2", 1600000000L));
        assertFalse(User.getInstance().isLastCreateRole());
        assertEquals("Hero2", User.getInstance().getLastRoleInfo().getGameRoleName());
        // Type 1 is not forwarded, so the last role stays "Hero2".
        XXSDK.getInstance().submitExtraData(role(1, "Hero3", 1600000000L));
        assertEquals("Hero2", User.getInstance().getLastRoleInfo().getGameRoleName());

        // paid and cancelled; the create time comes from the last role data
        Payment.setNextResult(Payment.PAID);
        XXSDK.getInstance().pay(order());
        waitFor(XXCode.CODE_PAY_SUCCESS);
        // The time 1600000000 comes from the type 3 data, because the later type 1 submission was
        // not recorded.
        assertEquals("1600000000", Payment.getInstance().getLastRoleInfo().getRoleCreateTime());
        Payment.setNextResult(Payment.CANCELLED);
        XXSDK.getInstance().pay(order());
        waitFor(XXCode.CODE_PAY_CANCEL);

        // the SDK forgets the account, session and login config and closes the float button
        XXSDK.getInstance().logout();
        waitFor(XXCode.CODE_LOGOUT_SUCCESS);
        assertNull(XXSDK.getInstance().getUser());
        assertNull(XxBaseInfo.gSessionObj);
        assertNull(DataUtil.getInstance().getLoginConfig());
        assertFalse(FloatView.getInstance().isShowing());
    }

    /**
     * The price is 6.0 and the quantity 2, which the extras and amount checks above rely on.
     */
    private static XXPayParams order() {
        XXPayParams p = new XXPayParams();
        p.setOrderID("O1");
        p.setProductName("Gems");
        p.setPrice(6.0);
        p.setBuyNum(2);
        p.setRoleId("R1");
        p.setRoleName("Hero");
        p.setRoleLevel(9);
        p.setServerId("S1");
        p.setServerName("Server1");
        p.setVip("1");
        return p;
    }

    /**
     * Only the data type, name and create time vary; role R1 and server S1 stay fixed.
     */
    private static XXUserExtraData role(int type, String name, long createTime) {
        XXUserExtraData d = new XXUserExtraData();
        d.setDataType(type);
        d.setRoleID("R1");
        d.setRoleName(name);
        d.setServerID("S1");
        d.setRoleCreateTime(createTime);
        return d;
    }
}
