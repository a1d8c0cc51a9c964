/*
 * Each list emitted to this action is passed unchanged to the fragment's prependFeeds. The list is
 * raw-typed, so no element type is checked here, and the fragment fixed at creation receives every
 * emission.
 */
package com.ixronix.lucky.app.ui.feed;

import java.util.List;

/**
 * Rx action that delivers a loaded list to the fragment.
 */
final class FeedDataAction implements rx.functions.Action1<List> {

    private final BaseFeedFragment fragment;

    private FeedDataAction(BaseFeedFragment baseFeedFragment) {
        this.fragment = baseFeedFragment;
    }

    public static rx.functions.Action1<List> create(BaseFeedFragment baseFeedFragment) {
        return new FeedDataAction(baseFeedFragment);
    }

    @Override
    public void call(List models) {
        fragment.prependFeeds(models);
    }
}
