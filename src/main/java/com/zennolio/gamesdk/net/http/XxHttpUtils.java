/*
 * Small HTTP client built on HttpURLConnection. A RequestBuilder collects the method, URL, form
 * parameters and an optional progress dialog. build wraps it in a RequestCall, whose execute runs
 * the request on a new thread and posts the outcome to the main looper, where the dialog is closed
 * and the Callback is called. A transport failure or a non-200 status becomes onError(-1, text);
 * any body is handed to Callback.onResponse for parsing and the ret check.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求: XxHttpUtils.getInstance().postBASE_URL().addDo(..).addParams(..).build().execute(callback).
 * 请求在工作线程执行, 回调回到主线程.
 */
public class XxHttpUtils {
    private static XxHttpUtils instance;
    /**
     * In milliseconds, used for both connect and read, so a stalled server fails after about 15
     * seconds in each phase.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized XxHttpUtils getInstance() {
        if (instance == null) {
            instance = new XxHttpUtils();
        }
        return instance;
    }

    /**
     * 向 SDK 服务器 POST 表单
     */
    public RequestBuilder postBASE_URL() {
        // BASE_URL is read each time a builder is made; it is not cached here.
        return new RequestBuilder("POST").url(BaseService.getInstance().BASE_URL);
    }

    public RequestBuilder get() {
        // No URL is set, so url must be called before execute.
        return new RequestBuilder("GET");
    }

    public class RequestBuilder {
        private final String method;
        private String url;
        /**
         * Insertion order is kept, so the form lists params in the order they were added; a
         * repeated key keeps its first position but takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private boolean showDialog;
        private Activity activity;
        private String dialogText;

        RequestBuilder(String method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addDo(String doName) {
            // Stored as the ordinary param do, so a second addDo replaces the first.
            params.put("do", doName);
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * 请求期间显示进度框
         */
        public RequestBuilder isShowprogressDia(boolean show, Activity activity, String text) {
            this.showDialog = show;
            this.activity = activity;
            this.dialogText = text;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public class RequestCall {
        private final RequestBuilder request;
        private ProgressDialog dialog;

        RequestCall(RequestBuilder request) {
            this.request = request;
        }

        public <T extends BaseData> void execute(final Callback<T> callback) {
            // The dialog is shown only when both the flag and an Activity were given.
            // runOnUiThread runs at once when already on the UI thread and posts the work
            // otherwise.
            if (request.showDialog && request.activity != null) {
                request.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = ProgressDialog.show(request.activity, "", request.dialogText);
                    }
                });
            }
            // Each execute starts its own thread; there is no pool or queue, so parallel calls all
            // run at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = null;
                    String error = null;
                    try {
                        // Only IOException becomes an error; the outcome is carried to the main
                        // thread through the final copies below.
                        body = request();
                    } catch (IOException e) {
                        Log.i("xinxin", "request fail:" + request.url + " " + e);
                        error = e.toString();
                    }
                    final String fBody = body;
                    final String fError = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Closed before the callback runs, whether the request succeeded or
                            // failed.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A transport error skips parsing and reaches onError with -1 and the
                            // exception text.
                            if (fError != null) {
                                callback.onError(-1, fError);
                            } else {
                                callback.onResponse(fBody);
                            }
                        }
                    });
                }
            }).start();
        }

        private String request() throws IOException {
            String form = encode(request.params);
            String url = request.url;
            boolean post = "POST".equals(request.method);
            // GET carries the form in the query: a URL that already contains ? gets &do=x
            // appended, and one without gets ?do=x. POST sends the form as the body instead.
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod(request.method);
                if (post) {
                    conn.setDoOutput(true);
                    // The body is written in UTF-8 to match the charset declared here.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(form.getBytes("UTF-8"));
                    os.close();
                }
                // Reading the response code sends the request. Any status other than 200, even
                // another 2xx, is thrown as IOException and ends as onError(-1).
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                }
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                is.close();
                // The reply is decoded as UTF-8 whatever charset the server names.
                return out.toString("UTF-8");
            } finally {
                // Runs on success and on every exception, so the connection is released either
                // way.
                conn.disconnect();
            }
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded string: {do=third_login, userID=a b} becomes
     * do=third_login&userID=a+b, since URLEncoder turns spaces into plus signs. A null value is
     * sent as an empty one.
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
