/*
 * Has the same methods and signatures as the Activity lifecycle callbacks, so a forwarder such as
 * ExampleGameActivity can pass its arguments straight through, for example onActivityResult's
 * request code, result code and Intent.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调, 由 XXSDK 转发
 */
public interface IActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
