package com.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * When user scroll to bottom ,call {@link #onLoadMore()} to fill RecyclerView
 * with new content. To determine when user scrolled to bottom ,listen onScrollStateChanged
 * events, not onScrolled.
 *
 */
public abstract class LoadMoreListener extends
		RecyclerView.OnScrollListener {
	@Override
	public void onScrolled(RecyclerView recyclerView, final int dx,
			final int dy) {
		super.onScrolled(recyclerView, dx, dy);
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Checked only when scrolling stops, so one fling leads to at most one onLoadMore call.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			RecyclerView.LayoutManager layoutManager = recyclerView
					.getLayoutManager();
			// Other layout managers never trigger loading.
			if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				int itemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				// Fires when itemPosition plus the attached child count reaches the item count,
				// for example 17 + 3 >= 20. An itemPosition of 0 never fires.
				if(itemPosition!=0 &&itemPosition + recyclerView.getChildCount() >= linearLayoutManager.getItemCount()) {
					onLoadMore();
				}
			}
		}
	}

	public abstract void onLoadMore();

}
