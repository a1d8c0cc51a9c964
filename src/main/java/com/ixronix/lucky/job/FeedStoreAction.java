/*
 * Rx OnSubscribe that writes the feed's JSON to its cache file through writeFeedOnSave when
 * subscribed, passing the subscriber along without emitting items.
 */
package com.ixronix.lucky.job;

import com.ixronix.lucky.bean.feed.Feed;

import rx.Observable;

final class FeedStoreAction implements Observable.OnSubscribe {
    private final Feed feed;

    private FeedStoreAction(Feed feed) {
        this.feed = feed;
    }

    public static Observable.OnSubscribe create(Feed feed) {
        return new FeedStoreAction(feed);
    }

    private static Observable.OnSubscribe createAlternate(Feed feed) {
        return new FeedStoreAction(feed);
    }

    @Override
    public void call(Object subscriber) {
        FeedUploadManager.writeFeedOnSave(feed, subscriber);
    }
}
