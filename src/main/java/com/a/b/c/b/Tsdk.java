/*
 * Adapts the XXSDK game calls to the quicksdk library. getParams reads the product code and key.
 * init shows a first-run privacy dialog and a permission request before sdkInit, which registers
 * lifecycle forwarding and the quicksdk notifiers whose results go back through inherited calls
 * such as initSucc and paySucc. getParams has to run before init, because sdkInit hands
 * productCode and productKey to Sdk.init. userInfos is set by the login and switch-account
 * notifiers and read by pay, logout and submitExtraData, and submitExtraData stores the last role
 * data so pay can take the role creation time from it. Each step is also reported to JGDevice.
 */
package com.a.b.c.b;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.permissions.PermissionTools;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;
import com.zennolio.gamesdk.utils.permissions.SoulPermission;
import com.zennolio.gamesdk.utils.permissions.bean.Permission;
import com.zennolio.gamesdk.utils.permissions.bean.Permissions;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallback;
import com.zennolio.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.zennolio.gamesdk.utils.permissions.callbcak.CheckRequestPermissionsListener;

public class Tsdk extends BaseSdk {
    /**
     * Created lazily on the first getInstance call.
     */
    private static Tsdk mInstance;

    private String productCode;
    private String productKey;
    private boolean isLandScape;
    /**
     * The last role data accepted by submitExtraData. pay reads it for the role creation time, and
     * it stays null until the first successful submit.
     */
    private XXUserExtraData xxextraData;
    /**
     * The user from the latest login or account switch. It stays null until one of those notifiers
     * fires.
     */
    private UserInfo userInfos;

    /**
     * SPUtils key whose empty or absent value marks a first run. It is set to "install" once the
     * privacy dialog is accepted.
     */
    private static final String QUICK_RUN_FLAG = "quick_run_flag";


    private Tsdk() {
    }

    public static Tsdk getInstance() {
        if (mInstance == null)
            mInstance = new Tsdk();
        return mInstance;
    }

    @Override
    public void getParams(XXSDKParams params) {
        productCode = params.getString("quick_productCode");
        productKey = params.getString("quick_productKey");
        Log.i("xinxin", "productCode:" + productCode);
    }

    @Override
    public void init() {
        Log.i("xinxin", "s init sdk");

        // The stored value defaults to "", so a fresh install takes the privacy-dialog branch and
        // later launches call sdkInit directly.
        if (TextUtils.isEmpty((String) SPUtils.get(activity, QUICK_RUN_FLAG, ""))) {
            Log.i("xinxin", "s show quick privacy dialog");
            Sdk.getInstance().showPrivace(activity, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    // The flag is saved before permissions are asked, so the dialog is not shown
                    // again even if permissions are then denied. On onFailed nothing is saved, and
                    // the dialog returns on the next launch.
                    SPUtils.put(activity, QUICK_RUN_FLAG, "install");
                    // Both the granted and the denied callbacks lead to sdkInit, so initialization
                    // goes ahead whatever the user answers.
                    requestPermissions(activity, PermissionUtil.perms, new XxPermissionCallbackAdapter() {
                        @Override
                        public void hasPermission() {
                            LogUtil.i("all permission done");
                            sdkInit();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, String[] perms) {
                            sdkInit();
                        }
                    });
                }

                @Override
                public void onFailed(Object... objects) {
                    activity.finish();
                }
            });
        } else {

            Log.i("xinxin", "s init sdk direct");
            sdkInit();
        }


    }


    private void sdkInit() {
        // Forwards each host activity lifecycle event to the quicksdk Sdk, always with the stored
        // activity; onNewIntent passes only the intent.
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Sdk.getInstance().onCreate(activity);
            }

            @Override
            public void onStart() {
                Sdk.getInstance().onStart(activity);
            }

            @Override
            public void onRestart() {
                Sdk.getInstance().onRestart(activity);
            }

            @Override
            public void onPause() {
                Sdk.getInstance().onPause(activity);
            }

            @Override
            public void onResume() {
                Sdk.getInstance().onResume(activity);
            }

            @Override
            public void onStop() {
                Sdk.getInstance().onStop(activity);
            }

            @Override
            public void onDestroy() {
                Sdk.getInstance().onDestroy(activity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                Sdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            }
        });

        // All notifiers are registered before Sdk.init further down, so the result of init and of
        // any later login or payment finds its handler in place.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.i("xinxin", "init success");
                JGDevice.getInstance().setJGDeviceInfo(activity, JGDevice.SDKINITSUCCESS);

                // The JG init event is reported first, and the inherited initSucc runs 100 ms
                // later on the activity's main looper.
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSucc();
                    }
                }, 100);

            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("xinxin", "init fail:" + message + ":" + trace);
                XXSDK.getInstance().onResult(XXCode.CODE_INIT_FAIL, "init fail:" + message);
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                Log.i("xinxin", "uid:" + userInfo.getUID());
                // Kept for the later pay, logout and role reports, which all read userInfos.
                userInfos = userInfo;
                JGDevice.getInstance().setJGDeviceInfo(activity, JGDevice.LOGINSUCCESS, userInfo);
                // Only the UID and token are passed on to build the login parameters given to
                // XXSDK.
                XXSDK.getInstance().onLoginResult(getThirdLoginParam(userInfo.getUID(), userInfo.getToken()));
            }

            @Override
            public void onCancel() {
                // Cancelling or failing reopens the login screen at once, so the flow repeats
                // until a login succeeds.
                User.getInstance().login(activity);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("xinxin", "login fail:" + message + ":" + trace);
                User.getInstance().login(activity);
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i("xinxin ", "logout success");
                // Reports the user stored at the last login or account switch.
                JGDevice.getInstance().setJGDeviceInfo(activity, JGDevice.USERLOGOUTSUCCESS, userInfos);
                logoutSucc();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("xinxin ", "logout fail:+" + message + ":" + trace);
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i("xinxin ", "Switch success:" + userInfo.toString());
                // An account switch replaces userInfos and reports success through loginSucc, but
                // sends no JG login event.
                userInfos = userInfo;
                loginSucc();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {
                Log.i("xinxin ", "Switch fail:+" + message + ":" + trace);
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                paySucc();
            }

            @Override
            public void onCancel(String cpOrderID) {
                payCancel();
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.e("xinxin", "pay onFailed: " + message);
                payFail();
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Order matters: the JG exit report and exitSucc run first, then the activity
                // finishes and System.exit(0) ends the process, so nothing after this runs.
                JGDevice.getInstance().setJGExit(activity);
                exitSucc();
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });

        // After init, the quicksdk side is given onCreate, onStart and onResume directly for the
        // current activity, without waiting for the lifecycle callbacks set above.
        Sdk.getInstance().onCreate(activity);
        Sdk.getInstance().init(activity, productCode, productKey);
        Sdk.getInstance().onStart(activity);
        Sdk.getInstance().onResume(activity);
    }

    private void requestPermissions(Activity activity, String[] perms, XxPermissionCallbackAdapter callback) {

        // Stored in milliseconds. The default 0 makes the elapsed time huge, so a first run always
        // counts as not yet requested.
        long requestTime = (long) SPUtils.get(activity, "TIME_REQUEST_PERMISSION", 0l);

        // permissions were already requested within the last week
        boolean isRequest = (System.currentTimeMillis() - requestTime <= 1000 * 60 * 60 * 24 * 7);

        // The runtime request happens only on the new permission system, when checkNeedPermission
        // is true and none was made within the last week (604,800,000 ms, which still fits in an
        // int). For example, a request three days ago skips it, and the callback is told every
        // permission is held.
        if (!PermissionTools.isOldPermissionSystem(activity) && PermissionUtil.checkNeedPermission() && !isRequest) {
            checkPermission(activity, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, callback);
        } else {
            if (callback != null) {
                callback.hasPermission();
            }
        }
    }

    private void checkPermission(Activity activity, final String perms[], final XxPermissionCallback callback) {

        LogUtil.i("start request permission");
        // Handler() binds to the calling thread's looper, and the request starts 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(perms), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        if (callback != null)
                            callback.hasPermission();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {

                        if (refusedPermissions[0].shouldRationale()) {
                            callback.onPermissionsDenied(1, perms);
                        } else {
                            callback.onPermissionsDenied(1, perms);
                        }
                    }
                });
            }
        }, 200);


        // Saved as soon as the request is scheduled, before the user answers, so the one-week
        // window in requestPermissions counts from this moment.
        SPUtils.put(activity, "TIME_REQUEST_PERMISSION", System.currentTimeMillis());
    }

    @Override
    public void login() {

        Log.i("xinxin", "s login sdk");
        // The JG login event is sent before the login screen opens, not after success; success is
        // reported from the login notifier.
        JGDevice.getInstance().setJGDeviceInfo(activity, JGDevice.USERLOGIN);
        User.getInstance().login(activity);
    }

    @Override
    public void pay(XXPayParams xxparams) {

        String jg_appId = XXSDK.getInstance().developInfo.getString("jg_appId");
        StringBuilder ext = new StringBuilder();
        // The extras string joins key:value pairs with "|", with no separator after the last one,
        // e.g.
        // "mtype:3|appid:7|agent_id:a|site_id:s|order_id:o|game_id:g|role_id:r|role_name:n|server_id:1|server_name:S".
        ext.append("mtype:")
                .append(XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") + "|")
                .append("appid:")
                .append(XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID") + "|")
                .append("agent_id:")
                .append(CommonFunctionUtils.getAgentId(activity) + "|")
                .append("site_id:")
                .append(CommonFunctionUtils.getSiteId(activity) + "|")
                .append("order_id:")
                .append(xxparams.getOrderID() + "|")
                .append("game_id:")
                .append(jg_appId + "|")
                .append("role_id:")
                .append(xxparams.getRoleId() + "|")
                .append("role_name:")
                .append(xxparams.getRoleName() + "|")
                .append("server_id:")
                .append(xxparams.getServerId() + "|")
                .append("server_name:")
                .append(xxparams.getServerName());

        Log.i("xinxin", "Extension:" + ext.toString());
        // The role creation time, in seconds, defaults to now; a nonzero time from the last
        // submitExtraData call replaces it.
        String roleCTime = "" + (System.currentTimeMillis() / 1000);
        if (xxextraData != null) {
            if (xxextraData.getRoleCreateTime() != 0l) {
                roleCTime = "" + xxextraData.getRoleCreateTime();
            }
        }

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(xxparams.getServerId());
        roleInfo.setServerName(xxparams.getServerName());
        roleInfo.setGameRoleName(xxparams.getRoleName());
        roleInfo.setGameRoleID(xxparams.getRoleId());
        roleInfo.setGameUserLevel("" + xxparams.getRoleLevel());
        roleInfo.setVipLevel(xxparams.getVip());
        roleInfo.setGameBalance("0");
        roleInfo.setPartyName("无");
        roleInfo.setRoleCreateTime(roleCTime);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(xxparams.getOrderID());
        orderInfo.setGoodsName(xxparams.getProductName());
        orderInfo.setCount(xxparams.getBuyNum());
        orderInfo.setAmount(xxparams.getPrice());
        orderInfo.setGoodsID(xxparams.getProductId());
        orderInfo.setGoodsDesc(xxparams.getProductDesc());
        orderInfo.setPrice(xxparams.getPrice());
        orderInfo.setExtrasParams(ext.toString());
        // The order is reported to JG before the payment screen opens, using the user stored at
        // the last login; the payment result comes back through the pay notifier.
        JGDevice.getInstance().setJGPayInfo(activity, orderInfo, roleInfo, userInfos);
        Payment.getInstance().pay(activity, orderInfo, roleInfo);
    }

    @Override
    public void logout() {
        Log.i("xinxin", "s logout sdk");
        // The JG logout event is sent before the request, and the logout notifier later sends the
        // logout-success event.
        JGDevice.getInstance().setJGDeviceInfo(activity, JGDevice.USERLOGOUT, userInfos);
        User.getInstance().logout(activity);
    }

    @Override
    public void exit() {

        Log.i("xinxin", "exit sdk");
        // When quicksdk shows its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog asks first, and its cancel button just closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(activity);
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    public void submitExtraData(XXUserExtraData xxextraData) {
        try {
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(xxextraData.getServerID());
            roleInfo.setServerName(xxextraData.getServerName());
            roleInfo.setGameRoleName(xxextraData.getRoleName());
            roleInfo.setGameRoleID(xxextraData.getRoleID());
            roleInfo.setGameBalance(xxextraData.getBalance());
            roleInfo.setVipLevel("" + xxextraData.getVip());
            roleInfo.setGameUserLevel("" + xxextraData.getRoleLevel());
            roleInfo.setPartyName("default");
            // A creation time of 0 is replaced by the current time in seconds, the same fallback
            // pay uses.
            long roleCTime = xxextraData.getRoleCreateTime();
            if (roleCTime == 0l) {
                roleCTime = System.currentTimeMillis() / 1000;
            }
            Log.i("xinxin", "roleCTime:" + roleCTime);
            roleInfo.setRoleCreateTime("" + roleCTime);
            roleInfo.setPartyId("" + xxextraData.getGuildId());
            roleInfo.setGameRoleGender("" + xxextraData.getGender());
            roleInfo.setGameRolePower("" + xxextraData.getPower());
            roleInfo.setPartyRoleId(xxextraData.getGuildId());
            roleInfo.setPartyRoleName("" + xxextraData.getGuildName());
            roleInfo.setProfessionId("" + xxextraData.getProfessionid());
            roleInfo.setProfession("" + xxextraData.getProfession());
            roleInfo.setFriendlist("无");

            // Data type 2 is reported as a new role; types 3 and 4 update the existing role. Any
            // other type sends nothing but is still stored below.
            if (xxextraData.getDataType() == 2) {
                User.getInstance().setGameRoleInfo(activity, roleInfo, true);
                JGDevice.getInstance().setJGUserInfo(activity, true, roleInfo, userInfos);

            } else if (xxextraData.getDataType() == 3 || xxextraData.getDataType() == 4) {
                User.getInstance().setGameRoleInfo(activity, roleInfo, false);
                JGDevice.getInstance().setJGUserInfo(activity, false, roleInfo, userInfos);
            }


            Log.i("xinxin", xxextraData.getDataType() + " report success" + xxextraData.getDataType());
            // Stored only after every call above succeeded; an exception skips this line, so pay
            // keeps the previous data.
            this.xxextraData = xxextraData;
        } catch (Exception e) {
            Log.e("xinxin", "submit fail:" + e.getMessage());
            e.printStackTrace();
        }
    }


}
