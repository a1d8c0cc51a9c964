/*
 * Shows one user who liked a feed: the avatar, the name, and a blue verification icon when the
 * user has an approve title. The view comes from item_feed_like or is passed in, and its child
 * views are looked up once in the constructor. bindUser fills them and makes the row open that
 * user's profile.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.bean.account.MUser;

public class FeedLikeItemHolder extends BaseViewHolders.BaseHolder {
    private ImageView avatarView;
    private TextView userNameView;

    @Override
    public void setData(Object data) {
        // Expects an MUser; any other type fails the cast.
        bindUser((MUser) data);
    }

    public FeedLikeItemHolder(BaseView host) {
        this(host, inflateItemView(host, R.layout.item_feed_like));
    }

    public FeedLikeItemHolder(BaseView host, View view) {
        super(host, view);
        initViews();
    }

    public void initViews() {
        avatarView = findView(R.id.iv_avatar);
        userNameView = findView(R.id.tv_user_name);
    }

    public void bindUser(final MUser user) {
        super.setData(user);
        loadImage(avatarView, user.getAvatar());
        userNameView.setText(user.getName());
        // Both branches set padding and drawable, so a view that showed a verified user before
        // does not keep the icon.
        if (StringUtil.isEmpty(user.approve_title)) {
            userNameView.setCompoundDrawablePadding(0);
            userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            userNameView.setCompoundDrawablePadding(AppContext.dpToPx(4.0F));
            userNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authen_icon_blue, 0, 0, 0);
        }
        // A fresh listener on each bind captures this user, so a tap opens the profile of the user
        // bound last.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LuckyActivityUtils.openUser(host, user.getId());
            }
        });
    }
}
