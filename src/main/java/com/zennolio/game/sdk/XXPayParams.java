/*
 * A mutable bean that carries one order from the game to the pay plugin. ExampleGameActivity sets
 * every field before calling XXSDK.pay, and b.pay passes the object on to Tsdk.paySDK unchanged.
 * No field is checked, defaulted or derived, so a field never set stays null for strings and 0 for
 * numbers.
 */
package com.zennolio.game.sdk;

/**
 * 游戏下单参数
 */
public class XXPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A unit price, not a total: ExampleGameActivity sends price 6 with buyNum 1, and no total is
     * computed here.
     */
    private double price;//金额(元)
    private int buyNum;
    /**
     * The game's own order id; nothing here checks that it is unique, and ExampleGameActivity
     * builds it from the current millisecond.
     */
    private String orderID;//游戏订单号
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int while vip is a String, so mapping them to or from string-typed role data
     * needs a conversion.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Free-form text; ExampleGameActivity sends "0".
     */
    private String vip;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
