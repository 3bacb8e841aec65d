/*
 * A named HandlerThread whose looper XXReportTask posts its reports onto.
 */
package org.renreria.crash;

import android.os.HandlerThread;

/**
 * 上报线程，XXReportTask 的上报都在这个线程里执行
 */
public class OnLineThread extends HandlerThread {

    public OnLineThread(String name) {
        super(name);
    }
}
