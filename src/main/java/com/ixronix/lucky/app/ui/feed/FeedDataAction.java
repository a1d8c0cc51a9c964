package com.ixronix.lucky.app.ui.feed;

import java.util.List;

/**
 * Rx action that delivers a loaded list to the fragment. The argument is cast unchecked to List.
 */
final class FeedDataAction implements rx.c.c_2 {

    private final BaseFeedFragment fragment;

    private FeedDataAction(BaseFeedFragment baseFeedFragment) {
        this.fragment = baseFeedFragment;
    }

    public static rx.c.c_2 create(BaseFeedFragment baseFeedFragment) {
        return new FeedDataAction(baseFeedFragment);
    }

    @Override
    public void a(Object models) {
        fragment.loadData((List) models);
    }
}
