/*
 * Stores and reads values in one private SharedPreferences file, choosing the typed method from
 * the runtime class of the value passed in. put and get must agree on the type: a key saved as
 * Integer must be read with an Integer default, otherwise SharedPreferences throws
 * ClassCastException.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取, 类型由默认值/存入值决定
 */
public class SPUtils {
    private static final String FILE_NAME = "xinxin_sp";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null, is stored as String.valueOf text, e.g. a Double 1.5
            // as "1.5" and null as "null"; read it back with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while the new value is visible to get at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default or an unsupported type such as Double returns null without reading.
        return null;
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
