/*
 * A click listener bound at creation to one DialogSensitive and one Feed. Each click hands both,
 * plus the clicked view, to FeedPostCallback.onRetryPublish. The private constructor leaves create
 * as the only way code outside the class can build one.
 */
package com.ixronix.lucky.job;

import android.view.View;

import com.ixronix.lucky.app.ui.dialog.DialogSensitive;
import com.ixronix.lucky.bean.feed.Feed;

final class SensitiveClickListener implements View.OnClickListener {

    private SensitiveClickListener(DialogSensitive sensitive, Feed feed) {
        this.sensitive = sensitive;
        this.feed = feed;
    }

    @Override public void onClick(View v) {
        FeedPostCallback.onRetryPublish(sensitive, feed, v);
    }

    private final DialogSensitive sensitive;
    private final Feed feed;

    /**
     * Returns a new listener on every call; nothing is cached.
     */
    public static View.OnClickListener create(DialogSensitive sensitive, Feed feed) {
        return new SensitiveClickListener(sensitive, feed);
    }

    private static View.OnClickListener createCopy(DialogSensitive sensitive, Feed feed) {
        return new SensitiveClickListener(sensitive, feed);
    }
}
