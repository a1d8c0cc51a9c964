/*
 * Share dialog whose WeChat, circle and Sina buttons send the image-URL variant of each share. The
 * base class inflates the layout and wires those buttons. This class also dismisses when the
 * background or the cancel view is tapped, but only attaches those listeners if the views are
 * found.
 */
package com.ixronix.lucky.app.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronix.lucky.R;

public class ShareBannerDialog extends ShareDialog {
    private TextView cancelView;
    private View     backgroundView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // This layout may lack either view, so each lookup is null-checked before a listener is
        // attached.
        backgroundView = view.findViewById(R.id.famous_payment_dialog_bg);
        if (backgroundView != null) {
            backgroundView.setOnClickListener(this::onBackgroundClick);
        }

        cancelView = view.findViewById(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onCancelClick);
        }

        return view;
    }

    final void onBackgroundClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_layout;
    }

    @Override
    protected int getWechatViewId() {
        return R.id.wechat;
    }

    @Override
    protected int getCircleViewId() {
        return R.id.pengyouquan;
    }

    @Override
    protected int getSinaViewId() {
        return R.id.sina;
    }

    /**
     * The WithImage helper calls pass shareData.imgUrl straight through, with no fallback to a
     * resource id or bitmap and no square suffix on the link; Sina uses shareData.content as its
     * text.
     */
    @Override
    protected void shareToCircle() {
        shareHelper.shareWeixinCircleWithImage();
    }

    @Override
    protected void shareToWechat() {
        shareHelper.shareWeixinWithImage();
    }

    @Override
    protected void shareToSina() {
        shareHelper.shareSinaWithImage();
    }

}
