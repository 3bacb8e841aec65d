package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel SDK (a sign-in/billing aggregator that is not served):
 * billing. There is no billing here: every pay answers unpaid, unless a test's own call set the
 * answer of the next pay with setNextResult.
 */
public class Payment {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;

    private static Payment instance = new Payment();
    private static int nextResult = UNPAID;

    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: the answer of the next pay (PAID or CANCELLED); it applies once. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        int result = nextResult;
        nextResult = UNPAID;
        if (result == PAID) {
            QuickSDK.getInstance().payNotifier.onSuccess("standin_" + orderInfo.getCpOrderID(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else if (result == CANCELLED) {
            QuickSDK.getInstance().payNotifier.onCancel(orderInfo.getCpOrderID());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }

    /** The last order and role that reached pay (null when none), for tests. */
    public OrderInfo getLastOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getLastRoleInfo() {
        return roleInfo;
    }
}
