/*
 * Rx OnSubscribe that writes the feed's JSON to its cache file through writeFeedOnAdd when
 * subscribed, passing the subscriber along without emitting items.
 */
package com.ixronix.lucky.job;

import com.ixronix.lucky.bean.feed.Feed;

import rx.Observable;

final class FeedSaveAction implements Observable.OnSubscribe {
    private final Feed feed;

    private FeedSaveAction(Feed feed) {
        this.feed = feed;
    }

    public static Observable.OnSubscribe create(Feed feed) {
        return new FeedSaveAction(feed);
    }

    private static Observable.OnSubscribe createAlternate(Feed feed) {
        return new FeedSaveAction(feed);
    }

    @Override
    public void call(Object subscriber) {
        FeedUploadManager.writeFeedOnAdd(feed, subscriber);
    }
}
