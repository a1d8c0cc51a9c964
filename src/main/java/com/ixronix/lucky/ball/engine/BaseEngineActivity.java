/*
 * Base activity for engine screens, offering a toast helper that can be called from any thread. It
 * also wraps AndEngine's ActivityUtils async helpers: each runAsync overload forwards to the
 * runAsyncWithErrorHandler overload for the same callable type, with a null error callback. Those
 * overloads pass the dialog string ids, callable and callbacks straight to doAsync or
 * doProgressAsync.
 */
package com.ixronix.lucky.ball.engine;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.andengine.util.ActivityUtils;
import org.andengine.util.call.Callable;
import org.andengine.util.call.Callback;

public abstract class BaseEngineActivity extends AppCompatActivity {

    public void showToast(CharSequence msg) {
        // Plain showToast always uses Toast.LENGTH_LONG.
        showToastForDuration(msg, Toast.LENGTH_LONG);
    }

    public void showToastForDuration(final CharSequence msg, final int duration) {
        // Checks whether the caller is on the main looper's thread: if so the toast is shown at
        // once. Otherwise runOnUiThread posts it, so worker threads can call this too.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, msg, duration).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The outer instance is named, since a bare this would be the Runnable and not
                    // a Context.
                    Toast.makeText(BaseEngineActivity.this, msg, duration).show();
                }
            });
        }
    }

    /**
     * These runAsync overloads pass a null error callback, so only the callback is given to ActivityUtils.
     */
    protected <T> void runAsync(int progressDialogStringID,
                                int progressDialogCancelStringID,
                                Callable<T> callable, Callback<T> callback) {
        this.runAsyncWithErrorHandler(progressDialogStringID, progressDialogCancelStringID, callable, callback, null);
    }

    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                Callable<T> callable, Callback<T> callback,
                                                Callback<Exception> errorCallback) {
        ActivityUtils.doAsync(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }

    /**
     * Same as the overload above, but for a callable of the org.andengine.util.progress.ProgressCallable type.
     */
    protected <T> void runAsync(int progressDialogStringID,
                                int progressDialogCancelStringID,
                                org.andengine.util.progress.ProgressCallable<T> callable, Callback<T> callback) {
        // The callable's static type picks the overload at compile time, so this call reaches the
        // ProgressCallable version and doProgressAsync, not the plain Callable one.
        this.runAsyncWithErrorHandler(progressDialogStringID, progressDialogCancelStringID, callable, callback, null);
    }

    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                org.andengine.util.progress.ProgressCallable<T> callable, Callback<T> callback,
                                                Callback<Exception> errorCallback) {

        // Hands the progress-reporting callable to doProgressAsync, while the other overloads use
        // doAsync.
        ActivityUtils.doProgressAsync(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }

    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                org.andengine.util.call.AsyncCallable<T> callable, Callback<T> callback,
                                                Callback<Exception> errorCallback) {

        // Again the static type of the callable selects the doAsync overload that takes an
        // AsyncCallable.
        ActivityUtils.doAsync(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }
}
