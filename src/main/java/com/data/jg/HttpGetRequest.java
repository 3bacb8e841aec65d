/*
 * Builds and sends one signed GET request. The constructor signs game_id, device_id and time with
 * an MD5 hex digest, appends all parameters and the sign to the given URL, and wraps the caller's
 * callback in a MainThreadHandler. get() then sets the method and calls the inherited start();
 * results come back through onReceiveData and onError and are forwarded to the callback.
 * channel_id is sent in the query but is not part of the signed string.
 */
package com.data.jg;

import android.annotation.SuppressLint;
import android.util.Log;

import com.data.jg.util.HttpBaseRequest;
import com.data.jg.util.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**

 *

 * Get请求

 */

@SuppressLint("DefaultLocale")
public class HttpGetRequest extends HttpBaseRequest {

    /**
     * One per request; it carries this request's callback to the main looper.
     */
    private MainThreadHandler mainHandler;

    /**

     * 构造方法

     *

     * @param urlString 请求地址

     * @param game_id 游戏Id

     * @param channel_id 渠道Id

     * @param device_id 设备Id

     * @param time 时间戳（秒）

     * @param callback 请求回调

     */

    public HttpGetRequest(String urlString, String game_id,String channel_id,String device_id,String time, RequestCallback callback) {

        super();

        // The URL must already end with "?" or "&", because init appends "game_id=..." straight
        // onto it.
        url = urlString;

        Log.d("jg_data_sdk-", "game_id :" + game_id);
        Log.d("jg_data_sdk-", "channel_id :" + channel_id);
        Log.d("jg_data_sdk-", "device_id :" + device_id);

        // The signed fields have a fixed order; for example game_id=g1, device_id=d1, time=100
        // gives "game_id=g1&device_id=d1&time=100".
        String sign = String.format("game_id=%s&device_id=%s&time=%s", game_id,device_id,time);

        String Md5_sign = md5Sign(sign);

        // The handler exists before init builds the URL, so it is in place before get() can start
        // the request.
        mainHandler = new MainThreadHandler(callback);



        init(game_id,channel_id,device_id,time,Md5_sign);
    }

    /**
     * MD5签名，返回小写十六进制
     *
     */
    public static String md5Sign(String string) {
        byte[] hash;
        try {
            // The string is hashed as UTF-8 bytes, and MD5 yields 16 bytes, so the result is 32
            // hex characters.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so byte 0x0A would give "a"; the added "0"
            // makes it "0a" and keeps every byte at two characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString().toLowerCase();
    }

    /**
     * 初始化参数并添加到url后
     *
     */
    private void init(String game_id,String channel_id,String device_id,String time,String sign) {

        setContentType("application/json");

        // The parameters are appended in a fixed order, with sign last.
        url = String.format("%sgame_id=%s&channel_id=%s&device_id=%s&time=%s&sign=%s", url,game_id,channel_id,device_id,time,sign);

    }

    /**
     * 发起Get请求

     */

    public void get() {

        setRequestMethod("GET");

        // The method must be set before start() so the inherited request uses GET.
        start();

    }

    @Override

    protected void onReceiveData(final String data) {

        // Whatever thread calls this, the handler posts the callback to the main looper.
        mainHandler.onSuccess(data);

    }

    @Override

    protected void onError(final int errCode, final String message) {

        mainHandler.onFailure(errCode, message);

    }

}
