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
        return position == 0 ? 100 : position == getItemCount() - 1 ? 101 : getItem(position) == null ? 103 : 102;
    }

    @Override
    public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only type 102 gets a FeedHolder on item_feed_user; every other type is built by the base
        // adapter.
        return  viewType ==102 ?  new FeedHolder(host, inflateView(R.layout.item_feed_user, parent), 2) : super.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int position) {
        int type = getItemViewType(position);
        // Only type 102 positions get feed data bound here; the others keep what the base holder
        // shows.
        if (type != 101 && type != 100 && type != 103) {
            LogUtil.d(LOG_TAG, "onBindViewHolder---position=" + position);
            Feed feed =(Feed) getItem(position);
            // Guards the bind against a null item.
            if (feed != null) holder.setData(feed);
        }
    }

    public void setSpanCount(int spanCount){
        this.spanCount=spanCount;
    }

}
