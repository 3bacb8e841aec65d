package com.zennolio.advert;

/**
 * Empty IXXAdvertCallback, so a caller overrides only the steps it needs.
 */
public class XXAdvertCallback implements IXXAdvertCallback {

    @Override
    public void onInit() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onReward(XXReward reward) {

    }

    @Override
    public void onAdvertClose() {

    }
}
