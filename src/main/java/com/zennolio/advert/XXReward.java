package com.zennolio.advert;

/**
 * 广告奖励, passed to onReward when the advert has been watched. The test advert gives an empty one.
 */
public class XXReward {

}
