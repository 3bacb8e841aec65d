/*
 * Sends crash reports as JSON over HTTP from the reporting thread that ZDCrash owns. doAction
 * hands report() to that thread's looper, or runs it in place when already on it. report picks the
 * endpoint by action and builds the shared fields in getBaseParams. For a crash log it reads the
 * file through readFile before post sends it. setAction must be called before doAction; a task
 * left at the default action 0 sends nothing.
 */
package org.renreria.crash.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennolio.gamesdk.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.renreria.crash.CrashConfig;
import org.renreria.crash.Logger;
import org.renreria.crash.ZDCrash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import xcrash.TombstoneManager;

/**
 * 崩溃上报任务，在 ZDCrash 的上报线程(OnLineThread)里执行。
 * action 1：启动上报；action -1：发送 logPath 的崩溃日志，发送成功后删除日志（失败则留给 reportCrash 再发）
 */
public class XXReportTask {
    private static final String HOST = "http://crash.xinxin.example/";
    private static final String START_URL = HOST + "crash/start"; // 启动上报
    private static final String CRASH_URL = HOST + "crash/log";   // 崩溃日志上报

    private final String logPath;
    private final CrashConfig crashConfig;
    /**
     * Besides being the dispatch key in report, it is also sent as the "action" field and printed
     * in the post log line.
     */
    private int action;

    public XXReportTask(String logPath, CrashConfig crashConfig) {
        this.logPath = logPath;
        this.crashConfig = crashConfig;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void doAction() {
        Looper looper = ZDCrash.getInstance().getOnLineThread().getLooper();
        // Already on the reporting thread, the call runs inline. Posting and then awaiting here
        // would block the only thread that could run the posted job.
        if (Looper.myLooper() == looper) {
            report();
            return;
        }
        // The latch is released in finally, so a report that throws still lets a waiting crash
        // caller return.
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                try {
                    report();
                } finally {
                    done.countDown();
                }
            }
        });
        // A start report (action 1) returns at once and finishes in the background. Only the
        // crash-log send blocks the caller.
        if (action == -1) {
            // 崩溃回调返回后进程随即结束，等日志发完再返回
            try {
                done.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure, whether network, JSON or file, is logged and swallowed so the caller never sees
     * it. For action -1 a failed send leaves the log file in place.
     */
    private void report() {
        try {
            if (action == 1) {
                post(START_URL, getBaseParams());
            } else if (action == -1) {
                File file = new File(logPath);
                JSONObject params = getBaseParams();
                params.put("log", readFile(file));
                // Deletion happens only when post returns true, that is on HTTP 200. Any other
                // code, or an exception, keeps the file.
                if (post(CRASH_URL, params)) {
                    TombstoneManager.deleteTombstone(file);
                    Logger.i("crash log sent and deleted: " + logPath);
                }
            }
        } catch (Exception e) {
            Log.e(Logger.TAG, "crash report failed", e);
        }
    }

    /**
     * The fields are rebuilt on each call, so each send carries a fresh time. A null oaid is sent
     * as an empty string rather than being dropped from the JSON.
     */
    private JSONObject getBaseParams() throws JSONException {
        ZDCrash crash = ZDCrash.getInstance();
        Context context = crash.getContext();
        JSONObject params = new JSONObject();
        params.put("action", action);
        params.put("trace_id", crash.getTraceId());
        params.put("platform", crashConfig.getPlatform());
        params.put("sdk_version", crashConfig.getSdkVersion());
        params.put("app_id", crashConfig.getAppId());
        params.put("oaid", crash.getOaid() == null ? "" : crash.getOaid());
        params.put("device_id", Util.getDeviceParams(context));
        params.put("device_name", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        // Unix time in whole seconds, for example 12345678 ms gives "12345".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        return params;
    }

    /**
     * Reads the whole file into memory, then keeps only the text before the first NUL. For
     * example, the bytes "abc\0\0" give "abc", and a file with no NUL comes back whole.
     */
    private String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens before the NUL search. In UTF-8 only the character U+0000 encodes
            // to a zero byte, so the cut lands at the same place it would in bytes.
            String log = new String(out.toByteArray(), StandardCharsets.UTF_8);
            int end = log.indexOf('\0'); // xCrash 把日志写进预先补零的占位文件，日志之后是补零部分
            return end < 0 ? log : log.substring(0, end);
        } finally {
            in.close();
        }
    }

    /**
     * POST json，服务器回 200 时为成功
     */
    private boolean post(String url, JSONObject params) throws IOException {
        // Each timeout is 5000 ms, covering the connect and each read. Connection failures throw
        // out to report, which treats them as a failed send.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        OutputStream os = conn.getOutputStream();
        os.write(params.toString().getBytes(StandardCharsets.UTF_8));
        os.close();
        // The response body is never read; only the status code decides success.
        int code = conn.getResponseCode();
        conn.disconnect();
        Logger.i("report " + url + " action " + action + " code " + code);
        // Only 200 counts as success, so for example 201 or 204 keeps a crash log for a later
        // retry.
        return code == HttpURLConnection.HTTP_OK;
    }
}
