/*
 * Lays out a user's feed list with a header in the first slot and a footer in the last. Null
 * entries between them show as placeholders, and the rest are feed items shown through FeedHolder
 * on the item_feed_user layout.
 */
package com.ixronix.lucky.app.ui.user;

import android.view.ViewGroup;

import com.common.base.BaseView;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.feed.Feed;

public class UserAdapter extends BaseRecyclerAdapter {
    public static final  String LOG_TAG     = "UserAdapter";
    private              int    spanCount   = 2;

    public UserAdapter(BaseView h) {
        super(h);
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, then the footer, then null. With getItemCount() of 5,
        // position 0 is the header and 4 the footer, while 1 to 3 are items, or placeholders where
        // getItem is null. With a count of 1, position 0 is the header, not the footer.
        return position == 0 ? TYPE_HEADER : position == getItemCount() - 1 ? TYPE_FOOTER : getItem(position) == null ? TYPE_PLACEHOLDER : TYPE_ITEM;
    }

    @Override
    public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_ITEM gets a FeedHolder on item_feed_user; every other type is built by the base
        // adapter.
        return  viewType ==TYPE_ITEM ?  new FeedHolder(host, inflateView(R.layout.item_feed_user, parent), 2) : super.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int position) {
        int type = getItemViewType(position);
        // Only TYPE_ITEM positions get feed data bound here; the others keep what the base holder
        // shows.
        if (type != TYPE_FOOTER && type != TYPE_HEADER && type != TYPE_PLACEHOLDER) {
            LogUtil.d(LOG_TAG, "onBindViewHolder---position=" + position);
            // The cast relies on every non-null item in the list being a Feed.
            Feed feed =(Feed) getItem(position);
            if (feed != null) holder.setData(feed);
        }
    }

    public void setSpanCount(int spanCount){
        this.spanCount=spanCount;
    }

}
