/*
 * Binds a fixed tab index to a click listener so the tab fragment's onTabClicked learns which
 * position was tapped along with the tapped view. The index cannot change after creation.
 */
package com.ixronix.lucky.app.ui.feed;

import android.view.View;

final class FeedTabClickListener implements View.OnClickListener {

    private final FeedTabFragment fragment;
    private final int position;

    private FeedTabClickListener(FeedTabFragment feedTabFragment, int i) {
        this.fragment = feedTabFragment;
        this.position = i;
    }

    public static View.OnClickListener create(FeedTabFragment feedTabFragment, int i) {
        return new FeedTabClickListener(feedTabFragment, i);
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClicked(position, view);
    }
}
