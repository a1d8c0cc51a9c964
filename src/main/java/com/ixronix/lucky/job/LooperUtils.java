/*
 * Starts a background-priority HandlerThread under the given name and returns its Looper;
 * getLooper blocks until the thread has prepared one.
 */
package com.ixronix.lucky.job;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperUtils {
    static class LooperThread extends HandlerThread {
        LooperThread(String id) {
            super(id, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    public static Looper startLooper(final String id) {
        HandlerThread background = new LooperThread(id);
        background.start();
        return background.getLooper();
    }
}
