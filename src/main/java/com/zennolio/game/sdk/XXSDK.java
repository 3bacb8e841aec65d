/*
 * Single entry point between the game and the channel plugins. init records the game Activity and
 * listener, then loads the developer params and a user plugin and a pay plugin from
 * XXPluginFactory. login, logout, pay, submitExtraData and exit are then passed to those plugins,
 * and each does nothing while its plugin is null. Channel results come back through onResult and
 * onLoginResult; a channel login is checked with the server, and only after that are the session,
 * the XXUser and the float button set up and the game told. Activity lifecycle calls go to the
 * registered IActivityCallback, and Application lifecycle calls store the Application or start
 * crash reporting.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.floatView.FloatView;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginBean;
import com.zennolio.gamesdk.net.model.Session;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.renreria.crash.CrashConfig;
import org.renreria.crash.ZDCrash;

/**
 * SDK入口: 游戏调用 init / login / logout / pay / submitExtraData / exit, 并转发 Activity 和 Application 生命周期
 */
public class XXSDK {
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Created lazily by getInstance; XXSDKContext and XxConnectSDK reach the SDK state through
     * this one object.
     */
    private static XXSDK instance;

    public XXSDKParams developInfo;

    private Application application;
    /**
     * The Activity passed to init; it is null until init runs, and it is used as the float
     * button's context after a verified login.
     */
    private Activity context;
    private IXXSDKListener listener;
    private IActivityCallback activityCallback;
    private IXXUserPlugin userPlugin;
    private IXXPayPlugin payPlugin;
    /**
     * Set only after the server accepts a channel login, and cleared by a successful logout; null
     * means there is no verified account.
     */
    private XXUser user;

    private XXSDK() {
    }

    public static XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public XXUser getUser() {
        return user;
    }

    /**
     * 游戏主Activity中调用; 读取开发者配置, 创建用户插件(同时初始化渠道)和支付插件
     */
    public void init(Activity activity, IXXSDKListener listener) {
        Log.i("xinxin", "xxsdk init");
        this.context = activity;
        this.listener = listener;
        // A second init replaces the listener, the params and both plugins, because each of them
        // is assigned again here.
        developInfo = XXPluginFactory.getInstance().getSDKParams(activity);
        userPlugin = (IXXUserPlugin) XXPluginFactory.getInstance().initPlugin(1);
        payPlugin = (IXXPayPlugin) XXPluginFactory.getInstance().initPlugin(2);
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    /**
     * Shared result path for the channel and the SDK screens. Only the logout-success code changes
     * SDK state; every code is then passed to the game listener if one is set.
     */
    public void onResult(int code, String msg) {
        Log.i("xinxin", "onResult:" + code + " " + msg);
        if (code == XXCode.CODE_LOGOUT_SUCCESS) {
            // 登出成功: 清除账号、会话和登录配置, 关闭悬浮球
            user = null;
            XxBaseInfo.gSessionObj = null;
            DataUtil.getInstance().setLoginConfig(null);
            FloatView.getInstance().onDestroyFloatView();
        }
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录成功后到服务器校验, 校验通过才通知游戏
     */
    public void onLoginResult(final String param) {
        // param is the channel's JSON login result; if it does not parse, the call is reported as
        // a login failure and no request is sent.
        Log.i("xinxin", "onLoginResult");
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            onResult(XXCode.CODE_LOGIN_FAIL, "login param error");
            return;
        }
        // optString gives an empty string for a missing key, so absent fields are still sent, with
        // empty values.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("third_login")
                .addParams("userID", json.optString("userID"))
                .addParams("accessToken", json.optString("accessToken"))
                .addParams("uuid", json.optString("uuid"))
                .addParams("agent_id", json.optString("agent_id"))
                .addParams("site_id", json.optString("site_id"))
                .build()
                .execute(new Callback<LoginBean>(LoginBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Log.i("xinxin", "third login fail:" + code + " " + msg);
                        // A server rejection or a network error goes through onResult, which
                        // leaves any earlier session and user as they were.
                        onResult(XXCode.CODE_LOGIN_FAIL, msg);
                    }

                    @Override
                    protected void onNext(LoginBean bean) {
                        Session data = bean.getData();
                        // The session is stored before the float button starts and before the game
                        // is told, so anything they open can already read it.
                        XxBaseInfo.gSessionObj = data;
                        // bindPhone becomes 1 only for the exact string "1"; any other value, null
                        // included, gives 0.
                        user = new XXUser(data.getUname(), data.getSessionid(), "1".equals(data.getBindPhone()) ? 1 : 0);
                        DataUtil.getInstance().setLoginConfig(data.getLoginConfig());
                        FloatView.getInstance().startFloatView(context);
                        if (listener != null) {
                            // The game receives the original channel param, not the server's
                            // reply.
                            listener.onLoginResult(param);
                        }
                    }
                });
    }

    /**
     * Each of these calls is dropped without notice until init has created the matching plugin.
     */
    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void pay(XXPayParams params) {
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }

    public void submitExtraData(XXUserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    // ---------- Activity 生命周期, 交给渠道注册的回调 ----------

    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls are dropped until a channel registers a callback through
        // setActivityCallback.
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------- Application 生命周期 ----------

    /**
     * 开启崩溃上报
     */
    public void onAppCreate(Application application) {
        this.application = application;
        // FLAG_DEBUGGABLE is one bit of the flags mask. In a debuggable build the AND is non-zero,
        // so ISDEBUG becomes true and the crash log output is turned on.
        LogUtil.ISDEBUG = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // If the game ID meta-data is missing, the app id is an empty string, because
        // getStringFromMateData returns "" in that case.
        CrashConfig crashConfig = new CrashConfig.Builder()
                .setPlatform(CrashConfig.Platform.PLATFORM_XINXIN)
                .setSdkVersion(SDK_VERSION)
                .setAppId(XXHttpUtils.getStringFromMateData(application, XXCode.XINXIN_GAME_ID))
                .showLog(LogUtil.ISDEBUG)
                .build();
        ZDCrash.getInstance().init(application, crashConfig);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Stores the Application during attach, before onAppCreate runs, so getApplication already
        // works at that point.
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Only logs the new orientation; nothing is forwarded.
        Log.i("xinxin", "onAppConfigurationChanged:" + newConfig.orientation);
    }
}
