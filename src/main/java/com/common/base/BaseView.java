package com.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.common.util.base.UtilHost;
import com.common.view.base.ViewHost;

/**
 * Contract shared by activities and fragments: extras keys, lifecycle hooks, progress, toast and
 * navigation helpers.
 */
public interface BaseView extends UtilHost, ViewHost {

    String LONG_EXTRA = "EXTRA_LONG";
    String INT_EXTRA = "EXTRA_INT";
    String BOOLEAN_EXTRA = "EXTRA_BOOLEAN";
    String STRING_EXTRA = "EXTRA_STRING";
    /**
     * Same key as STRING_EXTRA_2; both names read and write one entry.
     */
    String STRING_EXTRA_ALT = "EXTRA_STRING_2";
    String DATA_EXTRA = "EXTRA_DATA";

    /**
     * Second string extra
     */
    String STRING_EXTRA_2 = "EXTRA_STRING_2";
    /**
     * Second int extra
     */
    String INT_EXTRA_2 = "EXTRA_INT_2";

    /**
     * When false, statusViewRes() is never consulted.
     */
    boolean hasStatusView();

    /**
     * Get extras from intent
     *
     * @param extras
     */
    void getExtras(Bundle extras);

    /**
     * Initialize from savedInstanceState
     */
    void initialize(@Nullable Bundle savedInstanceState);

    /**
     * Has available network
     *
     * @return true if connected, false otherwise
     */
    boolean hasNetwork();

    Resources getResources();

    /**
     * Repeated calls reuse one dialog and only update its message.
     */
    void showProgress(CharSequence message);

    void hideProgress();

    /**
     * Refresh view
     */
    void refresh();

    /**
     * @return status view layout Res id
     */
    @LayoutRes
    int statusViewRes();

    /**
     * toast message
     *
     * @param msg
     */
    void toast(CharSequence msg);

    void toast(@StringRes int msg);

    void startActivity(Intent intent);

    void startActivity(Class<? extends Activity> clazz);

    void startActivity(Class<? extends Activity> clazz, Bundle extras);

    void startActivityForResult(Intent intent, int code, @Nullable Bundle extras);

    Activity getActivity();

    void finish();

    /**
     * Sets RESULT_OK with the given intent, then finishes.
     */
    void finish(Intent i);
}
