/*
 * Two static helpers: a connectivity check, and a loader that turns an assets properties file into
 * a plain string map.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XXSDKTools {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        // A null active network means no connection is up.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 读取 assets 下的 properties 文件; 读取失败时返回已读到的内容(可能为空)
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Properties prop = new Properties();
            prop.load(in);
            for (String key : prop.stringPropertyNames()) {
                configs.put(key, prop.getProperty(key));
            }
        } catch (IOException e) {
            // Any IOException here comes from open or load, and both run before the copy loop, so
            // a failed read returns an empty map.
            Log.e("xinxin", "read " + assetName + " fail:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored, since the map is already complete by then.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return configs;
    }
}
