/*
 * The response of the advert parameter call, extending BaseData with a nested data object that
 * holds the channel's media id and position id. Both classes have only getters.
 */
package com.zennolio.advert;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * 广告参数接口(AdReport getAdParams)返回: the channel's media id and position id.
 */
public class XXAdvertParam extends BaseData {

    /**
     * Stays null until set from the response; getData can return null.
     */
    private AdvertData data;

    public AdvertData getData() {
        return data;
    }

    public static class AdvertData {
        /**
         * 渠道广告媒体Id
         */
        private String channel_mediaid;
        /**
         * 渠道广告位置Id
         */
        private String channel_siteid;

        public String getChannel_mediaid() {
            return channel_mediaid;
        }

        public String getChannel_siteid() {
            return channel_siteid;
        }
    }
}
