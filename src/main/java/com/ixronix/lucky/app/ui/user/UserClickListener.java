/*
 * Routes a tap to the header view holder's showAvatarGallery, passing the user bound at creation
 * and the tapped view. The private constructor leaves the static factories as the only way to
 * build one.
 */
package com.ixronix.lucky.app.ui.user;

import android.view.View;

import com.ixronix.lucky.bean.account.MUser;

final class UserClickListener implements View.OnClickListener {
    private final UserFragment.HeaderViewHolder fragment;
    private final MUser            user;

    private UserClickListener(UserFragment.HeaderViewHolder fragment, MUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    public static View.OnClickListener create(UserFragment.HeaderViewHolder fragment, MUser user) {
        return new UserClickListener(fragment, user);
    }

    private static View.OnClickListener createDeferred(UserFragment.HeaderViewHolder fragment, MUser user) {
        return new UserClickListener(fragment, user);
    }

    @Override public void onClick(View view) {
        fragment.showAvatarGallery(user, view);
    }
}
