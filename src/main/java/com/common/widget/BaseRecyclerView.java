/*
 * onScrolled records the scroll direction and, when paging is on, no load is running, a listener
 * is set and the list uses a LinearLayoutManager, calls onLoadMore once the last item is visible.
 * loadingMore is set before the call, so later scrolls are ignored until the caller resets it with
 * setLoadingMore(false) once the page is handled.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.common.view.FooterAdapter;

/**
 * A RecyclerView that asks its {@link LoadListener} for the next page when the last item shows
 * while the list is scrolled up, once per load: {@link #setLoadingMore(boolean)} false ends it.
 */
public class BaseRecyclerView extends RecyclerView {

    private boolean enableLoadingMore;
    private boolean loadingMore;
    private boolean scrollUp;
    private LoadListener loadListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Off hides the footer's loading view as well.
     */
    public void setEnableLoadingMore(boolean enable) {
        enableLoadingMore = enable;
        // Only reaches an adapter already set, so call this after setAdapter for the footer to
        // match.
        if (getAdapter() instanceof FooterAdapter) {
            ((FooterAdapter) getAdapter()).setLoadingVisible(enable);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * True when the last scroll moved the content up, towards its end.
     */
    public boolean isScrollUp() {
        return scrollUp;
    }

    public void setScrollUp(boolean scrollUp) {
        this.scrollUp = scrollUp;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy != 0) {
            // A purely horizontal scroll leaves the recorded direction as it was.
            scrollUp = dy > 0;
        }
        if (!enableLoadingMore || loadingMore || loadListener == null || !scrollUp
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Example: with 20 items, seeing position 19 triggers a load.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            // Set before the callback so that a listener finishing at once can clear it again, and
            // so repeated scroll events don't start a second load.
            loadingMore = true;
            loadListener.onLoadMore();
        }
    }

    public interface LoadListener {
        void onLoadMore();
    }
}
