/*
 * Gives every RecyclerView item, the last included, a blank space of 5 dp below it; onDraw adds
 * nothing beyond the base class.
 */
package com.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.AppContext;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space = AppContext.dpToPx(5.0F);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge is offset, so the space falls between each item and the next.
        outRect.set(0, 0, 0, space);
    }
}
