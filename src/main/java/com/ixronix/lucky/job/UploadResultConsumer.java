package com.ixronix.lucky.job;

import com.ixronix.lucky.bean.feed.Feed;

import java.util.List;

import rx.c.c_2;

/**
 * Holds the manager and the pending callback so a list emitted later can be sorted and delivered
 * with both.
 */
final class UploadResultConsumer implements c_2 {

    private UploadResultConsumer(FeedUploadManager manager, c_2 onPending) {
        this.manager = manager;
        this.callback = onPending;
    }

    @Override public void a(Object list) {
        // The unchecked cast assumes the upstream always emits a List of Feed; anything else fails
        // here at runtime.
        FeedUploadManager.sortAndDeliver(manager, callback, (List<Feed>) list);
    }

    private final FeedUploadManager manager;
    private final c_2 callback;

    public static c_2 create(FeedUploadManager manager, c_2 callback) {
        return new UploadResultConsumer(manager, callback);
    }

    private static c_2 createCopy(FeedUploadManager manager, c_2 callback) {
        return new UploadResultConsumer(manager, callback);
    }
}
