/*
 * A lazily created singleton that sends one GET per advert event. setReportAdvert must run before
 * any report, because report reads the advert, media and position ids from that advert with no
 * null check. Each public method only picks the event name; only the two error reports pass a
 * message.
 */
package com.zennolio.advert;

import android.util.Log;

import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;

/**
 * 广告事件上报. Each report is a GET to the AdReport API with the advert, media and position ids of
 * the advert set by setReportAdvert (XXAbstractAdvert.load points it at the loading advert).
 */
public class XXAdvertReporter {
    /**
     * Log tag for successful reports.
     */
    private static final String TAG = "xinxinAdv";

    private static XXAdvertReporter instance;

    /**
     * The advert whose ids go into every report until it is replaced.
     */
    private XXAbstractAdvert reportAdvert;

    private XXAdvertReporter() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static XXAdvertReporter getInstance() {
        if (instance == null) {
            synchronized (XXAdvertReporter.class) {
                if (instance == null) {
                    instance = new XXAdvertReporter();
                }
            }
        }
        return instance;
    }

    public void setReportAdvert(XXAbstractAdvert reportAdvert) {
        this.reportAdvert = reportAdvert;
    }

    public void onLoadReport() {
        report("load", "");
    }

    public void onLoadErrorReport(String msg) {
        report("load_error", msg);
    }

    public void onPlayStartReport() {
        report("play_start", "");
    }

    public void onPlayErrorReport(String msg) {
        report("play_error", msg);
    }

    public void onPlayCompleteReport() {
        report("play_complete", "");
    }

    public void onRewardReport() {
        report("reward", "");
    }

    public void onCloseReport() {
        report("close", "");
    }

    public void onSkipReport() {
        report("skip", "");
    }

    public void onClickReport() {
        report("click", "");
    }

    private void report(final String event, String msg) {
        // The URL is rebuilt on every call from BaseService's DOMAIN, so a change to DOMAIN takes
        // effect on the next report.
        String url = "https://face." + BaseService.getInstance().DOMAIN + "/api/index.php?c=AdReport&a=report";
        // Sends five query parameters: event, advertid, mediaid, posid and msg, where msg is the
        // value passed in for error reports.
        XxHttpUtils.getInstance().get().url(url)
                .addParams("event", event)
                .addParams("advertid", reportAdvert.getAdvertId())
                .addParams("mediaid", reportAdvert.getMediaId())
                .addParams("posid", reportAdvert.getPosId())
                .addParams("msg", msg)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    // Only success is overridden, and it only logs, so a failed report changes
                    // nothing for the caller.
                    @Override
                    protected void onNext(BaseData baseData) {
                        Log.i(TAG, "advert report " + event + " ok");
                    }
                });
    }
}
