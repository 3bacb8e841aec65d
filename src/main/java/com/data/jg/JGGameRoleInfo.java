/*
 * Holds one role's server and role fields with plain getters and setters. All fields are strings,
 * including level and VIP level, and nothing is checked or converted.
 */
package com.data.jg;

public class JGGameRoleInfo {

	private String server_id; // server id 区服id
	private String server_name; // server name 区服名
	private String role_id; // role id 角色id
	private String role_name; // role name 角色名
	private String level; // role level 角色等级
	private String vip_level; // vip level vip等级

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	/**
	 * Writes a header line, then one "[name=value]" line per field; the last line has no newline.
	 * A field never set prints as "null", and a level of "1" gives "[level=1]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[GameRoleInfo ;]\n");
		sb.append("[server_id=" + getServer_id() + "]\n");
		sb.append("[server_name=" + getServer_name() + "]\n");
		sb.append("[role_id=" + getRole_id() + "]\n");
		sb.append("[role_name=" + getRole_name() + "]\n");
		sb.append("[level=" + getLevel() + "]\n");
		sb.append("[vip_level=" + getVip_level() + "]");
		return sb.toString();
	}

}
