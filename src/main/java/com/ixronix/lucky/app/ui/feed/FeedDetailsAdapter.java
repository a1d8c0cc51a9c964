/*
 * Builds the feed details list from a header row, the rows of one tab (relays, comments or likes)
 * and a footer. The value set by setTab decides which holder every middle row gets. The feed set
 * by setFeed is handed to the relay and comment holders. The adapter registers with the EventBus
 * in its constructor and unregisters in detachHost; while registered, it copies the comment count
 * from FEED_COMMENT events into its feed.
 */
package com.ixronix.lucky.app.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.pc.ioc.event.EventBus;
import com.common.base.BaseView;
import com.common.model.BaseContact;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders.BaseHolder;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.feed.holder.EmptyHolder;
import com.ixronix.lucky.app.ui.feed.holder.FeedCommentItemHolder;
import com.ixronix.lucky.app.ui.feed.holder.FeedLikeItemHolder;
import com.ixronix.lucky.app.ui.feed.holder.FeedRelayItemHolder;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;

public class FeedDetailsAdapter extends BaseRecyclerAdapter {

    private Feed feed;

    private int tab=0;

    public FeedDetailsAdapter(BaseView baseView) {
        super(baseView);

        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With no data the count is 2: the header plus one placeholder row, with no footer. With 5
        // items the count is 7: header, 5 rows and footer.
        return size()==0?2:size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every middle row takes the current tab value (0 relay, 1 comment, 2 like) as its type.
        if(position==0) return TYPE_HEADER;
        // The placeholder check comes before the footer check, so with no data position 1 becomes
        // the empty-message row instead of a footer.
        if(getItemCount()==2) return TYPE_PLACEHOLDER;
        if(position==getItemCount()-1) return TYPE_FOOTER;
        return tab;
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Relay and comment rows share the item_feed_comment layout but use different holders.
        // Both receive the feed, so setFeed must be called before these rows are created.
        switch (viewType){
            case 0:
                holder=new FeedRelayItemHolder(host,inflateView(R.layout.item_feed_comment,parent));
                ((FeedRelayItemHolder) holder).setFeed(feed);
                break;
            case 2:
                holder=new FeedLikeItemHolder(host,inflateView(R.layout.item_feed_like,parent));
                break;
            case 1:
                holder=new FeedCommentItemHolder(host,inflateView(R.layout.item_feed_comment,parent));
                ((FeedCommentItemHolder) holder).setFeed(feed);
                break;
            case TYPE_PLACEHOLDER:
                holder=new EmptyHolder(host,inflateView(R.layout.item_empty,parent));
                break;
            default:
                holder=super.createItemViewHolder(parent,viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        int type=getItemViewType(position);
        if(type!=TYPE_FOOTER&&type!=TYPE_HEADER){

            if(type==TYPE_PLACEHOLDER){
                // Each tab shows its own "nobody" message in the placeholder row and returns
                // before any item lookup.
                switch (tab){
                    case 0:
                        LogUtil.d("FeedDetailsFragment","TAB_RELAY");
                        holder.setData((Object) host.getResources().getString(R.string.nobody_relay));
                        return;
                    case 1:
                        LogUtil.d("FeedDetailsFragment","TAB_COMMENT");
                        holder.setData((Object) host.getResources().getString(R.string.nobody_comment));
                        return;
                    case 2:
                        LogUtil.d("FeedDetailsFragment","TAB_LIKE");
                        holder.setData((Object) host.getResources().getString(R.string.nobody_like));
                        return;
                }
            }
            // Middle rows take their data from the base adapter's getItem(position); a null item
            // leaves the holder unbound.
            BaseContact item= (BaseContact) getItem(position);
            if(item!=null){
                holder.setData(item);
            }
        }

    }

    /**
     * Only the comment count is copied into this adapter's own feed, so setFeed must have been
     * called before any FEED_COMMENT event arrives.
     */
    public void onEventMainThread(LuckyEventBusEntity eventBus){
        if(eventBus.getEventBusType()== LuckyEventBusEntity.EventBusType.FEED_COMMENT){
            Feed feed= (Feed) eventBus.getTag();
            if(feed!=null){
                this.feed.setComment_count(feed.getComment_count());
            }
        }
    }

    @Override
    public void detachHost() {
        super.detachHost();
        try {
            // Pairs with the registration in the constructor, so a detached adapter stops
            // receiving events.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
