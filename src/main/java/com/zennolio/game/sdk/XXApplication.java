/*
 * Application subclass that passes attachBaseContext, onCreate and onConfigurationChanged to the
 * XXSDK singleton, each time after QuickSdkApplication has handled the event. onTerminate only
 * logs.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.zennolio.gamesdk.utils.LogUtil;

public class XXApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("xinxin", "application onAppCreate");
        XXSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("xinxin", "application attachBaseContext");
        // Android calls attachBaseContext before onCreate, so XXSDK receives the base context
        // before onAppCreate.
        XXSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("xinxin", "application onConfigurationChanged");
        XXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.i("application onTerminate");
    }
}
