/*
 * Routes a tap on a draft item to DraftHolder.onRetryClick with the feed and the tapped view.
 * Holder and feed are fixed at creation, so binding a different feed needs a new listener from
 * create.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;

import com.ixronix.lucky.bean.feed.Feed;

/**
 * Click listener that passes a draft tap, with its holder and feed, to DraftHolder.onRetryClick.
 */
final class DraftClickListener implements View.OnClickListener {
    private final DraftHolder holder;
    /**
     * Held by reference, so onRetryClick sees any change made to this Feed object before the tap.
     */
    private final Feed feed;

    private DraftClickListener(DraftHolder holder, Feed feed) {
        this.holder = holder;
        this.feed = feed;
    }

    public static View.OnClickListener create(
            final DraftHolder holder, final Feed feed) {
        return new DraftClickListener(holder, feed);
    }

    private static View.OnClickListener createListener(
            final DraftHolder holder, final Feed feed) {
        return new DraftClickListener(holder, feed);
    }

    @Override
    public void onClick(View v) {
        holder.onRetryClick(feed, v);
    }
}
