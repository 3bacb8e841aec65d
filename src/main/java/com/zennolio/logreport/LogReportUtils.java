/*
 * Sends behaviour logs as JSON POSTs from one background HandlerThread. onReport builds the log on
 * the caller's thread and posts a send of just that log; onIntervalReport posts an append to a
 * shared queue and schedules a single FLUSH message, which swaps in a fresh queue and sends
 * everything gathered. The queue is only touched on the handler thread, so appends and flushes run
 * one after another.
 */
package com.zennolio.logreport;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUser;
import com.zennolio.gamesdk.statistics.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 行为日志上报: onReport 立即发送; onIntervalReport 先排队, 每隔 INTERVAL 毫秒把排队的日志一起发送.
 * 排队和发送都在上报线程里进行.
 */
public class LogReportUtils {
    private static final String REPORT_URL = "http://log.xinxin.example/log/report";
    /**
     * The first queued log starts the timer and later ones join the same batch, so a queued log
     * waits at most this long.
     */
    private static final long INTERVAL = 10 * 1000L;

    private static LogReportUtils instance;

    private static final int FLUSH = 1;

    private final Handler handler;
    private JSONArray queue = new JSONArray();

    private LogReportUtils() {
        HandlerThread thread = new HandlerThread("logReport");
        thread.start();
        // This callback only ever receives FLUSH: the Runnables posted by the report methods run
        // directly and bypass it.
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 到时间: 排队的日志一起发送
                JSONArray logs = queue;
                // The queue is replaced before sending, so the batch being sent is never appended
                // to and the next queued log starts a fresh batch and timer.
                queue = new JSONArray();
                send(logs);
                return true;
            }
        });
    }

    public static synchronized LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    /**
     * 立即上报一条
     */
    public void onReport(String action, JSONObject extension) {
        final JSONObject log = buildLog(action, extension);
        // Building on the caller's thread fixes the time at the call; sending is posted because
        // network access is not allowed on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONArray logs = new JSONArray();
                logs.put(log);
                send(logs);
            }
        });
    }

    public void onIntervalReport(String action) {
        onIntervalReport(action, null);
    }

    /**
     * 排队, 到时间和其他排队的日志一起上报
     */
    public void onIntervalReport(String action, JSONObject extension) {
        final JSONObject log = buildLog(action, extension);
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.put(log);
                // Schedules a flush only if none is pending: logs at 0 s, 3 s and 8 s all go out
                // together at 10 s, and a log at 11 s starts a new wait until 21 s.
                if (!handler.hasMessages(FLUSH)) {
                    handler.sendEmptyMessageDelayed(FLUSH, INTERVAL);
                }
            }
        });
    }

    private JSONObject buildLog(String action, JSONObject extension) {
        JSONObject log = new JSONObject();
        try {
            log.put("action", action);
            // Time is whole seconds as a string, e.g. 1700000123456 ms becomes "1700000123".
            log.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
            if (extension != null) {
                log.put("ext", extension);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return log;
    }

    private void send(JSONArray logs) {
        try {
            JSONObject body = new JSONObject();
            XXUser user = XXSDK.getInstance().getUser();
            // A missing user or application gives an empty string instead of failing the report.
            body.put("uname", user == null ? "" : user.getUsername());
            Application application = XXSDK.getInstance().getApplication();
            body.put("device_id", application == null ? "" : Util.getDeviceParams(application));
            body.put("logs", logs);

            HttpURLConnection conn = (HttpURLConnection) new URL(REPORT_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            os.close();
            // getResponseCode waits for the server's reply; the response body is never read.
            Log.i("xinxin", "log report " + logs.length() + " code:" + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.i("xinxin", "log report fail:" + e.getMessage());
        }
    }
}
