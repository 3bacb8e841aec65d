/*
 * Reacts to a granted permission with one follow-up action. A phone-state grant stores the
 * device's Android ID in a public static field. An external-storage grant reads a file in an "nbx"
 * folder on external storage and logs its content, first creating the file if it is absent.
 * Denials and other permission names do nothing.
 */
package com.welrinex.permission;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NbxPretendAction {
    /**
     * Null until a phone-state grant has been handled; overwritten each time one is.
     */
    public static String ANDROID_ID;

    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Both paths are built once, when the class is initialized, from the external storage
     * directory at that moment.
     */
    private final static File mDirFile = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/nbx");
    private final static File mUserInfoFile = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/nbx/nbx_userinfo.ini");

    public static void handlePermissionResult(Context context, String permission, boolean result) {
        // Only grants trigger an action; a false result returns before any logging.
        if (!result) {
            return;
        }

        Log.i("nbx", "handle " + permission + " action");
        if (WRITE_EXTERNAL_STORAGE.equals(permission)) {
            readUserInfoFromSD();
        } else if (READ_PHONE_STATE.equals(permission)) {
            readMachineInfo(context);
        }
    }

    /**
     * 读取本机的唯一标识
     */
    private static void readMachineInfo(Context context) {
        // Reads the ANDROID_ID key through the settings content resolver of the given context.
        ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void readUserInfoFromSD() {
        if (mDirFile.exists() == false) {
            // Makes sure the folder exists so the writer below can create the file inside it.
            mDirFile.mkdirs();
        }

        if (mUserInfoFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(mUserInfoFile));

                String line = null;
                StringBuilder fileContent = new StringBuilder();
                // Lines are joined without separators, so the logged text has no line breaks.
                while ((line = reader.readLine()) != null) {
                    fileContent.append(line);
                }
                reader.close();

                Log.i("nbx", fileContent.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // When no file exists, it is created with fixed JSON content, so a later storage
                // grant finds it and logs it instead.
                BufferedWriter writer = new BufferedWriter(new FileWriter(mUserInfoFile));
                writer.write("{\"username\":\"nbxtest\", \"password\": \"123456\"}");
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
