/*
 * Holds a user's own id and name next to the platform id and platform username, with plain getters
 * and setters.
 */
package com.data.jg;

public class JGUserInfo {

	private String user_id; // user id 用户id
	private String user_name; // user name 用户名
	private String platform_id; // platform id 渠道用户id
	private String platform_username; // platform user name 渠道用户名

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getPlatform_username() {
		return platform_username;
	}

	public void setPlatform_username(String platform_username) {
		this.platform_username = platform_username;
	}

	/**
	 * Writes one bracketed line per field after a header line; a field never set prints as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[UserInfo ;]\n");
		sb.append("[user_id=" + getUser_id() + "]\n");
		sb.append("[user_name=" + getUser_name() + "]\n");
		sb.append("[platform_id=" + getPlatform_id() + "]\n");
		sb.append("[platform_username=" + getPlatform_username() + "]");
		return sb.toString();
	}

}
