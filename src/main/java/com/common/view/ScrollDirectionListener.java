package com.common.view;

import android.support.v7.widget.RecyclerView;

/**
*
* when user scroll a list(actually is {@link RecyclerView}), we call
* {@link #onShow()} or {@link #onHide()} in scrolling direction
* 
*/
public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

	/**
	 * Starts shown, so the first downward scroll hides. Each callback fires once per change of
	 * direction, not once per scroll event.
	 */
	private boolean shown = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (dy > 0 && shown ) {
			shown = false;
			onHide();
		} else if (dy < 0 && !shown) {
			shown = true;
			onShow();
		}

	}

	public abstract void onShow();

	public abstract void onHide();

}
