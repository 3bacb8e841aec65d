/*
 * Builds analytics records for the Sdk from com.data.jg and forwards game events to it.
 * getJGDevice assembles a fresh JGDeviceInfo on every call from build properties, the Android ID,
 * the channel settings and the jg_appId entry. Each event method pairs that record with user, role
 * or order records copied field by field from quicksdk entities. The singleton keeps no state of
 * its own, so its methods can be called in any order; the caller chooses the event through the
 * string constants or through which method it calls.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.data.jg.JGDeviceInfo;
import com.data.jg.JGGameRoleInfo;
import com.data.jg.JGOrderInfo;
import com.data.jg.JGUserInfo;
import com.data.jg.Sdk;
import com.quicksdk.Extend;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.utils.LogUtil;

public class JGDevice {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static JGDevice instance = new JGDevice();

    public static JGDevice getInstance() {
        return instance;
    }

    /**
     * The event methods compare with equals against these values, so callers must pass these
     * constants or equal strings; anything else is silently ignored.
     */
    public static final String SDKINITSUCCESS = "sdknitsuccess";
    public static final String USERLOGIN = "userlogin";
    public static final String LOGINSUCCESS = "loginsuccess";
    public static final String USERLOGOUTSUCCESS = "userlogoutsuccess";
    public static final String USERLOGOUT = "userlogout";

    public JGDeviceInfo getJGDevice(Activity activity) {


        // Fallback kept when the channel type is 0 and the extras entry is empty. A non-empty
        // extras value wins over a nonzero type: type 5 with an empty rcc gives "5", and type 5
        // with rcc "x" gives "x".
        String real_channel_code = "999999";
        try {
            int realChannelId = Extend.getInstance().getChannelType();
            if (realChannelId != 0) {
                real_channel_code = String.valueOf(realChannelId);
            }
            String rcc = Extend.getInstance().getExtrasConfig("com.jianguo.rcc");
            if (rcc.length() != 0) {
                real_channel_code = rcc;
            }
            Log.d("real_channel_code--", "JGchannel=" + real_channel_code);
        } catch (Exception e) {
            Log.d("jg_data_sdk--", "JGchannel=" + e.getMessage());
        }

        String device_id = Build.ID;
        String device_model = Build.MODEL;
        String version_release = Build.VERSION.RELEASE;
        // It can be null if the resolver has no entry.
        String device_fp = getAndroidId(activity);

        // The same developInfo key that Tsdk.pay puts in its game_id field, so both carry the same
        // product id.
        String jg_appId = XXSDK.getInstance().developInfo.getString("jg_appId");
        Log.i("xinxin", "jg_appId:" + jg_appId);

        JGDeviceInfo jgDeviceinfo = new JGDeviceInfo();
        jgDeviceinfo.setProduct_code(jg_appId);
        jgDeviceinfo.setChannel_code("quick");
        jgDeviceinfo.setReal_channel_code(real_channel_code);
        jgDeviceinfo.setDevice_id(device_id);
        jgDeviceinfo.setDevice_name(device_model);
        jgDeviceinfo.setDevice_os_v(version_release);
        jgDeviceinfo.setChannel_sdk_v("2.7.1");
        jgDeviceinfo.setProduct_v("1");
        // "1" when LogUtil.ISDEBUG is set, "2" otherwise.
        jgDeviceinfo.setDebug(LogUtil.ISDEBUG ? "1" : "2");
        // The ad id field carries the Android ID read from Settings.Secure.
        jgDeviceinfo.setAd_id(device_fp);

        return jgDeviceinfo;

    }

    /**
     * Only SDKINITSUCCESS and USERLOGIN are handled. Any other event is ignored, and a null event
     * throws.
     */
    public void setJGDeviceInfo(Activity activity, String event) {
        if (event.equals(SDKINITSUCCESS)) {
            Sdk.getInstance().sdkInitSuccess(activity, getJGDevice(activity));
            // The logged record is a second record built by a new getJGDevice call, not the one
            // passed to the Sdk, so the channel lookups run twice.
            Log.d("jg", getJGDevice(activity).toString());
        } else if (event.equals(USERLOGIN)) {
            Sdk.getInstance().userLogin(activity, getJGDevice(activity));
            Log.d("jg", getJGDevice(activity).toString());
        }
    }

    public void setJGDeviceInfo(Activity activity, String event, UserInfo uInfo) {
        // uInfo is dereferenced only when the event matches one of the three cases. The UID fills
        // both user_id and platform_id, and the user name fills both name fields. Any other event
        // does nothing.
        if (event.equals(LOGINSUCCESS)) {
            JGUserInfo jgUserInfo = new JGUserInfo();
            jgUserInfo.setUser_id(uInfo.getUID());
            jgUserInfo.setUser_name(uInfo.getUserName());
            jgUserInfo.setPlatform_id(uInfo.getUID());
            jgUserInfo.setPlatform_username(uInfo.getUserName());
            Sdk.getInstance().userLoginSuccess(activity, jgUserInfo, getJGDevice(activity));
            Log.d("jg", jgUserInfo.toString());
        } else if (event.equals(USERLOGOUT)) {
            JGUserInfo jgUserInfo = new JGUserInfo();
            jgUserInfo.setUser_id(uInfo.getUID());
            jgUserInfo.setUser_name(uInfo.getUserName());
            jgUserInfo.setPlatform_id(uInfo.getUID());
            jgUserInfo.setPlatform_username(uInfo.getUserName());
            Sdk.getInstance().userLogout(activity, jgUserInfo, getJGDevice(activity));
            Log.d("jg", jgUserInfo.toString());
        } else if (event.equals(USERLOGOUTSUCCESS)) {
            JGUserInfo jgUserInfo = new JGUserInfo();
            jgUserInfo.setUser_id(uInfo.getUID());
            jgUserInfo.setUser_name(uInfo.getUserName());
            jgUserInfo.setPlatform_id(uInfo.getUID());
            jgUserInfo.setPlatform_username(uInfo.getUserName());
            Sdk.getInstance().userLogoutSuccess(activity, jgUserInfo, getJGDevice(activity));
            Log.d("jg", jgUserInfo.toString());
        }
    }

    /**
     * isCreateRole chooses between createRole and setRoleInfo. Tsdk.submitExtraData passes true
     * for data type 2 and false for types 3 and 4. Both objects are dereferenced at once, so
     * neither may be null.
     */
    public void setJGUserInfo(Activity activity, boolean isCreateRole, GameRoleInfo roleInfo, UserInfo userInfo) {
        JGUserInfo jgUserInfo = new JGUserInfo();
        jgUserInfo.setUser_id(userInfo.getUID());
        jgUserInfo.setUser_name(userInfo.getUserName());
        jgUserInfo.setPlatform_id(userInfo.getUID());
        jgUserInfo.setPlatform_username(userInfo.getUserName());

        JGGameRoleInfo gameroleinfo = new JGGameRoleInfo();
        gameroleinfo.setServer_id(roleInfo.getServerID());
        gameroleinfo.setServer_name(roleInfo.getServerName());
        gameroleinfo.setRole_id(roleInfo.getGameRoleID());
        gameroleinfo.setRole_name(roleInfo.getGameRoleName());
        gameroleinfo.setLevel(roleInfo.getGameRoleLevel());
        gameroleinfo.setVip_level(roleInfo.getVipLevel());


        if (isCreateRole) {
            Sdk.getInstance().createRole(activity, jgUserInfo, getJGDevice(activity), gameroleinfo);
            Log.d("jg", jgUserInfo.toString());
            Log.d("jg", gameroleinfo.toString());
        } else {
            Sdk.getInstance().setRoleInfo(activity, jgUserInfo, getJGDevice(activity), gameroleinfo);
            Log.d("jg", jgUserInfo.toString());
            Log.d("jg", gameroleinfo.toString());
        }

    }

    /**
     * The order id sent is the game's cp order id, not the one assigned by quicksdk. Amount, count
     * and price are copied as given; Tsdk.pay fills both amount and price from the same price
     * value.
     */
    public void setJGPayInfo(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo, UserInfo userInfo) {
        JGUserInfo jgUserInfo = new JGUserInfo();
        jgUserInfo.setUser_id(userInfo.getUID());
        jgUserInfo.setUser_name(userInfo.getUserName());
        jgUserInfo.setPlatform_id(userInfo.getUID());
        jgUserInfo.setPlatform_username(userInfo.getUserName());

        JGGameRoleInfo gameroleinfo = new JGGameRoleInfo();
        gameroleinfo.setServer_id(roleInfo.getServerID());
        gameroleinfo.setServer_name(roleInfo.getServerName());
        gameroleinfo.setRole_id(roleInfo.getGameRoleID());
        gameroleinfo.setRole_name(roleInfo.getGameRoleName());
        gameroleinfo.setLevel(roleInfo.getGameRoleLevel());
        gameroleinfo.setVip_level(roleInfo.getVipLevel());
        JGOrderInfo jgOrderInfo = new JGOrderInfo();

        jgOrderInfo.setOrder_id(orderInfo.getCpOrderID());
        jgOrderInfo.setGoods_id(orderInfo.getGoodsID());
        jgOrderInfo.setGoods_name(orderInfo.getGoodsName());
        jgOrderInfo.setAmount(orderInfo.getAmount());
        jgOrderInfo.setCount(orderInfo.getCount());
        jgOrderInfo.setPrice(orderInfo.getPrice());

        Sdk.getInstance().pay(activity, jgUserInfo, getJGDevice(activity), gameroleinfo, jgOrderInfo);
        Log.d("jg", jgUserInfo.toString());
        Log.d("jg", gameroleinfo.toString());
        Log.d("jg", jgOrderInfo.toString());


    }


    /**
     * Called from the exit notifier in Tsdk just before the activity finishes and the process
     * ends.
     */
    public void setJGExit(Activity activity) {
        Sdk.getInstance().sdkExitSuccess(activity, getJGDevice(activity));
    }


    /**
     * Reads ANDROID_ID through the activity's content resolver.
     */
    private final String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


}
