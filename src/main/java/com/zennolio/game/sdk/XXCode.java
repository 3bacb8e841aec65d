/*
 * Constants only: integer result codes for SDK callbacks, and the names of manifest metadata keys.
 */
package com.zennolio.game.sdk;

public class XXCode {
    /**
     * The codes run from 0 to 39 with no gaps and no repeats, so a new code should take 40 to stay
     * unique.
     */
    public static final int CODE_NO_NETWORK = 0;
    public static final int CODE_INIT_SUCCESS = 1;//初始化成功回调
    public static final int CODE_INIT_FAIL = 2;//初始化失败回调
    public static final int CODE_UNINIT = 3;//未初始化回调
    public static final int CODE_LOGIN_SUCCESS = 4;//登录成功回调
    public static final int CODE_LOGIN_FAIL = 5;//登录失败回调
    public static final int CODE_LOGIN_TIMEOUT = 6;//登录过期
    public static final int CODE_UNLOGIN = 7;//未登录回调
    public static final int CODE_LOGOUT_SUCCESS = 8;//登出成功回调
    public static final int CODE_LOGOUT_FAIL = 9;//登出失败回调
    public static final int CODE_PAY_SUCCESS = 10;//支付成功回调
    public static final int CODE_PAY_FAIL = 11;//支付失败回调
    public static final int CODE_TAG_ADD_SUC = 12;//标签添加成功回调
    public static final int CODE_TAG_ADD_FAIL = 13;//标签添加失败回调
    public static final int CODE_TAG_DEL_SUC = 14;//标签删除成功回调
    public static final int CODE_TAG_DEL_FAIL = 15;//标签删除失败回调
    public static final int CODE_ALIAS_ADD_SUC = 16;//别名添加成功回调
    public static final int CODE_ALIAS_ADD_FAIL = 17;//别名添加失败回调
    public static final int CODE_ALIAS_REMOVE_SUC = 18;//别名删除成功回调
    public static final int CODE_ALIAS_REMOVE_FAIL = 19;//别名删除失败回调
    public static final int CODE_PUSH_MSG_RECIEVED = 20;//收到推送消息回调
    /**
     * Codes 21 and 22 report bad or incomplete input parameters, as distinct from the success and
     * failure pairs around them.
     */
    public static final int CODE_PARAM_ERROR = 21;
    public static final int CODE_PARAM_NOT_COMPLETE = 22;
    public static final int CODE_SHARE_SUCCESS = 23;
    public static final int CODE_SHARE_FAILED = 24;
    public static final int CODE_UPDATE_SUCCESS = 25;
    public static final int CODE_UPDATE_FAILED = 26;
    public static final int CODE_REAL_NAME_REG_SUC = 27;
    public static final int CODE_REAL_NAME_REG_FAILED = 28;
    public static final int CODE_ADDICTION_ANTI_RESULT = 29;
    public static final int CODE_PUSH_ENABLED = 30;
    public static final int CODE_POST_GIFT_SUC = 31;
    public static final int CODE_POST_GIFT_FAILED = 32;
    /**
     * Cancel codes are separate from the fail codes, so a caller can tell a user's cancel from an
     * error.
     */
    public static final int CODE_PAY_CANCEL = 33;//取消支付
    public static final int CODE_EXIT_SUCCESS = 34;//退出成功
    public static final int CODE_EXIT_CANCEL = 35;//取消退出
    public static final int CODE_PRIVILEGE = 36;//授予权限
    public static final int CODE_BIND_PHONE_SUCCESS = 37;//绑定手机
    public static final int CODE_AUTHENTICATION_SUCCESS = 38;//实名认证成功
    public static final int CODE_PLACE_ORDER_FAIL = 39;
    //游戏在mainfest 里面配置的渠道id。写在 metaData 中
    public final static String XINXIN_CHANNELID = "XINXIN_CHANNELID";
    /**
     * These strings are metadata key names. XXAbstractAdvert passes the same literals
     * "XINXIN_CHANNELID" and "XINXIN_GAME_ID" to getIntFromMateData, so changing a value here
     * would not change what that code reads.
     */
    public final static String XINXIN_GAME_ID = "XINXIN_GAME_ID";
    public final static String XINXIN_LOGO = "XINXIN_LOGO";
    public static final String XINXIN_SDK_URL = "XINXIN_SDK_URL";
    public static final String XINXIN_RATIO = "XINXIN_RATIO";
    public final static String XINXIN_ISYSDK = "XINXIN_ISYSDK";
    public final static String XINXIN_CHECKED = "XINXIN_CHECKED";
    public final static String XINXIN_ROOT_GAME_ID = "XINXIN_ROOT_GAME_ID";
    public final static String XINXIN_MAIN_GAME_ID = "XINXIN_MAIN_GAME_ID";
    public final static String XINXIN_REDPACKET_USERDATA = "XINXIN_REDPACKET_USERDATA";
    public final static String XINXIN_SHOW_EXIT_DIALOG = "XINXIN_SHOW_EXIT_DIALOG";//是否退出提示
    public final static String XINXIN_FLOATVIEW = "XINXIN_FLOATVIEW";//悬浮按钮
    public final static String XINXIN_LOGINDIALOG = "XINXIN_LOGINDIALOG";//登录弹窗
    public static final String XINXIN_ACCOUNT_PR = "XINXIN_ACCOUNT_PR";
    /**
     * Key of the app key in the manifest metadata, next to the channel and game ids.
     */
    public static final String XINXIN_APP_KEY = "XINXIN_APP_KEY";//游戏在mainfest 里面配置的appkey。写在 metaData 中
    public static final String XINXIN_CHANNEL_NOT_PERMISSION = "XINXIN_CHANNEL_NOT_PERMISSION";//渠道权限
    public static final String XINXIN_CHANNEL_INIT_PREFERRED = "XINXIN_CHANNEL_INIT_PREFERRED";//初始化优先渠道
    public static final String CHANNEL_SDK_USE_XINXIN = "CHANNEL_SDK_USE_XINXIN";

    /**
     * The only field here that is not final, so code can reassign this key at runtime, unlike the
     * others.
     */
    public static String XINXIN_IS_YYB_GUIDE = "XINXIN_IS_YYB_GUIDE";//是否显示应用宝引导图片
    public static final String XINXIN_JRTT_APPIID = "XINXIN_JRTT_APPIID";

}
