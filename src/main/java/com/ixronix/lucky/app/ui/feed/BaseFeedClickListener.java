/*
 * Relays every click on a view it is attached to into the feed fragment's onViewClick, so one
 * instance can serve several views of the same fragment, which tells them apart by the view.
 */
package com.ixronix.lucky.app.ui.feed;

import android.view.View;

final class BaseFeedClickListener implements View.OnClickListener {

    private final BaseFeedFragment fragment;

    private BaseFeedClickListener(BaseFeedFragment baseFeedFragment) {
        this.fragment = baseFeedFragment;
    }

    public static View.OnClickListener create(BaseFeedFragment baseFeedFragment) {
        return new BaseFeedClickListener(baseFeedFragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onViewClick(view);
    }
}
