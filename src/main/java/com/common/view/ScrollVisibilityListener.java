/*
 * Tracks vertical scrolling through a LinearLayoutManager (the cast requires one), reporting a
 * running total via onScrollChanged and calling onHide or onShow once scrolling in one direction
 * passes 20 px. The total resets to 0 while item 0's top is at or below the list top.
 */
package com.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #onShow()} or {@link #onHide()} once the scrolled distance
 * passes a threshold, and reports the total scroll distance.
 * 
 */
public abstract class ScrollVisibilityListener extends
		RecyclerView.OnScrollListener {
	private static final int SCROLL_THRESHOLD = 20;
	private int scrollDistance = 0;
	private boolean visible = true;
	private int totalDy = 0;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
				.getLayoutManager();
		final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		// The total is reset only when item 0 is fully at the top; a partly scrolled item 0 keeps
		// counting.
		if (firstVisibleItem == 0) {
			// item 0 is completely visible
			if (recyclerView.getLayoutManager().getChildAt(0).getTop() >= 0) {
				totalDy = 0;
			} else {
				totalDy += dy;
			}
		} else {
			totalDy += dy;
		}

		onScrollChanged(firstVisibleItem, totalDy);

		// Reaching item 0 always shows, whatever scrollDistance holds.
		if (firstVisibleItem == 0) {
			if (!visible) {
				onShow();
				visible = true;
			}
		} else {
			if (scrollDistance > SCROLL_THRESHOLD && visible) {
				onHide();
				visible = false;
				scrollDistance = 0;
			} else if (scrollDistance < -SCROLL_THRESHOLD && !visible) {
				onShow();
				visible = true;
				scrollDistance = 0;
			}
		}

		// Only movement that would flip the state is counted. The test above runs before adding,
		// so with dy 8 each time: 8, 16, 24, and the hide fires on the fourth callback.
		if ((visible && dy > 0) || (!visible && dy < 0)) {
			scrollDistance += dy;
		}

	}

	protected abstract void onScrollChanged(int firstVisibleItem,
			int scrollDistance);

	protected abstract void onShow();

	protected abstract void onHide();

}
