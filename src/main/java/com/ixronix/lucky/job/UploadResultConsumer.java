/*
 * An rx Action1 that hands each emitted feed list, together with the callback captured at
 * creation, to the captured FeedUploadManager's sortAndDeliver. That method, not this class,
 * decides what reaches the callback and when.
 */
package com.ixronix.lucky.job;

import com.ixronix.lucky.bean.feed.Feed;

import java.util.List;

import rx.functions.Action1;

final class UploadResultConsumer implements Action1<List<Feed>> {

    private UploadResultConsumer(FeedUploadManager manager, Action1<List<Feed>> onPending) {
        this.manager = manager;
        this.callback = onPending;
    }

    @Override public void call(List<Feed> list) {
        manager.sortAndDeliver(callback, list);
    }

    private final FeedUploadManager manager;
    private final Action1<List<Feed>> callback;

    /**
     * Returns a new consumer on every call, bound to the given manager and callback.
     */
    public static Action1<List<Feed>> create(FeedUploadManager manager, Action1<List<Feed>> callback) {
        return new UploadResultConsumer(manager, callback);
    }

    private static Action1<List<Feed>> createCopy(FeedUploadManager manager, Action1<List<Feed>> callback) {
        return new UploadResultConsumer(manager, callback);
    }
}
