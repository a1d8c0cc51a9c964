/*
 * A RecyclerView subclass that adds load-more support and passes footer operations to the adapter
 * when it is a FooterAdapter. Each constructor runs init, which hands an internal scroll listener
 * to a(). That listener relays scroll deltas to the registered ScrollListener and, once scrolling
 * settles near the end, may call onLoadMore. enableLoadingMore and loadingMore gate that call, and
 * loadingMore blocks further onLoadMore calls until setLoadingMore(false) clears it.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.common.adapter.FooterAdapter;

public class ListView extends RecyclerView {

    /**
     * When null, neither scroll deltas nor load-more requests are relayed.
     */
    private ScrollListener scrollListener;
    private boolean enableLoadingMore;
    /**
     * True while a load is running; no onLoadMore call is made while it is set.
     */
    private boolean loadingMore;

    public ListView(Context context) {
        super(context);
        init();
    }

    public ListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so every instance passes internalScrollListener to a()
     * however it is created.
     */
    private void init() {
        a(internalScrollListener);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Returns null when no adapter is set or it is not a FooterAdapter, which makes the footer
     * methods below do nothing in that case.
     */
    private FooterAdapter getFooterAdapter() {
        final Adapter adapter = getAdapter();
        return adapter != null && adapter instanceof FooterAdapter ? (FooterAdapter) adapter : null;
    }

    public void setEnableLoadingMore(final boolean enable) {
        if (enableLoadingMore != enable) {
            this.enableLoadingMore = enable;
        }
    }

    /**
     * Turning loading on is ignored while load-more is disabled, but turning it off always goes
     * through; the flag goes to a FooterAdapter, if present, before it is stored here.
     */
    public void setLoadingMore(final boolean loadingMore) {
        if (!enableLoadingMore && loadingMore) {
            return;
        }
        final Adapter adapter = getAdapter();
        if (adapter != null && adapter instanceof FooterAdapter) {
            ((FooterAdapter) adapter).setLoadingMore(loadingMore);
        }
        this.loadingMore = loadingMore;
    }

    /**
     * Does nothing with one child or fewer; without a LinearLayoutManager it calls a(0), otherwise
     * it may call a() with the visible count before calling b(0).
     */
    public void scrollToLastItem() {
        if (getChildCount() > 1) {
            if (getLayoutManager() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
                a(0);
            } else {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                layoutManager.N();
                //是否可见的结束位置
                final int lastVisibleItemPosition = layoutManager.r();
                //可见的开始位置
                int firstVisibleItemPosition = layoutManager.p();
                // For example, first 20 and last 24 give 5 visible items; since 20 > 5, a(5) runs
                // before b(0).
                final int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                if (firstVisibleItemPosition > visibleItemCount) {
                    a(visibleItemCount);//如果要滑动的个数超过了一定的个数，为了不让列表焦点移动太远，要先跳到最后几个
                }

                //平滑过去
                b(0);
            }

        }
    }

    public void setFooterClickListener(final OnClickListener onClickListener) {
        FooterAdapter footerAdapter = getFooterAdapter();
        if (footerAdapter != null) {
            footerAdapter.setFooterClickListener(onClickListener);
        }
    }

    public void setFooterText(final CharSequence text) {
        FooterAdapter footerAdapter = getFooterAdapter();
        if (footerAdapter != null) {
            footerAdapter.setFooterText(text);
        }
    }

    public void showFooterLoading() {
        final FooterAdapter footerAdapter = getFooterAdapter();
        if (footerAdapter != null) {
            footerAdapter.showFooterLoading();
        }
    }

    public void showFooterEnd() {
        final FooterAdapter footerAdapter = getFooterAdapter();
        if (footerAdapter != null) {
            footerAdapter.showFooterEnd();
        }
    }

    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A listener must be set, load-more enabled, no load running, and the scroll must have
            // just become idle.
            if (scrollListener != null && enableLoadingMore && !loadingMore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = linearLayoutManager.p();
                    // A first visible position of 0 never triggers, so a list scrolled to the top
                    // does not load. Otherwise first 18 plus 6 children gives 24, so onLoadMore
                    // fires when N() is 24 or less.
                    if (firstVisibleItem != 0 && firstVisibleItem + recyclerView.getChildCount() >= linearLayoutManager.N()) {
                        scrollListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Deltas are relayed whatever the load-more flags are.
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public void setScrollListener(final ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * 滑动监听
     */
    public interface ScrollListener {
        void onScrolled(RecyclerView recyclerView, final int dx, final int dy);

        void onLoadMore();
    }
}
