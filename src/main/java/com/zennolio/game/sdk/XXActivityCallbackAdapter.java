/*
 * Every one of the nine bodies is empty. A subclass that overrides only onResume, for example,
 * gets no-ops for the other eight steps, and none of them call anything else.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * 空实现, 只需覆盖用到的生命周期方法
 */
public class XXActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
