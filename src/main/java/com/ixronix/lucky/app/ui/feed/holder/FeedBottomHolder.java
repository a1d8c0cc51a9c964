/*
 * Binds the repost, comment and like buttons under a feed post to one shared click listener. The
 * listener picks a handler by comparing the clicked view with each stored field.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.feed.Feed;

public class FeedBottomHolder extends BaseViewHolders.BaseHolder  {
    protected TextView repostView, commentView, likeView;

    @Override
    public void setData(Object o) {
        bindFeed((Feed) o);
    }

    public FeedBottomHolder(BaseView host, View itemView) {
        super(host, itemView);
        findViews();
    }

    public FeedBottomHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.item_square_bottom));
    }

    /**
     * Each of the three ids must exist in the item view, because the click handling compares
     * against these fields.
     */
    public void findViews() {
        repostView = findView(R.id.tv_square_repost);
        commentView = findView(R.id.tv_square_comment);
        likeView = findView(R.id.tv_square_like);
    }

    public void bindFeed(Feed feed) {
        super.setData(feed);
        // Listeners are set on each bind rather than in the constructor, and the same listener
        // instance is reused each time.
        repostView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        likeView.setOnClickListener(clickListener);
    }

    private void onLikeClick() {

    }

    private void onRepostClick() {

    }

    private void onCommentClick() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks made while no item is bound do nothing.
            if (item != null) {
                if (v == likeView) {
                    onLikeClick();
                } else if (v == repostView) {
                    onRepostClick();
                } else if (v == commentView) {
                    onCommentClick();
                }
            }
        }

    };
}
