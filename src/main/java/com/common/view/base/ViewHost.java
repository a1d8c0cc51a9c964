/*
 * Contract for hosts that build their content from a layout resource or, when none is given, from
 * a ready view, and then look up their child views in findViews.
 */
package com.common.view.base;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.common.view.holder.LoadableHolder;

/**
 * Something that builds its content from a layout (or a view) and then looks up its views.
 */
public interface ViewHost extends LoadableHolder {

    @LayoutRes
    int contentViewRes();

    /**
     * Used when contentViewRes() gives no layout.
     */
    View contentView();

    void findViews();
}
