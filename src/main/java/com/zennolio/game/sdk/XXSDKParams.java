/*
 * Wraps the key-value map read from the developer config, so callers look up settings by key.
 */
package com.zennolio.game.sdk;

import java.util.Map;

/**
 * 开发者配置参数 (assets/xinxin_developer_config.properties)
 */
public class XXSDKParams {
    private Map<String, String> configs;

    public XXSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * 没有该项时返回 null
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
