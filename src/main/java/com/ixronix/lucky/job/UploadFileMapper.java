package com.ixronix.lucky.job;

import java.io.File;

import rx.c.o;

/**
 * Adapts FeedUploadManager.mapUploadFile to the rx o interface; stateless, so one shared instance
 * serves every caller.
 */
final class UploadFileMapper implements o {

    private UploadFileMapper() {}

    @Override public Object a(Object file) {
        return FeedUploadManager.mapUploadFile((File) file);
    }

    private static final UploadFileMapper INSTANCE = new UploadFileMapper();

    public static o getInstance() {
        return INSTANCE;
    }
}
