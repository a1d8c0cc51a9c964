/*
 * Static holders for single, cached, fixed, scheduled and work executors, all starting null,
 * alongside a size of ten, shutdown and pause flags, and a thread factory.
 */
package com.ixronix.lucky.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolUtil {
    private static int threadCount = 0;
    private static ExecutorService singlePool    = null;
    private static ExecutorService cachedPool   = null;
    private static ExecutorService fixedPool    = null;
    private static ExecutorService scheduledPool= null;
    private static ExecutorService workPool     = null;

    private static final int POOL_SIZE = 10;
    private boolean isShutdown = false;
    private boolean isPaused = false;
    /**
     * Threads from the default factory are non-daemon and run at normal priority.
     */
    ThreadFactory threadFactory = Executors.defaultThreadFactory();
}
