package com.zennolio.gamesdk.net.model;

/**
 * 服务器应答的公共部分: ret (结果码) 与 msg
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
