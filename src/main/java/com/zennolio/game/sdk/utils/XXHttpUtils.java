/*
 * Typed readers over the application meta-data that XXPluginFactory.getMetaData returns; each
 * falls back to a default when the key is absent.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXPluginFactory;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class XXHttpUtils {

    /**
     * 没有该项或不是数字时返回 0
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = XXPluginFactory.getInstance().getMetaData(context).get(key);
        if (value == null) {
            return 0;
        }
        try {
            // toString lets both numeric meta-data and numeric strings parse: "12" gives 12, while
            // "abc" throws and yields 0.
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 没有该项时返回 false
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = XXPluginFactory.getInstance().getMetaData(context).get(key);
        // parseBoolean ignores case, so "TRUE" gives true and any other text gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * 没有该项时返回 ""
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = XXPluginFactory.getInstance().getMetaData(context).get(key);
        return value == null ? "" : value.toString();
    }
}
