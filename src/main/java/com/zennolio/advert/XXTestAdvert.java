/*
 * Simulated ad provider used when no channel class is found. It skips the network, answers every
 * step after 1000 ms on the main looper, and alternates failure and success through static flags.
 * Both flags start true, so the first init fails and the second succeeds, and loads alternate the
 * same way; under the manager's retries, each phase therefore succeeds on its second attempt.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.os.Handler;

public class XXTestAdvert extends XXAbstractAdvert {

    private static boolean simulateInitFail = true;
    private static boolean simulateLoadFail = true;

    @Override
    protected void init(Activity activity, IXXAdvertCallback xxAdvertCallback) {
        doADInit(activity, xxAdvertCallback);
    }

    @Override
    protected void doADInit(Activity activity, final IXXAdvertCallback onInitCallback) {
        // Set at once and again when the delayed result fires. The flag flips only after the
        // callback, so the next call gets the opposite result.
        setInitSuccess(!simulateInitFail);
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitSuccess(!simulateInitFail);
                if (simulateInitFail) {
                    onInitCallback.onError(-10, "simulate init error!");
                } else {
                    onInitCallback.onInit();
                }
                simulateInitFail = !simulateInitFail;
            }
        }, 1000);
    }

    @Override
    public void load(Activity activity, final IXXAdvertCallback loadCallback) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (simulateLoadFail) {
                    loadCallback.onError(-20, "simulate load error!");
                } else {
                    loadCallback.onLoad();
                }
                simulateLoadFail = !simulateLoadFail;
            }
        }, 1000);
    }

    @Override
    public void show(Activity activity, final IXXAdvertCallback showCallback) {
        // Playback start is reported at once; complete, reward and close follow together one
        // second later.
        showCallback.onPlayStart();
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showCallback.onPlayComplete();
                showCallback.onReward(new XXReward());
                showCallback.onAdvertClose();
            }
        }, 1000);
    }

    @Override
    public void destroy() {

    }
}
