// Stand-in for AndEngine GLES2 (not served): runs work off the main thread behind a progress dialog and hands the result or the exception to callbacks on the main thread.
package org.andengine.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.andengine.util.call.AsyncCallable;
import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;
import org.andengine.util.progress.ProgressCallable;

public class ActivityUtils {

    public static <T> void doAsync(final Context pContext, final int pTitleResID, final int pMessageResID,
                                   final Callable<T> pCallable, final Callback<T> pCallback,
                                   final Callback<Exception> pExceptionCallback) {
        final ProgressDialog dialog = ProgressDialog.show(pContext, pContext.getString(pTitleResID),
                pContext.getString(pMessageResID));
        run(dialog, pCallable, pCallback, pExceptionCallback);
    }

    public static <T> void doProgressAsync(final Context pContext, final int pTitleResID, final int pIconResID,
                                           final ProgressCallable<T> pCallable, final Callback<T> pCallback,
                                           final Callback<Exception> pExceptionCallback) {
        // pIconResID is ignored in this stub, so the dialog shows no icon, unlike AndEngine, which
        // sets that resource as the dialog's icon before showing it.
        final ProgressDialog dialog = new ProgressDialog(pContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(pTitleResID);
        dialog.show();
        run(dialog, () -> pCallable.call(dialog::setProgress), pCallback, pExceptionCallback);
    }

    public static <T> void doAsync(final Context pContext, final int pTitleResID, final int pMessageResID,
                                   final AsyncCallable<T> pAsyncCallable, final Callback<T> pCallback,
                                   final Callback<Exception> pExceptionCallback) {
        final ProgressDialog dialog = ProgressDialog.show(pContext, pContext.getString(pTitleResID),
                pContext.getString(pMessageResID));
        pAsyncCallable.call(pCallbackValue -> {
            dialog.dismiss();
            pCallback.onCallback(pCallbackValue);
        }, pException -> {
            dialog.dismiss();
            fail(pException, pExceptionCallback);
        });
    }

    private static <T> void run(final ProgressDialog pDialog, final Callable<T> pCallable,
                                final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T result = pCallable.call();
                mainHandler.post(() -> {
                    pDialog.dismiss();
                    pCallback.onCallback(result);
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    pDialog.dismiss();
                    fail(e, pExceptionCallback);
                });
            }
        }).start();
    }

    private static void fail(final Exception pException, final Callback<Exception> pExceptionCallback) {
        if (pExceptionCallback != null) {
            pExceptionCallback.onCallback(pException);
        } else {
            Log.e("AndEngine", "Error", pException);
        }
    }
}
