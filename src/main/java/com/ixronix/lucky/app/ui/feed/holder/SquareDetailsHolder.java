/*
 * Builds a feed detail item: a FeedHolder set to VIEW_TYPE_3 is created once and added to the
 * container, with the TabLayout exposed as a public field. bindFeed stores the feed and passes it
 * to that inner holder.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.feed.Feed;

public class SquareDetailsHolder extends BaseViewHolders.BaseHolder {
    public LinearLayout container;
    public TabLayout tabLayout;
    private FeedHolder feedHolder;
    /**
     * Full width and content height for the inner feed view.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    @Override
    public void setData(Object data) {
        bindFeed((Feed) data);
    }

    public SquareDetailsHolder(BaseView host, View view) {
        super(host, view);
        initViews();
    }

    public SquareDetailsHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.item_square_details));
    }

    public void initViews() {
        container = findView(R.id.ll_square_details_container);
        tabLayout = findView(R.id.square_details_tab_scroll);
        feedHolder = new FeedHolder(host);
        // The view type is set before the view is added and before any feed is bound.
        feedHolder.setViewType(HolderUtil.VIEW_TYPE_3);
        container.addView(feedHolder.itemView, layoutParams);
    }

    public void bindFeed(Feed feed) {
        super.setData(feed);
        feedHolder.bindFeed(feed);
    }
}
