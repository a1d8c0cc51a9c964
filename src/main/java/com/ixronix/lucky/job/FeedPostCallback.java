/*
 * Handles the server reply when FeedUploadManager composes a feed. On success it removes the feed
 * from the list and the cache and broadcasts a refresh. On failure it marks the feed failed with
 * zero progress and a hint, broadcasts the failure and saves the feed. A wrapped error with state
 * 59958 also shows a DialogSensitive whose confirm button reopens the feed for editing.
 */
package com.ixronix.lucky.job;

import android.view.View;

import com.android.volley.VolleyError;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.api.VolleyErrorWrapper;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.dialog.DialogSensitive;
import com.ixronix.lucky.app.ui.feed.LuckyPublishActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespFeeds;

class FeedPostCallback implements IReqCallback {
    final FeedUploadManager outer;
    final Feed feed;

    FeedPostCallback(FeedUploadManager outer, Feed feed) {
        this.outer = outer;
        this.feed = feed;
    }

    @Override
    public void deliverResponse(BaseResponse response) {

        onFeedPosted((RespFeeds) response);

    }

    public void onFeedPosted(RespFeeds response) {
        // Removes the feed by id and deletes its cache file.
        outer.removeFeed(feed);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_FEED);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // An error without a server reply (timeout, no network) fails the feed with the plain hint.
        VolleyErrorWrapper error = volleyError instanceof VolleyErrorWrapper ? (VolleyErrorWrapper) volleyError : null;
        feed.setPost_status(FeedUploadManager.STATUS_FAILED);
        feed.setProgress(0);
        feed.state_hint = error != null ? error.getResponse().getMessage() : AndroidUtils.getString(R.string.upload_fail);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_POST_FAILED, feed);
        // The saved file lets loadFeeds restore this feed later.
        outer.saveFeed(feed);
        // The dialog appears only while MainActivity has an instance, and a null dialog gets no
        // listener.
        if (error != null && 59958 == error.getState() && MainActivity.getInstance() != null) {
            DialogSensitive dialog = DialogSensitive.showSensitive((BaseView) MainActivity.getInstance());
            if (dialog != null) {
                dialog.setCertainClickListener(view -> onRetryPublish(dialog, feed, view));
            }
        }
    }

    // Closes the dialog and reopens the feed in the publish screen for editing
    static void onRetryPublish(final DialogSensitive dialog, final Feed feed, final View view) {
        dialog.dismiss();
        LuckyPublishActivity.startWithFeed(MainActivity.getInstance(), feed);
    }
}
