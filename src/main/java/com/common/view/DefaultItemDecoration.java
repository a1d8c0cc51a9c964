package com.common.view;

import android.support.v7.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} that keeps the default behaviour.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

}
