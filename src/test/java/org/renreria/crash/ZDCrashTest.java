package org.renreria.crash;

import static org.junit.Assert.*;

import android.app.Application;

import com.zennolio.gamesdk.utils.SPUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import xcrash.TombstoneManager;
import xcrash.XCrash;

/** Crash reporting, started by the application's create. Methods run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZDCrashTest {

    @BeforeClass
    public static void server() {
        StandInServer.start(); // before the application is created, so its start-up report arrives
    }

    @Test
    public void a_initMakesTraceIdAndSendsStartupReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String traceId = ZDCrash.getInstance().getTraceId();
        assertEquals(32, traceId.length());
        assertEquals(traceId, SPUtils.get(app, "trace_id", ""));
        assertEquals("xcrash.JavaCrashHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        StandInServer.Request r = null;
        for (int i = 0; i < 250 && r == null; i++) {
            for (StandInServer.Request q : StandInServer.requests()) {
                if (q.path.equals("/crash/start") && traceId.equals(q.params.get("trace_id"))) {
                    r = q;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull("start-up report with the trace id", r);
        assertEquals("1", r.params.get("action"));
        assertEquals("2", r.params.get("platform")); // PLATFORM_XINXIN
        assertEquals("2002", r.params.get("app_id")); // meta-data XINXIN_GAME_ID
        assertEquals("1.0.0", r.params.get("sdk_version"));
    }

    @Test
    public void b_crashLogIsSentThenDeleted() throws Exception {
        // xCrash makes its zero-padded placeholder files about 1 s after init; a crash log is written into one
        File dir = new File(XCrash.getLogDir());
        for (int i = 0; i < 250 && !Arrays.toString(dir.list()).contains(".clean.xcrash"); i++) {
            Thread.sleep(20);
        }
        StandInServer.clear();
        ZDCrash.getInstance().disposeException(new Thread("worker"), new IllegalStateException("boom"));
        StandInServer.Request r = StandInServer.await("/crash/log", 5000);
        assertNotNull("crash report", r);
        assertEquals("-1", r.params.get("action"));
        assertEquals(ZDCrash.getInstance().getTraceId(), r.params.get("trace_id"));
        assertTrue(r.params.get("log").contains("java.lang.IllegalStateException: boom"));
        assertFalse("no placeholder padding", r.params.get("log").contains("\u0000"));
        assertEquals(0, TombstoneManager.getAllTombstones().length);
    }

    @Test
    public void c_refusedLogIsKeptAndReportCrashSendsIt() throws Exception {
        StandInServer.clear();
        StandInServer.answerNext("/crash/log", 500, "");
        ZDCrash.getInstance().disposeException(new Thread("worker"), new IllegalStateException("later"));
        assertNotNull(StandInServer.await("/crash/log", 5000));
        assertEquals(1, TombstoneManager.getAllTombstones().length);

        StandInServer.clear();
        ZDCrash.getInstance().reportCrash();
        StandInServer.Request r = StandInServer.await("/crash/log", 5000);
        assertNotNull("stored tombstone sent", r);
        assertTrue(r.params.get("log").contains("later"));
        for (int i = 0; i < 250 && TombstoneManager.getAllTombstones().length > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, TombstoneManager.getAllTombstones().length);
    }

    @Test
    public void d_bytes2kb() {
        assertEquals(2, ZDCrash.bytes2kb(2621440)); // 2.5 MB: whole megabytes, cut down
        assertEquals(2, ZDCrash.bytes2kb(1500)); // 1.47 KB: kilobytes, rounded up
    }
}
