/*
 * Holds the device, channel and product fields sent with each statistics event. Sdk.getSendParam
 * copies them into the JSON body, and sdkInitSuccess reads the product code, real channel code and
 * device id for its signed check. The accessors are plain getters and setters, except getSdk_v,
 * getSdk_sub_v and getSession_id. Each of those overwrites its field with a fixed value before
 * returning it, so a value given to the matching setter is never read back. toString formats the
 * fields for debug logs.
 */
package com.data.jg;

public class JGDeviceInfo {

	private String product_code; // jgprpduct code 游戏key
	private String channel_code; // channel code 渠道标识
	private String real_channel_code; // real channel code 真实渠道号
	private String device_id; // device id
	private String device_name; // device name -- Android --IOS
	private String device_os_v; // device os versin
	private String ad_id; // ad_id
	private String sdk_v; // sdk version
	private String sdk_sub_v; // sdk subversion
	private String channel_sdk_v; // channel sdk version
	private String product_v; // product version
	private String session_id; // session id
	/**
	 * Held and sent as a string, not as a boolean.
	 */
	private String debug; // debug

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String productcode) {
		this.product_code = productcode;
	}

	public String getChannel_code() {
		return channel_code;
	}

	public void setChannel_code(String channel_code) {
		this.channel_code = channel_code;
	}

	public String getReal_channel_code() {
		return real_channel_code;
	}

	public void setReal_channel_code(String real_channel_code) {
		this.real_channel_code = real_channel_code;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_os_v() {
		return device_os_v;
	}

	public void setDevice_os_v(String device_os_v) {
		this.device_os_v = device_os_v;
	}

	public String getSdk_v() {
		// Every call replaces the field with "1.0.0", so whatever setSdk_v stored is lost the
		// first time this getter runs.
		sdk_v = "1.0.0";
		return sdk_v;
	}

	public void setSdk_v(String sdk_v) {
		this.sdk_v = sdk_v;
	}

	public String getSdk_sub_v() {
		// Like getSdk_v, this getter replaces the field with "1.0.0" on every call.
		sdk_sub_v = "1.0.0";
		return sdk_sub_v;
	}

	public void setSdk_sub_v(String sdk_sub_v) {
		this.sdk_sub_v = sdk_sub_v;
	}

	public String getChannel_sdk_v() {
		return channel_sdk_v;
	}

	public void setChannel_sdk_v(String channel_sdk_v) {
		this.channel_sdk_v = channel_sdk_v;
	}

	public String getProduct_v() {
		return product_v;
	}

	public void setProduct_v(String product_v) {
		this.product_v = product_v;
	}

	public String getSession_id() {
		// Every read returns "1" and overwrites what setSession_id stored, so each event reports
		// the same session id.
		session_id = "1";
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	/**
	 * Builds one bracketed line per field, joined by newlines; because it goes through the
	 * getters, calling it also resets the sdk and session fields to their fixed values.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[DeviceInfo ;]\n");
		sb.append("[jgprpduct_code==" + getProduct_code() + "]\n");
		sb.append("[channel_code=" + getChannel_code() + "]\n");
		sb.append("[real_channel_code=" + getReal_channel_code() + "]\n");
		sb.append("[device_id=" + getDevice_id() + "]\n");
		sb.append("[device_name=" + getDevice_name() + "]\n");
		sb.append("[device_os_v=" + getDevice_os_v() + "]\n");
		sb.append("[sdk_v=" + getSdk_sub_v() + "]\n");
		sb.append("[sdk_sub_v=" + getSdk_sub_v() + "]\n");
		sb.append("[channel_sdk_v=" + getChannel_sdk_v() + "]\n");
		sb.append("[product_v=" + getProduct_v() + "]\n");
		sb.append("[session_id=" + getSession_id() + "]\n");
		sb.append("[debug=" + getDebug() + "]\n");
		sb.append("[ad_id=" + getAd_id() + "]");
		return sb.toString();
	}

}
