/*
 * Singleton that reads the app's manifest metadata, builds XXSDKParams from the asset file
 * xinxin_developer_config.properties, and creates platform plugins by type number. It does this by
 * loading a class by name and calling its constructor that takes an Activity, passing the XXSDK
 * context.
 */
package com.zennolio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennolio.gamesdk.net.service.SystemService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class XXPluginFactory {
    private static XXPluginFactory instance;
    private Map<Integer, String> supportedPlugins;
    private final String TAG = getClass().toString();

    private XXPluginFactory() {
        supportedPlugins = new HashMap<Integer, String>();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized XXPluginFactory getInstance() {
        if (instance == null) {
            instance = new XXPluginFactory();
        }
        return instance;
    }


    /**
     * 读取应用 meta data
     *
     * @param context
     * @return
     */
    public Bundle getMetaData(Context context) {
        // Returns an empty Bundle, never null, when the package lookup fails or there is no
        // metadata, so callers can read keys directly.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle metaData = ai.metaData;
                if (metaData != null) {
                    return metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Bundle();
    }

    public XXSDKParams getSDKParams(Context context) {
        // The file's key-value pairs are read from assets and wrapped as-is in XXSDKParams.
        Map<String, String> properties = XXSDKTools.getAssetPropConfig(context, "xinxin_developer_config.properties");
        return new XXSDKParams(properties);
    }

    /**
     * 初始化平台插件
     *
     * @param type 插件类型
     * @return 插件实例
     */
    public Object initPlugin(int type) {
        String pluginName = null;
        Class<?> clsHandler = null;
        try {
            // Only types 1 and 2 map to a class. For any other type clsHandler stays null;
            // getDeclaredConstructor then throws, the second catch handles it, and the method
            // returns null.
            if (type == 1) {
                pluginName = "com.a.b.c.b.a";
                clsHandler = Class.forName(pluginName);
            } else if (type == 2) {
                pluginName = "com.a.b.c.b.b";
                clsHandler = Class.forName(pluginName);
            }
        } catch (ClassNotFoundException e) {
            // A missing plugin class is reported to the server in the background, and the caller
            // gets null.
            SystemService.getInstance().upErrorToServerThread(TAG, this.getClass() + ".initPlugin(initPPlugin(int type)):" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        try {
            Constructor<?> constructor = clsHandler.getDeclaredConstructor(Activity.class);
            // The constructor must take an Activity. If the SDK context is not one, or
            // construction fails, the exception is caught and null is returned.
            return constructor.newInstance(XXSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
