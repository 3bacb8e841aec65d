/*
 * Lazily created singleton holding the SDK server address; BASE_URL is built from DOMAIN, so
 * changing DOMAIN changes every request built on it.
 */
package com.zennolio.gamesdk.net.service;

/**
 * 服务器地址设置
 */
public class BaseService {
    private static BaseService instance;

    public final String DOMAIN = "xinxin.example";
    /**
     * SDK 服务器 (表单 POST, 参数 do 区分接口)
     */
    public final String BASE_URL = "http://api." + DOMAIN + "/api/index.php";

    public static synchronized BaseService getInstance() {
        if (instance == null) {
            instance = new BaseService();
        }
        return instance;
    }
}
