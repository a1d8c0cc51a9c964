/*
 * Linear layout manager built from the host's activity; children without their own params get full
 * width and wrap-content height.
 */
package com.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.base.BaseView;

public class RecyclerViewManager extends LinearLayoutManager {

    public RecyclerViewManager(BaseView host) {
        super(host.getActivity());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
