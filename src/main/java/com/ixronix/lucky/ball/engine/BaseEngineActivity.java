package com.ixronix.lucky.ball.engine;

import android.os.Looper;
import android.support.v7.app.f;
import android.widget.Toast;

import org.andengine.f.a_2;
import org.andengine.f.e.b_2;
import org.andengine.f.e.c_2;

public abstract class BaseEngineActivity extends f {

    public void showToast(CharSequence msg) {
        showToastForDuration(msg, Toast.LENGTH_LONG);
    }

    /**
     * A Toast is shown directly when already on the main thread; from any other thread it is
     * posted through runOnUiThread.
     */
    public void showToastForDuration(final CharSequence msg, final int duration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, msg, duration).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseEngineActivity.this, msg, duration).show();
                }
            });
        }
    }

    /**
     * These runAsync overloads pass a null error callback, so only the callback is given to a_2.a.
     */
    protected <T> void runAsync(int progressDialogStringID,
                                int progressDialogCancelStringID,
                                b_2<T> callable, c_2<T> callback) {
        this.runAsyncWithErrorHandler(progressDialogStringID, progressDialogCancelStringID, callable, callback, null);
    }

    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                b_2<T> callable, c_2<T> callback,
                                                c_2<Exception> errorCallback) {
        a_2.a(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }

    /**
     * Same as the overload above, but for a callable of the org.andengine.f.o.b_2 type.
     */
    protected <T> void runAsync(int progressDialogStringID,
                                int progressDialogCancelStringID,
                                org.andengine.f.o.b_2<T> callable, c_2<T> callback) {
        this.runAsyncWithErrorHandler(progressDialogStringID, progressDialogCancelStringID, callable, callback, null);
    }

    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                org.andengine.f.o.b_2<T> callable, c_2<T> callback,
                                                c_2<Exception> errorCallback) {

        a_2.a(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }

    /**
     * This callable type has only the variant with an error callback; there is no runAsync
     * shortcut for it.
     */
    protected <T> void runAsyncWithErrorHandler(int progressDialogStringID,
                                                int progressDialogCancelStringID,
                                                org.andengine.f.e.a_2<T> callable, c_2<T> callback,
                                                c_2<Exception> errorCallback) {

        a_2.a(this, progressDialogStringID, progressDialogCancelStringID, callable, callback, errorCallback);
    }
}
