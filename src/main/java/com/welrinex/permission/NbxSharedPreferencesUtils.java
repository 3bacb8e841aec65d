/*
 * Static helpers over Android SharedPreferences files opened by name in private mode. They pick
 * the typed getter or setter from the runtime class name of a value. Readers return the stored
 * value or a type default (false, 0, 0.0f, 0L, empty string), and writers commit synchronously.
 */
package com.welrinex.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class NbxSharedPreferencesUtils {
    /**
     * 清除指定文件中的全部数据
     */
    public static void clear(Context ctx, String spName) {
        SharedPreferences sp = ctx.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static Boolean getBool(Context ctx, String spName, String key) {
        // Defaults to false, so a missing key reads as false; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return (Boolean) getParam(ctx, spName, key, false);
    }

    public static Float getFloat(Context ctx, String spName, String key) {

        return (Float) getParam(ctx, spName, key, 0.0f);
    }

    public static Integer getInt(Context ctx, String spName, String key) {
        return (Integer) getParam(ctx, spName, key, 0);
    }

    public static Long getLong(Context ctx, String spName, String key) {
        return (Long) getParam(ctx, spName, key, 0l);
    }

    /**
     * 根据传入对象，不同的对象，获取不同的值的函数
     *
     * @param ctx    上下文环境
     * @param key    获取属性的key值
     * @param defObj 默认值，传入不同和的对象,便于系统判断
     * @return 返回的是传入对象类型值
     */
    public static Object getParam(Context ctx, String spName, String key,
                                  Object defObj) {

        // Dispatch is by simple class name: types other than the five listed fall through to null,
        // and a null defObj throws before any read.
        String strType = defObj.getClass().getSimpleName();
        SharedPreferences sp = ctx.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        if ("String".equals(strType))
            return sp.getString(key, (String) defObj);
        else if ("Integer".equals(strType))
            return sp.getInt(key, (Integer) defObj);
        else if ("Boolean".equals(strType))
            return sp.getBoolean(key, (Boolean) defObj);
        else if ("Float".equals(strType))
            return sp.getFloat(key, (Float) defObj);
        else if ("Long".equals(strType))
            return sp.getLong(key, (Long) defObj);

        return null;
    }

    public static String getString(Context ctx, String spName, String key) {
        return (String) getParam(ctx, spName, key, "");
    }

    /**
     * 存入任意类型，会根据不同类型，使用不同的方法执行保存 此处不能传入null对象
     *
     * @param ctx 上下文环境
     * @param key 键值
     * @param obj 保存的值
     */
    public static void setParam(Context ctx, String spName, String key,
                                Object obj) {
        // obj must be non-null since its class is read first; an unsupported type still commits,
        // but nothing is stored.
        String simpName = obj.getClass().getSimpleName();

        SharedPreferences prefs = ctx.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if ("String".equals(simpName))
            editor.putString(key, (String) obj);
        else if ("Integer".equals(simpName))
            editor.putInt(key, (Integer) obj);
        else if ("Boolean".equals(simpName))
            editor.putBoolean(key, (Boolean) obj);
        else if ("Float".equals(simpName))
            editor.putFloat(key, (Float) obj);
        else if ("Long".equals(simpName))
            editor.putLong(key, (Long) obj);
        // Blocks the calling thread until the file is written.
        editor.commit();
    }

}
