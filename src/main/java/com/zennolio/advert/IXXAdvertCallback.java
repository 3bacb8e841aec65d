package com.zennolio.advert;

/**
 * 广告回调: init, load, play and close steps of one advert, as the game sees them.
 */
public interface IXXAdvertCallback {

    /**
     * 广告初始化成功
     */
    void onInit();

    /**
     * 广告加载成功
     */
    void onLoad();

    /**
     * 广告初始化/加载/播放失败
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 广告开始播放
     */
    void onPlayStart();

    /**
     * 广告播放完成
     */
    void onPlayComplete();

    /**
     * 广告奖励发放
     */
    void onReward(XXReward reward);

    /**
     * 广告关闭
     */
    void onAdvertClose();
}
