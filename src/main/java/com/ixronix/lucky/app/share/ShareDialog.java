/*
 * Base dialog fragment for sharing. Each subclass names a layout and the view ids of its WeChat,
 * circle and Sina buttons. onCreateView inflates that layout and binds each view it finds to a
 * listener that calls the matching share method and then dismisses. Content reaches the
 * ShareHelper through shareContent or shareWithData, and the activity through setShareActivity;
 * both must be set before a button is tapped. Subclasses change what a button sends by overriding
 * shareToWechat, shareToCircle or shareToSina.
 */
package com.ixronix.lucky.app.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.js.ShareData;

public abstract class ShareDialog extends CancellableDialogFragment {
    public static final  int SQUARE_MARGIN_SMALL = 20;
    public static final  int SQUARE_MARGIN_LARGE = 40;
    protected View                   primaryShareView;
    protected View                   circleShareView;
    protected View                   sinaShareView;
    protected View                   squareView;
    protected RelativeLayout         rootLayout;
    /**
     * Created with the dialog and set to null in onDestroy, so every setter that forwards to it
     * belongs before the dialog is destroyed.
     */
    protected ShareHelper            shareHelper  = new ShareHelper();
    private   OnSquareShareClickListener squareShareListener;
    private   boolean                    squareShareEnabled = false;

    public void setSquareShare(boolean squareShare) {
        this.squareShareEnabled = squareShare;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Any lookup below may find nothing, in which case that button
        // simply gets no listener, so a layout can leave any of them out.
        View view = View.inflate(getActivity(), getLayoutId(), null);
        rootLayout = view.findViewById(R.id.rl_share);
        if (rootLayout != null) {
            rootLayout.setOnClickListener(dismissClickListener);
        }

        squareView = view.findViewById(R.id.share_to_square);
        if (squareView != null) {
            squareView.setOnClickListener(squareClickListener);
        }

        primaryShareView = view.findViewById(getWechatViewId());
        if (primaryShareView != null) {
            primaryShareView.setOnClickListener(wechatClickListener);
        }

        circleShareView = view.findViewById(getCircleViewId());
        if (circleShareView != null) {
            circleShareView.setOnClickListener(circleClickListener);
        }

        sinaShareView = view.findViewById(getSinaViewId());
        if (sinaShareView != null) {
            sinaShareView.setOnClickListener(sinaClickListener);
        }
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract int getWechatViewId();

    protected abstract int getCircleViewId();

    protected abstract int getSinaViewId();

    /**
     * Builds a ShareData and picks the image field by runtime type: a String goes to imgUrl, an
     * Integer such as a resource id to imgResId, and a Bitmap to imgBitmap. Null or any other type
     * leaves all three unset, and ShareHelper.getShareImage then finds no image.
     */
    public void shareContent(String title, String desc, String link, Object imgRes, String content) {
        ShareData shareData = new ShareData();
        shareData.title = title;
        shareData.desc = desc;
        shareData.link = link;
        shareData.content = content;

        if (imgRes instanceof String) {
            shareData.imgUrl = (String) imgRes;
        } else if (imgRes instanceof Integer) {
            shareData.imgResId = (Integer) imgRes;
        } else if (imgRes instanceof Bitmap) {
            shareData.imgBitmap = (Bitmap) imgRes;
        }
        shareHelper.setShareData(shareData);
    }

    /**
     * Hands the caller's ShareData object itself to the helper, which recycles its bitmap after a
     * share finishes.
     */
    public void shareWithData(ShareData shareData) {
        shareHelper.setShareData(shareData);
    }

    public void setSquareShareListener(OnSquareShareClickListener listener) {
        this.squareShareListener = listener;
    }

    /**
     * Required before a share, because the helper builds its ShareAction with this activity.
     */
    public void setShareActivity(Activity activity) {
        shareHelper.setActivity(activity);
    }

    public void setShareLogModel(ShareHelper.ShareLogModel shareLog) {
        shareHelper.setLogModel(shareLog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            // Drops the helper's activity reference before releasing the helper itself.
            shareHelper.clearActivity();
            shareHelper = null;
        }
    }

    protected void shareToCircle() {
        shareHelper.shareWeixinCircle();
    }

    protected void shareToWechat() {
        shareHelper.shareWeixin();
    }

    protected void shareToSina() {
        shareHelper.shareSina();
    }

    /**
     * With no listener set, a tap on the square view does nothing and the dialog stays open; with
     * one set, the listener gets the tapped view's id and the dialog closes.
     */
    protected View.OnClickListener squareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (squareShareListener != null) {
                squareShareListener.onSquareShareClick(v.getId());
                dismiss();
            }
        }
    };

    /**
     * The share call runs before dismiss; the helper uses the activity given through
     * setShareActivity, not the dialog's own.
     */
    protected View.OnClickListener circleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareToCircle();
            dismiss();
        }
    };

    protected View.OnClickListener wechatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareToWechat();
            dismiss();
        }
    };
    protected View.OnClickListener sinaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareToSina();
            dismiss();
        }
    };
    protected View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 广场分享监听
     */
    public interface OnSquareShareClickListener {
        void onSquareShareClick(@IdRes int id);
    }
}
