/*
 * Share dialog that does not use ShareHelper. It inflates the layout itself instead of calling the
 * base onCreateView, wires its own listeners, and sends shares straight through the UMeng
 * ShareAction. Each share carries only the bitmap from shareData as media and reports to this
 * class's own toast listener. An echo option posts the first two entries of params to
 * ApiShare.shareToEcho and toasts the reply. setShareContent supplies shareData and params and
 * must run before any button is tapped. Because the inherited helper is not used, this path sends
 * no share log, does not mark the user as shared and posts no share event.
 */
package com.ixronix.lucky.app.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiShare;
import com.ixronix.lucky.bean.js.ShareData;
import com.ixronix.lucky.bean.other.RespString;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class ShareFeedDialog extends ShareDialog {
    private TextView cancelView;
    private View     backgroundView;
    private TextView echoView;

    /**
     * Set only by setShareContent and read at tap time, not when the view is built.
     */
    private ShareData   shareData;
    /**
     * Keys 0 and 1 supply the two trailing arguments of shareToEcho.
     */
    private Map<Integer, String> params;
    private ApiShare             api;

    /**
     * This is the same layout ShareBannerDialog uses, with the same wechat, pengyouquan and sina
     * ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is not called, so the base class's square view, rl_share root and
        // share listeners are never bound here. primaryShareView and the other inherited fields
        // get this class's own listeners instead.
        View view = View.inflate(getActivity(), getLayoutId(), null);

        backgroundView = view.findViewById(R.id.famous_payment_dialog_bg);
        if (backgroundView != null) {
            backgroundView.setOnClickListener(backgroundClickListener);
        }

        // Tapping this view sends the echo request instead of opening a share platform.
        echoView = view.findViewById(R.id.share_to_echo);
        if (echoView != null) {
            echoView.setOnClickListener(echoClickListener);
        }

        primaryShareView = view.findViewById(getWechatViewId());
        if (primaryShareView != null) {
            primaryShareView.setOnClickListener(wechatFeedClickListener);
        }

        circleShareView = view.findViewById(getCircleViewId());
        if (circleShareView != null) {
            circleShareView.setOnClickListener(circleFeedClickListener);
        }

        sinaShareView = view.findViewById(getSinaViewId());
        if (sinaShareView != null) {
            sinaShareView.setOnClickListener(sinaFeedClickListener);
        }

        cancelView = view.findViewById(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelClickListener);
        }

        return view;
    }

    /**
     * The ApiShare is created on first use and reused after that, tagged with this fragment's tag.
     */
    private ApiShare getApi() {
        if (api == null) {
            api = new ApiShare(getTag());
        }
        return api;
    }

    private void requestShareEcho() {
        // The response is cast to RespString; only a non-null result with non-null data produces a
        // toast showing that data string.
        getApi().shareToEcho(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                handleResponse((RespString) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void handleResponse(RespString resp) {
                if (resp != null) {
                    BaseResult<String> result = resp.getResult();
                    if (result != null && result.getData() != null) {
                        AndroidUtils.showToast(AppContext.instance, result.getData());
                    }

                }
            }
        }, params.get(0), params.get(1));
    }

    private void shareToPlatform(SHARE_MEDIA platform) {
        // Only imgBitmap is used. With no bitmap the action gets null media, and no title, text or
        // link is set here.
        Bitmap imgBitmap = shareData.imgBitmap;
        UMImage image = null;
        if (imgBitmap != null) {
            image = new UMImage(getActivity(), imgBitmap);
        }

        new ShareAction(getActivity())
                .setPlatform(platform)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    protected void setShareContent(ShareData shareData, Map<Integer, String> params) {
        this.shareData = shareData;
        this.params = params;
    }

    /**
     * 新浪微博分享按钮监听
     */
    protected View.OnClickListener sinaFeedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the WeChat buttons, Sina also gets shareData.desc as its text; the media is
            // built from the bitmap the same way as in shareToPlatform.
            Bitmap imgBitmap = shareData.imgBitmap;
            UMImage image = null;
            if (imgBitmap != null) {
                image = new UMImage(getActivity(), imgBitmap);
            }

            new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(shareData.desc)
                    .setCallback(shareListener)
                    .withMedia(image)
                    .share();
            // The dialog is dismissed as soon as share() returns; the outcome arrives later
            // through shareListener.
            dismiss();
        }
    };

    protected View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * Dismissed straight after the request; the answer's toast uses the application context.
     */
    protected View.OnClickListener echoClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestShareEcho();
            dismiss();
        }
    };
    protected View.OnClickListener circleFeedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            dismiss();
        }
    };
    protected View.OnClickListener wechatFeedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
            dismiss();
        }
    };
    protected View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    /**
     * Each outcome gets a toast on the application context, which does not depend on this
     * dismissed dialog, plus a log line.
     */
    private   UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AppContext.instance, R.string.share_success, Toast.LENGTH_SHORT).show();
            LogUtil.log("TestShare:分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.log("TestShare:分享失败  " + t.getMessage());
            Toast.makeText(AppContext.instance, R.string.share_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.log("TestShare:分享取消");
            Toast.makeText(AppContext.instance, R.string.share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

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
}
