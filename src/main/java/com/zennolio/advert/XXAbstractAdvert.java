/*
 * Base class for one ad provider, kept as a single object that runs from setup through playback.
 * init fetches the ad parameters over HTTP, stores the media id and position id from the response,
 * and passes control to the subclass's doADInit only when at least one of them is set; any other
 * outcome goes to the callback's onError with -10. The base load gives the object a fresh advert
 * id and registers it with the XXAdvertReporter singleton, so the on*Report methods below, which
 * forward to that singleton, count against this ad. show keeps the caller's callback, and destroy
 * drops it.
 */
package com.zennolio.advert;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

public abstract class XXAbstractAdvert {
    private static final String TAG = "xinxinAdv";

    private String advertId;
    /**
     * Read by XXAdvertManager to decide whether init must run again; the base init never sets it,
     * so a subclass has to call setInitSuccess.
     */
    private boolean initSuccess;

    /**
     * 广告接口返回参数
     */
    protected XXAdvertParam xxAdvertParam;
    /**
     * 广告加载是否成功
     */
    protected boolean isReady;
    /**
     * 广告Id
     */
    protected String mediaId;
    /**
     * 广告位置Id
     */
    protected String posId;

    /**
     * Filled by show and cleared by destroy; the callback parameters of init and load shadow this
     * field, so those paths never touch it.
     */
    protected IXXAdvertCallback xxAdvertCallback;

    /**
     * 是否init成功, 等于false需要初始化广告
     *
     * @return
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    protected void init(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        // The channel id and game id come from the manifest metadata, read as ints. The place id
        // comes from CommonFunctionUtils.getSiteId, and the domain from BaseService.
        String url = "https://face." + BaseService.getInstance().DOMAIN + "/api/index.php?c=AdReport&a=getAdParams"
                + "&mtype=" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID")
                + "&appid=" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID")
                + "&placeid=" + CommonFunctionUtils.getSiteId(activity);
        XxHttpUtils.getInstance().get().url(url).build().execute(new CallBackAdapter<XXAdvertParam>(XXAdvertParam.class) {
            @Override
            protected void onNext(XXAdvertParam result) {
                // The response is stored before it is checked, so a null result also replaces any
                // earlier parameters.
                XXAbstractAdvert.this.xxAdvertParam = result;
                if (xxAdvertParam != null && xxAdvertParam.getData() != null) {
                    mediaId = xxAdvertParam.getData().getChannel_mediaid();
                    posId = xxAdvertParam.getData().getChannel_siteid();
                    Log.i(TAG, "mediaId:" + mediaId + ", posId:" + posId);
                    // The request is rejected only when both ids are empty. For example, mediaId
                    // "" with posId "123" still goes on to doADInit.
                    if (TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(posId)) {
                        xxAdvertCallback.onError(-10, "广告参数未配置!");
                        return;
                    }
                    doADInit(activity, xxAdvertCallback);
                } else {
                    xxAdvertCallback.onError(-10, "获取广告参数异常!");
                }
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                // The server's code is not passed on: every fetch failure reaches the caller as
                // -10.
                xxAdvertCallback.onError(-10, "获取广告参数失败!");
            }
        });
    }

    protected abstract void doADInit(Activity activity, IXXAdvertCallback xxAdvertCallback);

    public void load(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        // A new id is made on every load, so each attempt, retries included, is reported
        // separately. Registering this object makes the reporter's later calls apply to it.
        generateAdvertId();
        XXAdvertReporter.getInstance().setReportAdvert(this);
    }

    /**
     * 广告加载成功上报
     */
    protected void onLoadReport() {
        XXAdvertReporter.getInstance().onLoadReport();
    }

    /**
     * 广告加载失败上报
     *
     * @param msg
     */
    protected void onLoadErrorReport(String msg) {
        XXAdvertReporter.getInstance().onLoadErrorReport(msg);
    }

    /**
     * 广告播放开始上报
     */
    protected void onPlayStartReport() {
        XXAdvertReporter.getInstance().onPlayStartReport();
    }

    /**
     * 广告播放失败上报
     *
     * @param msg
     */
    protected void onPlayErrorReport(String msg) {
        XXAdvertReporter.getInstance().onPlayErrorReport(msg);
    }

    /**
     * 广告播放结束上报
     */
    protected void onPlayCompleteReport() {
        XXAdvertReporter.getInstance().onPlayCompleteReport();
    }

    /**
     * 广告奖励发放上报
     */
    protected void onRewardReport() {
        XXAdvertReporter.getInstance().onRewardReport();
    }

    /**
     * 广告关闭上报
     */
    protected void onCloseReport() {
        XXAdvertReporter.getInstance().onCloseReport();
    }

    /**
     * 广告跳过上报
     */
    protected void onSkipReport() {
        XXAdvertReporter.getInstance().onSkipReport();
    }

    /**
     * 广告点击上报
     */
    protected void onClickReport() {
        XXAdvertReporter.getInstance().onClickReport();
    }

    /**
     * Empty hook; a subclass may override it, together with cancelLoadingDialog, to show its own
     * progress UI.
     */
    protected void showLoadingDialog(Activity activity) {

    }

    protected void cancelLoadingDialog(Activity activity) {

    }

    public void destroy() {
        this.xxAdvertCallback = null;
    }

    public void show(final Activity activity, final IXXAdvertCallback xxAdvertCallback) {
        this.xxAdvertCallback = xxAdvertCallback;
    }

    /**
     * MD5 of the app key joined with the current time in milliseconds.
     */
    private void generateAdvertId() {
        // The time is in milliseconds, so a retry 500 ms after a failed load gets its own id.
        this.advertId = MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis());
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPosId() {
        return posId;
    }

}
