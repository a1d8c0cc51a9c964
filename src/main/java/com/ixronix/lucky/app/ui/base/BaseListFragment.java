/*
 * Follows the same paged-list flow as the activity base, but in a fragment: subclasses give the
 * adapter and requestData(page) and report results through showData. initialize first puts a back
 * button on the toolbar when one exists and isToolbarEnabled() allows it. It then builds the list,
 * hooks pull-to-refresh and posts the first load of page 1. Scroll events are forwarded to the
 * onScrolled hook, and resetLoadState lets a list that hit an empty page ask for more again.
 */
package com.ixronix.lucky.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.api.BaseRequest;
import com.common.util.AndroidUtils;
import com.common.view.BaseViewHolders;
import com.common.widget.BaseRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.ixronix.lucky.R;

import java.util.ArrayList;

/**
 * A fragment with a paged list: R.id.recyclerView (a BaseRecyclerView) in R.id.swipe_refresh_widget
 * (optional). initialize() sets both up and loads page 1; scrolling to the end asks for the next.
 */
public abstract class BaseListFragment extends BaseLuckyFragment implements BaseRecyclerView.LoadListener {

    protected BaseRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected BaseViewHolders adapter;
    protected BaseRequest request;
    /**
     * The page onLoadMore asks for: showData sets it to the page after the one shown.
     */
    protected int page = 1;
    /**
     * Paging state kept for subclasses that page by cursor or count loaded pages.
     */
    protected String lastId = "";
    protected String nextPageKey = "";
    protected int totalCount;

    @Override
    public void findViews() {
        recyclerView = findView(R.id.recyclerView);
        swipeRefreshLayout = findView(R.id.swipe_refresh_widget);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        if (toolbar != null && isToolbarEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Back calls the hosting activity's onBackPressed, not anything in the fragment.
            toolbar.setLeftClickListener(v -> getActivity().onBackPressed());
        }
        setupRecyclerView();
        setupRefresh();
        autoRefresh();
    }

    /**
     * False when the fragment sets up its toolbar itself: the base then puts no back button on it.
     */
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setToolbarTitleRes(@StringRes int titleRes) {
        // Assumes the layout contains R.id.toolbar; toolbar is null otherwise.
        toolbar.setTitle(titleRes);
    }

    protected abstract BaseViewHolders createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void setupRecyclerView() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadListener(this);
        // Forwards every scroll to onScrolled so subclasses can react without adding a listener of
        // their own.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                BaseListFragment.this.onScrolled(view, dx, dy);
            }
        });
    }

    /**
     * Does nothing by default; dy is positive when the list scrolls toward its end.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected void setupRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
    }

    /**
     * Shows the refresh spinner and loads page 1, once the current setup (e.g. the rest of a
     * subclass's initialize) has run.
     */
    protected void autoRefresh() {
        // Posting delays the load until the view's message queue runs, which is after initialize
        // has returned.
        recyclerView.post(() -> {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            refresh();
        });
    }

    @Override
    public void refresh() {
        page = 1;
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // Uses the counter that showData left, so before any data arrives it asks for page 1.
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
     * Lets the list ask for more pages again, e.g. after a refresh.
     */
    protected void resetLoadState() {
        recyclerView.setLoadingMore(false);
        // Undoes the switch-off that an empty page causes in showData.
        recyclerView.setEnableLoadingMore(true);
    }

    public void scrollToTop() {
        // Jumps there without animation.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Page 1 replaces the list, later pages are appended; an empty page ends loading more.
     */
    protected void showData(ArrayList data, int page) {
        finishLoading();
        // Example: an empty second page turns loading more off and still sets page to 3;
        // resetLoadState turns it back on.
        recyclerView.setEnableLoadingMore(!AndroidUtils.isEmpty(data));
        if (page == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        this.page = page + 1;
    }

    /**
     * Cache hooks: the subclasses that keep a cache read and write it themselves.
     */
    protected boolean isCacheEnabled() {
        // Off by default; this class neither reads nor writes any cache itself.
        return false;
    }

    public String getCacheKey() {
        // Defaults to the fragment's tag field, so two instances with the same tag share one key.
        return tag;
    }

    public TypeToken getDataType() {
        // Null by default; a subclass that caches returns the Gson type of its cached data.
        return null;
    }
}
