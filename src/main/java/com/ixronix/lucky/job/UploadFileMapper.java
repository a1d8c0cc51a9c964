package com.ixronix.lucky.job;

import java.io.File;

import com.ixronix.lucky.bean.feed.Feed;

import rx.functions.Func1;

/**
 * Adapts FeedUploadManager.readFeedFile to the rx Func1 interface; stateless, so one shared instance
 * serves every caller.
 */
final class UploadFileMapper implements Func1<File, Feed> {

    private UploadFileMapper() {}

    @Override public Feed call(File file) {
        return FeedUploadManager.readFeedFile(file);
    }

    private static final UploadFileMapper INSTANCE = new UploadFileMapper();

    public static Func1<File, Feed> getInstance() {
        return INSTANCE;
    }
}
