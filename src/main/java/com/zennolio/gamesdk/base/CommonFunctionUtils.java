/*
 * Reads agent_id and site_id from the developer params on each call; a key missing from the config
 * gives null.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;

import com.zennolio.game.sdk.XXPluginFactory;

/**
 * 开发者配置中的渠道信息
 */
public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return XXPluginFactory.getInstance().getSDKParams(context).getString("agent_id");
    }

    public static String getSiteId(Context context) {
        return XXPluginFactory.getInstance().getSDKParams(context).getString("site_id");
    }
}
