package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * login gives a local guest user, logout always succeeds, role data is recorded.
 */
public class User {
    private static User instance = new User();

    private UserInfo guest;
    private GameRoleInfo roleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (guest == null) {
            String uid = String.valueOf(System.currentTimeMillis());
            guest = new UserInfo(uid, "guest" + uid, UUID.randomUUID().toString());
        }
        QuickSDK.getInstance().loginNotifier.onSuccess(guest);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        this.roleInfo = roleInfo;
        this.createRole = createRole;
    }

    /** What the last setGameRoleInfo got (null when none), for tests. */
    public GameRoleInfo getLastRoleInfo() {
        return roleInfo;
    }

    public boolean isLastCreateRole() {
        return createRole;
    }
}
