/*
 * Renders one Relay of a feed: the author's avatar, name and verification icon, a relative
 * creation time, and content text with tappable links. The holder is the click listener for both
 * the avatar and the whole row. The avatar opens the author's profile. The row opens a two-item
 * dialog whose first item starts FeedRelayActivity for this relay, passing the feed given to
 * setFeed.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.base.BaseFragment;
import com.common.base.BaseView;
import com.common.util.TimeFormatUtils;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.widget.TextViewFixTouchConsume;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.dialog.ItemDialog;
import com.ixronix.lucky.app.ui.feed.FeedRelayActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.Relay;

public class FeedRelayItemHolder extends BaseViewHolders.BaseHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView userNameView;
    private TextView createTimeView;
    private TextView contentView;
    /**
     * Parent feed from setFeed; startRelay passes it as it is, and it is null if setFeed was never
     * called.
     */
    private Feed feed;

    @Override
    public void setData(Object data) {
        bindRelay((Relay) data);
    }

    public FeedRelayItemHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.item_feed_comment));
    }

    public FeedRelayItemHolder(BaseView host, View view) {
        super(host, view);
        initViews();
    }

    public void initViews() {
        avatarView = findView(R.id.iv_avatar);
        userNameView = findView(R.id.tv_user_name);
        createTimeView = findView(R.id.tv_create_time);
        contentView = findView(R.id.tv_content);
    }

    public void bindRelay(Relay relay) {
        super.setData(relay);
        // For a null relay nothing is bound and no listeners are set, so the views keep what they
        // showed before.
        if (item != null) {
            MUser user = ((Relay) item).getUser();
            // Without a user, the avatar, name and icon are left untouched.
            if (user != null) {
                loadImage(avatarView, user.getAvatar());
                userNameView.setText(user.getName());
                if (StringUtil.isEmpty(user.approve_title)) {
                    userNameView.setCompoundDrawablePadding(0);
                    userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    userNameView.setCompoundDrawablePadding(AppContext.dpToPx(4.0F));
                    userNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authen_icon_blue,
                            0, 0, 0);
                }
            }

            createTimeView.setText(TimeFormatUtils.formatRelativeSeconds(((Relay) item).getCreated_at()));
            contentView.setText(((Relay) item).getContentString(host));
            // The link movement method makes clickable spans in the content respond to taps;
            // without it, links would show but not react.
            contentView.setMovementMethod(
                    TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());

            avatarView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the clicked view is told apart by identity.
        if (v == avatarView) {
            MUser user = ((Relay) item).getUser();
            // The profile opens only when both the user and its id are present.
            if (user != null && user.getId() != null) {
                LuckyActivityUtils.openUser(host, user.getId());
            }
        } else if (v == itemView) {
            showRelayDialog();
        }
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    private void showRelayDialog() {
        ItemDialog dialog =
                ItemDialog.newInstance(
                        new int[]{R.string.feed_relay, R.string.cancel});
        // The dialog is shown only when the host is a BaseFragment, using that fragment's manager;
        // other hosts get no dialog.
        if (host instanceof BaseFragment) {
            dialog.show(((BaseFragment) host).getFragmentManager());
            dialog.setOnDialogClickListener(new ItemDialog.OnDialogClickListener() {

                @Override
                public void onDialogClick(int which) {
                    // Index 0 is feed_relay; index 1, cancel, has no case and does nothing.
                    switch (which) {
                        case 0:
                            startRelay();
                            break;
                    }
                }
            });
        }
    }

    private void startRelay() {
        FeedRelayActivity.startWithRelay(host, feed, (Relay) item);
    }
}
