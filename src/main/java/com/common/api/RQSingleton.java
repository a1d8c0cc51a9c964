/*
 * Lazily creates one Volley queue on the application context and sends every request through it.
 * Each request is tagged so cancelAll(tag) can drop the calls a screen still has pending.
 */
package com.common.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.common.base.AppContext;

/**
 * The one Volley queue of the app. Requests are tagged so a screen can cancel its own.
 */
public class RQSingleton {

    private static RequestQueue queue;

    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.instance);
        }
        return queue;
    }

    public static void add(Request request, String tag, IErrorHandler errorHandler) {
        request.setTag(tag);
        // Only BaseRequest subclasses receive the error handler. Other requests are queued with
        // just the tag.
        if (request instanceof BaseRequest) {
            ((BaseRequest) request).mErrorHandler = errorHandler;
        }
        getQueue().add(request);
    }

    public static void cancelAll(String tag) {
        // A null tag returns without touching the queue.
        if (tag != null) {
            getQueue().cancelAll(tag);
        }
    }
}
