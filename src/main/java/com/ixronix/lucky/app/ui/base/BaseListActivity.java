/*
 * Runs a paged list screen: subclasses supply the adapter and requestData(page), and pass what
 * they receive to showData. refresh(), from pull-to-refresh or the first automatic load, asks for
 * page 1; the recycler's load listener calls onLoadMore for the page after the last one shown.
 * showData stops the spinners, replaces or appends rows and advances the page counter. An empty
 * page stops further load-more calls. The spinners stop only through finishLoading, which showData
 * also calls.
 */
package com.ixronix.lucky.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.api.BaseRequest;
import com.common.util.AndroidUtils;
import com.common.view.BaseViewHolders;
import com.common.widget.BaseRecyclerView;
import com.ixronix.lucky.R;

import java.util.List;

/**
 * A screen with a paged list: R.id.recyclerView (a BaseRecyclerView) in R.id.swipe_refresh_widget
 * (optional). initialize() sets both up and loads page 1; scrolling to the end asks for the next.
 */
public abstract class BaseListActivity extends BaseLuckyActivity implements BaseRecyclerView.LoadListener {

    protected BaseRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected BaseViewHolders adapter;
    protected BaseRequest request;
    /**
     * The page onLoadMore asks for: showData sets it to the page after the one shown.
     */
    protected int page = 1;

    @Override
    public int contentViewRes() {
        return R.layout.activity_base_list;
    }

    @Override
    public void findViews() {
        recyclerView = findView(R.id.recyclerView);
        swipeRefreshLayout = findView(R.id.swipe_refresh_widget);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // setupRecyclerView must run first, because autoRefresh posts through recyclerView and
        // showData writes into adapter.
        setupRecyclerView();
        setupRefresh();
        autoRefresh();
    }

    protected abstract BaseViewHolders createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected void setupRecyclerView() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // This activity is the load listener, so reaching the end of the list calls onLoadMore.
        recyclerView.setLoadListener(this);
    }

    protected void setupRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
    }

    /**
     * Off, new rows come only from loading more, into an adapter the screen fills itself: loading
     * more is on, and a load ends when the adapter's rows change.
     */
    protected void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
        if (!enabled) {
            // Loading more is switched on so the list can ask for rows without a page-1 refresh.
            recyclerView.setEnableLoadingMore(true);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Any full data change clears the load-more state, so a subclass that fills
                    // the adapter itself does not have to clear it.
                    recyclerView.setLoadingMore(false);
                }
            });
        }
    }

    /**
     * Shows the refresh spinner and loads page 1, once the current setup (e.g. the rest of a
     * subclass's initialize) has run.
     */
    protected void autoRefresh() {
        recyclerView.post(() -> {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            refresh();
        });
    }

    @Override
    public void refresh() {
        // Resets the counter so that, after showData(..., 1), load-more continues from page 2.
        page = 1;
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        requestData(page);
    }

    protected abstract void requestData(int page);

    protected void finishLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.setLoadingMore(false);
    }

    /**
     * Page 1 replaces the list, later pages are appended; an empty page ends loading more.
     */
    protected void showData(List data, int page) {
        finishLoading();
        // Example: showData(rows, 2) appends, sets page to 3 and keeps loading more on.
        // showData(emptyList, 3) turns loading more off, though page still becomes 4.
        recyclerView.setEnableLoadingMore(!AndroidUtils.isEmpty(data));
        if (page == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        this.page = page + 1;
    }
}
