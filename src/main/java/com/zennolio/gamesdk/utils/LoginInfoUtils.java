package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the accounts logged in on this device (account -> password), in a plain file of the app's
 * own files dir.
 */
public class LoginInfoUtils {
    public static final String LOGIN_INFO_FILE = "xinxin_login_info";

    /**
     * 保存登录信息, isSavePwd 为 false 时不保存密码
     */
    public static void addLoginInfoToSDCard(Context context, String uname, String pwd, boolean isSavePwd) {
        File file = new File(context.getFilesDir(), LOGIN_INFO_FILE);
        Properties infos = new Properties();
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    infos.load(in);
                } finally {
                    in.close();
                }
            }
            infos.setProperty(uname, isSavePwd ? pwd : "");
            FileOutputStream out = new FileOutputStream(file);
            try {
                infos.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.i("xinxin", "addLoginInfoToSDCard fail: " + e.getMessage());
        }
    }
}
