/*
 * Wires the xCrash library into the app as one shared reporter and forwards captured crashes to
 * XXReportTask. init stores the config and starts an OnLineThread. It then works out a trace id
 * shared across the app's processes by using a file lock and SPUtils storage. Next it registers
 * Java, native and ANR callbacks with xCrash, and in the main process it sends a startup report.
 * Every report goes through sendThenDeleteCrashLog, and the getters for context, thread, trace id,
 * SDK version and platform return null or fail until init has run.
 */
package org.renreria.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.renreria.crash.task.XXReportTask;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SPUtils;
import org.renreria.crash.util.ShareReflectUtil;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

/**
 * 适配xcrash sdk
 */

public class ZDCrash {
    private static ZDCrash instance;
    private Context mContext;
    private OnLineThread onLineThread;
    private CrashConfig mCrashConfig; //配置信息
    private boolean isInited;  //判断初始化是否已经调用
    private String traceId;
    private static final String LOCK_FILE = "lockfile.lock";
    private String oaid;

    public static ZDCrash getInstance() {
        if (instance == null) {
            instance = new ZDCrash();
        }
        return instance;
    }


    public OnLineThread getOnLineThread() {
        return onLineThread;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化
     */
    public void init(Context context, CrashConfig crashConfig) {
        mContext = context;
        // Logging settings are applied before the isInited check, so a second init call still
        // changes the log switch and tag but nothing else.
        Logger.DEBUG = crashConfig.isShowLog();
        if (!TextUtils.isEmpty(crashConfig.getTag())) {
            Logger.TAG = crashConfig.getTag();
        }

        if (isInited) {
            Logger.i("ZDCrash init twice");
            return;
        }
        onLineThread = new OnLineThread("onlineThread");
        onLineThread.start();

        // This must be assigned before getTraceId runs, because building a new trace id reads the
        // app id from mCrashConfig.
        mCrashConfig = crashConfig;
        isInited = true;
        boolean isMainProcess = isMainProcess(); //是否是主进程
        traceId = getTraceId(context, isMainProcess);
        initXcrash();

        // Only the main process sends this startup report, which uses action 1 and no log path, so
        // secondary processes do not repeat it.
        if (isMainProcess) {
            sendThenDeleteCrashLog(null, null, 1);
        }
        Logger.i("ZDCrash init success");
    }

    /**
     * The main process clears the stored id first, so each main-process start creates a fresh id
     * that other processes then read back from SPUtils. An id is read or built only while this
     * process holds the lock on lockfile.lock. tryLock returns null when another process holds it,
     * and the method then returns an empty string, as it also does after an IOException.
     */
    public String getTraceId(Context context, boolean isMainProcess) {
        String traceId = "";
        FileLock lock = null;
        FileChannel channel = null;
        try {
            if (isMainProcess) {
                SPUtils.remove(context, "trace_id");
            }
            // 创建文件
            File file = new File(context.getFilesDir(), LOCK_FILE);
            // 创建随机访问文件
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            // 获取文件通道
            channel = randomAccessFile.getChannel();
            // 尝试获取文件锁
            lock = channel.tryLock();
            if (lock != null) {
                traceId = (String) SPUtils.get(context, "trace_id", "");
                if (TextUtils.isEmpty(traceId)) {
                    Random random = new Random();
                    // Gives a four-digit number from 1000 to 9999, appended after the timestamp,
                    // app id and device parameters before hashing.
                    int num = random.nextInt(9000) + 1000;
                    traceId = System.currentTimeMillis() + mCrashConfig.getAppId() + Util.getDeviceParams(mContext) + num;
                    // Hashing turns the concatenation into a fixed 32-character hex string,
                    // whatever the input length.
                    traceId = getMd5(traceId);
                    SPUtils.put(context, "trace_id", traceId);

                }
            }
        } catch (IOException ex) {
            // 处理异常
            ex.printStackTrace();
        } finally {
            // The lock is released before the channel is closed, and both steps run even when
            // reading or writing the id failed.
            if (lock != null) {
                try {
                    lock.release(); // 释放文件锁
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close(); // 关闭文件通道
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return traceId;
    }


    /**
     * Each of the three callbacks logs the path and reports it with action -1. The emergency text
     * is only logged, and null is passed on in its place.
     */
    private void initXcrash() {

        // callback for java crash
        ICrashCallback callback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "log path: " + (logPath != null ? logPath : "(null)") +
                        ", emergency: " + (emergency != null ? emergency : "(null)"));
                sendThenDeleteCrashLog(logPath, null,
                        -1);
            }
        };
        // callback for native crash
        ICrashCallback nativeCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "nativeCallback log path: " + (logPath != null ? logPath : "(null)") +
                        ", emergency: " + (emergency != null ? emergency : "(null)"));
                sendThenDeleteCrashLog(logPath, null,
                        -1);
            }
        };

        // callback for anr
        ICrashCallback anrCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                Log.d(Logger.TAG, "arnCallback log path: " + (logPath != null ? logPath : "(null)") +
                        ", emergency: " + (emergency != null ? emergency : "(null)"));
                sendThenDeleteCrashLog(logPath, null,
                        -1);
            }
        };


        Log.w(Logger.TAG, "xCrash SDK init: start");
        // Rethrow is enabled for Java, native and ANR crashes, with a maximum of 10 logs per kind.
        // Thread dumps are capped at 10 threads whose names match the given regular expressions.
        // The placeholder count and size are set to 3 and 512 KB, and log-file maintenance is
        // delayed by 1000 ms.
        XCrash.init(mContext, new XCrash.InitParameters()
                .setAppVersion(mCrashConfig.getSdkVersion())
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(nativeCallback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(anrCallback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000));
        Log.w(Logger.TAG, "xCrash SDK init: end");

    }

    /**
     * 发送崩溃日志，action = -1 时为捕获到的错误
     */

    private void sendThenDeleteCrashLog(String logPath, String emergency, int action) {
        // A new XXReportTask is built for each call with the current config. Any Exception it
        // throws is printed, not thrown back into the crash callback, init or reportCrash.
        try {
            XXReportTask xxReportTask = new XXReportTask(logPath, mCrashConfig);
            xxReportTask.setAction(action);
            xxReportTask.doAction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 交给xcrash的JavaCrashHandler处理异常
     */
    public void disposeException(Thread thread, Throwable throwable) {
        // The thread keeps the suffix after the call; for example, a thread named main stays
        // main_dispose.
        String threadName = thread.getName();
        thread.setName(threadName + "_dispose");
        try {
            // xCrash's handler is reached by reflection: its static getInstance supplies the
            // instance, then handleException is invoked with the thread and throwable. Reflection
            // failures are only printed, and the throwable is then not handled here.
            Class<?> exceptionHandlerClass = Class.forName("xcrash.JavaCrashHandler");
            Method method = ShareReflectUtil.findMethod(exceptionHandlerClass, "getInstance", new Class[0]);
            Object obj = method.invoke(null);
            Method handleExceptionMethod =
                    ShareReflectUtil.findMethod(exceptionHandlerClass, "handleException", new Class[]{Thread.class, Throwable.class});
            handleExceptionMethod.invoke(obj, thread, throwable);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns whole megabytes when the size, rounded up to two decimals, is above 1 MB, and
     * otherwise kilobytes rounded up. For example, 3145728 bytes gives 3.00 and returns 3. 2048
     * bytes gives 0.01 MB, then 2.00 KB, and returns 2. Exactly 1048576 bytes gives 1.00, which is
     * not above 1, so it returns 1024.
     */
    public static int bytes2kb(int bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (int) returnValue;
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (int) Math.ceil(returnValue);
    }

    private String getMd5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigestMD5 = md.digest(string.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero digits, so the loop pads to 32 characters; a digest
            // whose first byte is 0x0a would otherwise give only 31.
            String exchangeString = new BigInteger(1, messageDigestMD5).toString(16);
            while (exchangeString.length() < 32) {
                exchangeString = "0" + exchangeString;
            }
            return exchangeString;
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }

    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Delegates to the config, so it throws NullPointerException if called before init.
     */
    public String getSdkVersion() {
        return mCrashConfig.getSdkVersion();
    }

    public int getPlatform() {
        return mCrashConfig.getPlatform();
    }

    /**
     * Does nothing before init. Otherwise a background thread reports each tombstone file that
     * TombstoneManager lists, each with action -1, then sleeps one second before ending.
     */
    public void reportCrash() {
        if (isInited) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] allTombstones = TombstoneManager.getAllTombstones();

                    for (File file : allTombstones) {
                        sendThenDeleteCrashLog(file.getAbsolutePath(), null, -1);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Compares the package name with the current process name. Any exception leaves the default of
     * true. An empty name from the reflection path compares unequal and gives false.
     */
    private boolean isMainProcess() {
        boolean isMainProcess = true;
        try {
            String mainProcessName = getContext().getPackageName();
            String currentProcessName = "";
            // Android 9+ 可以直接调用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28, Application exposes the process name directly, so reflection is
                // needed only below that level.
                currentProcessName = Application.getProcessName();
            } else {
                // 低于 Android P 使用反射
                currentProcessName = getCurrentProcessNameByActivityThread();
            }

            isMainProcess = mainProcessName.equals(currentProcessName);
        } catch (Exception e) {
        }
        return isMainProcess;
    }

    /**
     * 获取进程名
     */
    public static String getCurrentProcessNameByActivityThread() {
        // Returns an empty string when the ActivityThread method cannot be found or invoked, or
        // when it returns something other than a String.
        String currentProcessName = "";
        final Method declaredMethod;
        try {
            declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            // A null target works only for a static method, which this call relies on.
            final Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof String) {
                currentProcessName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }



}
