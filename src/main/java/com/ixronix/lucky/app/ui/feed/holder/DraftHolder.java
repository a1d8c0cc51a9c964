/*
 * Shows a feed post that is still uploading or has failed to upload, with a thumbnail, a state
 * hint and a progress bar. Tapping the row, or the delete or resend buttons, acts only on a failed
 * post. While the post is still uploading, each of them shows the uploading toast instead.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.feed.LuckyPublishActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.job.FeedUploadManager;

public class DraftHolder extends BaseViewHolders.BaseHolder {

    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.iv_resend)
    ImageView mIvResend;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.upload_Pb)
    ProgressBar mUploadPb;

    @Override
    public void setData(Object o) {
        bindFeed((Feed) o);
    }

    public DraftHolder(BaseView host, View itemView) {
        super(host, itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindFeed(Feed feed) {
        super.setData(feed);
        // Uses the getUrl_200 address of the first attached image, or a fixed edit icon when the
        // post has no images.
        if (!AndroidUtils.isEmpty(feed.image)) {
            DefaultImages.loadImage(host, mIvImage, feed.image.get(0).getUrl_200());
        } else {
            mIvImage.setImageResource(R.drawable.feed_post_edit_icon);
        }

        mTvContent.setText(feed.state_hint);
        // The listener is replaced on every bind, so it always acts on the most recently bound
        // feed.
        itemView.setOnClickListener(v -> onRetryClick(feed, v));

        mUploadPb.setProgress(feed.getProgress());

    }

    void onRetryClick(Feed feed, View v) {
        if (feed.failed()) {
            // Opens the publish screen with the holder's bound item.
            LuckyPublishActivity.startWithFeed(host, (Feed) item);
        } else {
            AndroidUtils.showToast(AppContext.instance, R.string.uploading);
        }
    }

    @OnClick({R.id.iv_delete, R.id.iv_resend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // A failed post is first dropped from the upload manager, and then a FEED_DEL
                // event is posted with it.
                if (((Feed) item).failed()) {
                    FeedUploadManager.getInstance().removeFeed((Feed) item);
                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_DEL, item);
                } else {
                    AndroidUtils.showToast(AppContext.instance, R.string.uploading);
                }
                break;
            case R.id.iv_resend:
                if (((Feed) item).failed()) {
                    // Hands the failed post back to the upload manager to be sent again.
                    FeedUploadManager.getInstance().postFeed((Feed) item);
                } else {
                    AndroidUtils.showToast(AppContext.instance, R.string.uploading);
                }
                break;
        }
    }
}
