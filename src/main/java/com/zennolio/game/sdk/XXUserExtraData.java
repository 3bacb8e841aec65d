/*
 * Plain data holder that the game fills with role and server details and passes to
 * XXSDK.submitExtraData, which hands it to the user plugin.
 */
package com.zennolio.game.sdk;

/**
 * 游戏上报的角色数据
 */
public class XXUserExtraData {
    /**
     * 2 创建角色, 3 进入游戏, 4 角色升级; 其他类型不上报渠道
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String serverID;
    private String serverName;
    /**
     * balance is kept as a string, so its format is whatever the game supplies.
     */
    private String balance;
    private int vip;
    private long roleCreateTime;//秒, 0 表示用当前时间
    private String guildId;
    private String guildName;
    private int gender;
    /**
     * power is a long, so values beyond the int range still fit.
     */
    private long power;
    /**
     * professionid and profession are separate fields, a number and a string, and each is set on
     * its own.
     */
    private int professionid;
    private String profession;

    /**
     * The getters and setters do no checking; unset ints and longs stay 0 and unset strings stay
     * null.
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * There is no range check: a type outside the listed ones is stored as given.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * The value is in seconds; a System.currentTimeMillis value would be about a thousand times
     * too large.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
