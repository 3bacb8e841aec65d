/*
 * Process-wide singleton around one thread pool: callers get the instance and pass runnables to
 * run, which queues them for a pool set to five core and eight maximum threads over a deque with
 * no capacity limit.
 */
package com.data.jg.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadRunnable  {


    private static volatile ThreadRunnable instance;
    private ThreadPoolExecutor threadPoolExecutor = null;

    private ThreadRunnable() {
        if (threadPoolExecutor == null) {
            int CORE_POOL_SIZE = 5;
            int MAXIMUM_POOL_SIZE = 8;
            int KEEP_ALIVE_TIME = 0;
            TimeUnit UNIT = TimeUnit.SECONDS;
            LinkedBlockingDeque<Runnable> lq = new LinkedBlockingDeque<>();
            threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, UNIT, lq);
        }
    }

    public static ThreadRunnable getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see only
        // a fully built instance, and the second check stops two threads that both passed the
        // first from each creating one.
        if (instance == null) {
            synchronized (ThreadRunnable.class) {
                if (instance == null) {
                    instance = new ThreadRunnable();
                }
            }
        }
        return instance;
    }


    public final void run(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }



    private void shutdown() {
        threadPoolExecutor.shutdown();
    }
}
