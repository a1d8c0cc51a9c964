/*
 * Draws a line under each visible RecyclerView child, inset from both sides, in the given color or
 * a translucent default. The line is drawn in onDraw, so it lies beneath the items' own content.
 */
package com.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.AppContext;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int DEFAULT_COLOR = 0x1E000000;

	private Paint paint;

	private int dividerHeight = 1;
	/**
	 * Inset applied on both the left and right ends, 1.6 times AppContext.dip10Px.
	 */
	private int horizontalInset = (int) (AppContext.dip10Px * 1.6);

	public DividerItemDecoration(int color) {
		// Replaces the default of 1 with 0.6 dp converted to pixels, used as the stroke width.
		this.dividerHeight = AppContext.dpToPx(0.6f);
		paint = new Paint();
		paint.setStrokeWidth(dividerHeight);
		paint.setColor(color);
	}

	public DividerItemDecoration() {
		this(DEFAULT_COLOR);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

		final int left = horizontalInset;
		final int right = parent.getWidth() - horizontalInset;

		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The line sits at the child's bottom plus its bottom margin.
			final int bottom = child.getBottom() + params.bottomMargin;
			c.drawLine(left, bottom, right, bottom, paint);
		}
	}
}
