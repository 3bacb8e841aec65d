/*
 * Static helpers for the permission views that look up resource ids by name, read the screen size
 * and read text files from the assets.
 */
package com.welrinex.permission;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource ids by name, screen size and asset reading for the permission views.
 */
public class NbxUtils {

    /**
     * 根据名字获取资源id
     *
     * @param type 资源类型, 如 "id", "layout", "style"
     * @param name 资源名
     */
    public static int addRInfo(Context context, String type, String name) {
        // Searches this context's package; Resources.getIdentifier returns 0 when no resource
        // matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size from the resources' current display metrics, so it follows the current
        // orientation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The file is opened and closed only to test that it exists; any IOException counts as absent.
     */
    public static boolean isFileExistInAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 读取assets下的文本文件(UTF-8), 失败返回空字符串
     */
    public static String readFromAssets(Context context, String fileName) {
        // Collects the bytes in 1024-byte chunks and decodes them as UTF-8 only at the end, so a
        // multi-byte character split across two chunks still decodes correctly.
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A caller cannot tell a read failure from an empty file, since both give the same
            // result.
            return "";
        }
    }
}
