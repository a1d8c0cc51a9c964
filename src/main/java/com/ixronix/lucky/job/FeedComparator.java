/*
 * A stateless Comparator of Feed that hands every comparison to
 * FeedUploadManager.compareByCreated, with getInstance returning one shared instance.
 */
package com.ixronix.lucky.job;

import com.ixronix.lucky.bean.feed.Feed;

import java.util.Comparator;

final class FeedComparator implements Comparator<Feed> {

    private FeedComparator() {}

    @Override public int compare(Feed left, Feed right) {
        return FeedUploadManager.compareByCreated(left, right);
    }

    private static final Comparator<Feed> INSTANCE = new FeedComparator();

    public static Comparator<Feed> getInstance() {
        return INSTANCE;
    }
}
