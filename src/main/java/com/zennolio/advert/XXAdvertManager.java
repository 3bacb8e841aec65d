/*
 * Singleton that runs the ad flow init, then load, then show, against one XXAbstractAdvert. That
 * object is found by reflection, with XXTestAdvert as the fallback. Init failures are retried at
 * once, and load failures are retried after 500 ms on a Timer whose task goes back to the UI
 * thread. Both phases share one static retry counter, which is reset to 0 after each success and
 * after a final failure, so each phase gets up to two retries. A loading dialog is shown before
 * load and dismissed when load ends.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.util.Log;

import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class XXAdvertManager {

    private static final String TAG = "xinxinAdv";

    private XXAbstractAdvert xxAdvert;

    /**
     * Creates the single instance lazily on the first call; later calls return the same object.
     */
    public static XXAdvertManager getInstance() {
        if (instance == null) {
            synchronized (XXAdvertManager.class) {
                if (instance == null) {
                    instance = new XXAdvertManager();
                }
            }
        }
        return instance;
    }

    private static XXAdvertManager instance;

    private XXAdvertManager() {

    }

    /**
     * One counter for both phases. Because a successful init resets it, load still gets its own
     * two retries afterwards.
     */
    private static int retryCount = 0;
    private Timer retryTimer;

    /**
     * Any of the three caught reflection errors, for example no channel class in the APK, makes
     * the manager fall back to the simulated XXTestAdvert.
     */
    private XXAbstractAdvert getAdvertObj() {
        try {
            Class<?> advertClass = Class.forName("com.xx.advert.impl.XXAdvert");
            Log.i(TAG, "run channel ad");
            return (XXAbstractAdvert) advertClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return new XXTestAdvert();
    }

    public void showAdvert(final Activity activity, final IXXAdvertCallback callback) {
        // An advert object is reused only after its init has succeeded. Otherwise a new object is
        // created and initialised, and its onInit goes on to load and show.
        if (xxAdvert != null && xxAdvert.isInitSuccess()) {
            Log.i(TAG, "xinxin advert has init success");
            showLoadingDialog(activity);
            loadAndShowAdvert(activity, callback);
        } else {
            xxAdvert = getAdvertObj();
            initAdvert(activity, callback);
        }
    }

    private void initAdvert(final Activity activity, final IXXAdvertCallback callback) {
        xxAdvert.init(activity, new XXAdvertCallback() {
            @Override
            public void onInit() {
                super.onInit();
                retryCount = 0;
                Log.i(TAG, "ad init success");
                callback.onInit();
                showLoadingDialog(activity);
                loadAndShowAdvert(activity, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                Log.i(TAG, "init error:" + errorMsg);
                //最多重试2次广告初始化
                if (retryCount < 2) {
                    retryCount++;
                    Log.i(TAG, "advert retry init count: " + retryCount);
                    initAdvert(activity, callback);
                } else {
                    retryCount = 0;
                    Log.e(TAG, "advert init failed after retry 3 count");
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    private void loadAndShowAdvert(final Activity activity, final IXXAdvertCallback callback) {
        xxAdvert.load(activity, new XXAdvertCallback() {
            @Override
            public void onError(int errorCode, final String errorMsg) {
                super.onError(errorCode, errorMsg);
                Log.i(TAG, "load error:" + errorMsg);
                //最多重试2次广告加载
                if (retryCount < 2) {
                    retryCount++;
                    Log.i(TAG, "advert retry load count: " + retryCount);
                    // The earlier Timer is cancelled so that only one delayed retry is ever
                    // pending.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    retryTimer = new Timer();
                    retryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the reload is posted
                            // back to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadAndShowAdvert(activity, callback);
                                }
                            });
                        }
                    }, 500);
                } else {
                    // On final failure the dialog is closed and the counter cleared, so the next
                    // showAdvert starts with a full set of retries.
                    cancelLoadingDialog(activity);
                    retryCount = 0;
                    Log.e(TAG, "advert load failed after retry 3 count");
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoad() {
                cancelLoadingDialog(activity);
                Log.i(TAG, "load success");
                retryCount = 0;
                callback.onLoad();
                // show gets the caller's own callback, so playback, reward and close events go
                // straight to the game.
                xxAdvert.show(activity, callback);
            }
        });
    }

    /**
     * Both dialog helpers post to the UI thread, so they can be called from ad callbacks on any
     * thread.
     */
    private void showLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxLoadingDialog.showDialogForLoading(activity);
            }
        });
    }

    private void cancelLoadingDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxLoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * Clears the advert's stored callback and stops any pending load retry. The advert object
     * itself is kept, so a later showAdvert can reuse it if its init had succeeded.
     */
    public void destroy() {
        if (xxAdvert != null) {
            xxAdvert.destroy();
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }
}
