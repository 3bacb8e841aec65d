/*
 * Singleton that reports game lifecycle events to a statistics server. Each public event method
 * checks its arguments for null, fills a map with a "type" value and event fields, and merges it
 * with the device fields in getSendParam. doStatistics then POSTs the resulting JSON to the given
 * path through ThreadRunnable. sdkInitSuccess also sends a signed GET through getSendParam2. If
 * that response carries code 100, 200 or 300, a toast is shown and the process is killed five
 * seconds later. The Activity arguments are used only by that GET's callback.
 */
package com.data.jg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.data.jg.util.RequestCallback;
import com.data.jg.util.ThreadRunnable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	/**
	 * 初始化SDK成功回调
	 * 
	 * @param deviceInfo
	 **/
	public void sdkInitSuccess(Activity mContext,JGDeviceInfo deviceInfo) {
		Log.d("jg_data_sdk", "jg_data_sdk统计");
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "success");
		String product_code = deviceInfo.getProduct_code();
		// The real channel code, not channel_code, goes to the check request as channel_id.
		String channel_code = deviceInfo.getReal_channel_code();
		String device_id = deviceInfo.getDevice_id();
		// The check request's result does not hold back the /sdk_init report below; the report is
		// sent whatever the check returns.
		getInstance().getSendParam2(mContext,product_code,channel_code,device_id);
		Log.d("jg_data_sdk", "sdkInitSuccess  \n" + deviceInfo.toString());
		doStatistics("/sdk_init", getSendParam(lp, deviceInfo));
	}

	/**
	 * 退出SDK成功回调
	 **/
	public void sdkExitSuccess(Activity mContext,JGDeviceInfo deviceInfo) {
		// Like sdkInitSuccess and userLogin, this has no null check, so a null deviceInfo throws a
		// NullPointerException inside getSendParam.
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "success");
		Log.d("jg_data_sdk", "sdkExitSuccess ");
		doStatistics("/sdk_exit", getSendParam(lp, deviceInfo));
	}
	
	public void userLogin(Activity mContext,JGDeviceInfo deviceInfo) {
		HashMap<String, String> lp = new HashMap<String, String>();
		// Shares the "/user_login" path with userLoginSuccess; only type "start" versus "success"
		// tells the two apart.
		lp.put("type", "start");
		Log.d("jg_data_sdk", "userLogin ");
		doStatistics("/user_login", getSendParam(lp, deviceInfo));
	}

	/**
	 * 调用sdk登陆成功时
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void userLoginSuccess(Activity mContext,JGUserInfo userInfo,
			JGDeviceInfo deviceInfo) {
		// Missing arguments drop the event silently, with nothing sent or logged.
		if (userInfo == null || deviceInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "success");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		Log.d("jg_data_sdk", "userLoginSuccess \n" + userInfo.toString());
		doStatistics("/user_login", getSendParam(lp, deviceInfo));
	}

	/**
	 * 退出登录
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void userLogout(Activity mContext,JGUserInfo userInfo,
			JGDeviceInfo deviceInfo) {
		if (userInfo == null || deviceInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		// userLogout ("start") and userLogoutSuccess ("success") post to the same "/user_logout"
		// path.
		lp.put("type", "start");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		Log.d("jg_data_sdk", "userLogout ");
		doStatistics("/user_logout", getSendParam(lp, deviceInfo));
	}

	/**
	 * 退出登录成功
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void userLogoutSuccess(Activity mContext,JGUserInfo userInfo,
			JGDeviceInfo deviceInfo) {
		if (userInfo == null || deviceInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "success");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		Log.d("jg_data_sdk", "userLogoutSuccess ");
		doStatistics("/user_logout", getSendParam(lp, deviceInfo));
	}

	/**
	 * 订单
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void pay(Activity mContext,JGUserInfo userInfo, JGDeviceInfo deviceInfo,
			JGGameRoleInfo gameRoleInfo, JGOrderInfo orderInfo) {
		// All four objects are required; if any is null, no order event is sent.
		if (userInfo == null || deviceInfo == null || gameRoleInfo == null
				|| orderInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "start");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		lp.put("role_id", gameRoleInfo.getRole_id());
		lp.put("role_name", gameRoleInfo.getRole_name());
		lp.put("server_id", gameRoleInfo.getServer_id());
		lp.put("server_name", gameRoleInfo.getServer_name());
		lp.put("order_id", orderInfo.getOrder_id());
		// The server keys are "good_id" and "good_name", though the values come from the goods_*
		// getters.
		lp.put("good_id", orderInfo.getGoods_id());
		lp.put("good_name", orderInfo.getGoods_name());
		// Numbers are turned into strings with String.valueOf, so an amount of 6 is sent as "6".
		lp.put("amount", String.valueOf(orderInfo.getAmount()));
		lp.put("count", String.valueOf(orderInfo.getCount()));
		lp.put("price", String.valueOf(orderInfo.getPrice()));
		Log.d("jg_data_sdk", "pay  \n" + orderInfo.toString());
		doStatistics("/pay", getSendParam(lp, deviceInfo));
	}

	/**
	 * 创建角色
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void createRole(Activity mContext,JGUserInfo userInfo, JGDeviceInfo deviceInfo,
			JGGameRoleInfo gameRoleInfo) {
		if (userInfo == null || deviceInfo == null || gameRoleInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		// createRole, setRoleInfo and roleLevelup post identical fields to "/role"; only type
		// (create, set, levelup) separates them.
		lp.put("type", "create");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		lp.put("role_id", gameRoleInfo.getRole_id());
		lp.put("role_name", gameRoleInfo.getRole_name());
		lp.put("server_id", gameRoleInfo.getServer_id());
		lp.put("server_name", gameRoleInfo.getServer_name());
		lp.put("level", gameRoleInfo.getLevel());
		lp.put("vip_level", gameRoleInfo.getVip_level());
		Log.d("jg_data_sdk", "createRole  \n" + gameRoleInfo.toString());
		doStatistics("/role", getSendParam(lp, deviceInfo));
	}

	/**
	 * 设置角色信息
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void setRoleInfo(Activity mContext,JGUserInfo userInfo, JGDeviceInfo deviceInfo,
			JGGameRoleInfo gameRoleInfo) {
		if (userInfo == null || deviceInfo == null || gameRoleInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "set");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		lp.put("role_id", gameRoleInfo.getRole_id());
		lp.put("role_name", gameRoleInfo.getRole_name());
		lp.put("server_id", gameRoleInfo.getServer_id());
		lp.put("server_name", gameRoleInfo.getServer_name());
		lp.put("level", gameRoleInfo.getLevel());
		lp.put("vip_level", gameRoleInfo.getVip_level());
		Log.d("jg_data_sdk", "setRoleInfo \n" + gameRoleInfo.toString());
		doStatistics("/role", getSendParam(lp, deviceInfo));
	}

	/**
	 * 角色升级
	 * 
	 * @param userInfo
	 * @see JGUserInfo
	 **/
	public void roleLevelup(Activity mContext,JGUserInfo userInfo, JGDeviceInfo deviceInfo,
			JGGameRoleInfo gameRoleInfo) {
		if (userInfo == null || deviceInfo == null || gameRoleInfo == null) {
			return;
		}
		HashMap<String, String> lp = new HashMap<String, String>();
		lp.put("type", "levelup");
		lp.put("user_id", userInfo.getUser_id());
		lp.put("user_name", userInfo.getUser_name());
		lp.put("platform_id", userInfo.getPlatform_id());
		lp.put("platform_username", userInfo.getPlatform_username());
		lp.put("role_id", gameRoleInfo.getRole_id());
		lp.put("role_name", gameRoleInfo.getRole_name());
		lp.put("server_id", gameRoleInfo.getServer_id());
		lp.put("server_name", gameRoleInfo.getServer_name());
		lp.put("level", gameRoleInfo.getLevel());
		lp.put("vip_level", gameRoleInfo.getVip_level());
		Log.d("jg_data_sdk", "roleLevelup \n" + gameRoleInfo.toString());
		doStatistics("/role", getSendParam(lp, deviceInfo));
	}

	@SuppressLint("ShowToast")
	public void getSendParam2(final Activity mContext,String product_code,String channel_code,String device_id) {
		// The trailing "?" is needed because HttpGetRequest appends its parameters straight onto
		// this URL.
		String url = "https://stats.example:93/index?";
		// Seconds since the epoch, the same unit getSendParam uses for its time field.
		String time = String.valueOf(System.currentTimeMillis() / 1000L);

		new HttpGetRequest(url,product_code,channel_code,device_id,time,new RequestCallback() {
			@Override
			public void onSuccess(String message) {
				// characters 6..8 of the response carry the result code
				if (message == null || message.length() < 9) {
					return;
				}
				// This takes exactly three characters; for example a response "abcdef100xyz"
				// yields "100". Any code other than the three below is ignored.
				String result = message.substring(6, 9);
					if (result.equals("100")) {
						// Duration 0 is Toast.LENGTH_SHORT. The callback runs on the main thread
						// through MainThreadHandler, so new Handler() binds to the main looper and
						// the process is killed 5000 ms later.
						Toast.makeText(mContext, "参数为空", 0 ).show();
						new Handler().postDelayed(new Runnable(){
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000);
					}
					if (result.equals("200")) {
						Toast.makeText(mContext, "签名错误", 0 ).show();
						new Handler().postDelayed(new Runnable(){
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000);
					}
					if (result.equals("300")) {
						Toast.makeText(mContext, "参数错误", 0 ).show();
						new Handler().postDelayed(new Runnable(){
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000);
					}
			}
		}).get();
	}

	// PostParam参数
	private String getSendParam(HashMap<String, String> lp,
			JGDeviceInfo deviceInfo) {
		// Device fields go in first and the event map afterwards, so a map key with the same name
		// would replace a device value. Android's JSONObject.put removes a key whose value is
		// null, so missing fields are left out, not sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			// The channel_code sent is always the literal "quick", never
			// deviceInfo.getChannel_code().
			jsonObject.put("channel_code", "quick");
			jsonObject.put("real_channel_code",
					deviceInfo.getReal_channel_code());
			jsonObject.put("device_id", deviceInfo.getDevice_id());
			jsonObject.put("device_name", deviceInfo.getDevice_name());
			jsonObject.put("ad_id", deviceInfo.getAd_id());
			jsonObject.put("device_os_v", deviceInfo.getDevice_os_v());
			jsonObject.put("sdk_v", deviceInfo.getSdk_v());
			jsonObject.put("sdk_sub_v", deviceInfo.getSdk_sub_v());
			jsonObject.put("channel_sdk_v", deviceInfo.getChannel_sdk_v());
			jsonObject.put("product_v", deviceInfo.getProduct_v());
			jsonObject.put("session_id", deviceInfo.getSession_id());
			jsonObject.put("debug", deviceInfo.getDebug());
			jsonObject.put("product_code", deviceInfo.getProduct_code());
			// Each event is stamped with its own send time in seconds.
			jsonObject.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
			for (String key : lp.keySet()) {
				jsonObject.put(key, lp.get(key));
			}
		} catch (JSONException e) {
			// On a JSONException the error is only printed, and whatever fields were already added
			// are still returned and sent.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private void doStatistics(final String url, final String sendParam) {
		Log.d("sendParam", sendParam);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// The event path is added after the /v2 base; for example "/pay" ends the URL
					// with "/v2/pay".
					URL httpurl = new URL("https://stats.example:93/v2"
							+ url);
					HttpURLConnection urlConnection = (HttpURLConnection) httpurl
							.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type",
							"application/json;charset=utf-8");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.connect();

					BufferedWriter bw = new BufferedWriter(
							new OutputStreamWriter(
									urlConnection.getOutputStream(), "UTF-8"));
					bw.write(sendParam);
					// Closing the writer flushes the JSON body; only after that does
					// getResponseCode read the server's reply.
					bw.close();

					// Only status 200 is logged as success; every other status, and any exception,
					// ends with a log entry only and no retry.
					if (urlConnection.getResponseCode() == 200)
						Log.d("http", "数据上报成功");
					else
						Log.e("http", "数据上报失败");

				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};
		// The POST runs inside ThreadRunnable's run, not in this method's own body.
		ThreadRunnable.getInstance().run(r);
	}

}
