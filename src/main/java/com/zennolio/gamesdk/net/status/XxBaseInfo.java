/*
 * Global SDK state in static fields: the logged-in session and three manifest meta-data values.
 * The static block runs once, on first use of the class, so XXSDK must already hold an Application
 * or Activity by then; otherwise the strings stay empty and SDK_ENTER_BY_URL stays false for the
 * rest of the process.
 */
package com.zennolio.gamesdk.net.status;

import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.model.Session;

/**
 * 全局状态: 登录会话, 以及 manifest meta-data 中的 logo, SDK 网址和 appkey.
 * meta-data 在首次用到本类时从 XXSDK 的 Application (没有时取其 Activity) 读取一次.
 */
public class XxBaseInfo {
    public static Session gSessionObj;
    public static String gXinxinLogo = "";
    public static String MIXED_SDK_URL = "";
    public static boolean SDK_ENTER_BY_URL;
    public static String gAppKey = "";

    static {
        Context context = XXSDK.getInstance().getApplication();
        if (context == null) {
            context = XXSDK.getInstance().getContext();
        }
        if (context != null) {
            gXinxinLogo = XXHttpUtils.getStringFromMateData(context, XXCode.XINXIN_LOGO);
            MIXED_SDK_URL = XXHttpUtils.getStringFromMateData(context, XXCode.XINXIN_SDK_URL);
            // Entering by URL is switched on exactly when the meta-data gives a non-empty SDK URL.
            SDK_ENTER_BY_URL = !TextUtils.isEmpty(MIXED_SDK_URL);
            gAppKey = XXHttpUtils.getStringFromMateData(context, XXCode.XINXIN_APP_KEY);
        }
    }
}
