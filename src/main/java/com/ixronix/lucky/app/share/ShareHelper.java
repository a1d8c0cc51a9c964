/*
 * Performs the actual share through the UMeng ShareAction for WeChat, WeChat circle and Sina, and
 * reports it through ApiShare. Callers set an activity and a ShareData first. Each share method
 * reads title, desc, link and an image from that data, and shareWithPlatform logs the start and
 * sends the action. On success, shareListener logs the result, marks the account as having shared,
 * posts SHARE_SUCCESS and recycles the bitmap; on error or cancel it only recycles. squareMode
 * appends a source code to the link in the plain share methods.
 */
package com.ixronix.lucky.app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.core.account.AccountManager;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiShare;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.js.ShareData;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareHelper {
    public static final String     SHARE_TYPE_WEIXIN_CODE        = "1";
    public static final String     SHARE_TYPE_WEIXIN_CIRCLE_CODE = "2";
    public static final String     SHARE_TYPE_SINA_CODE          = "1";
    public static final String     SHARE_TYPE_OTHER_CODE         = "2";
    public static final String     SOURCE_CODE_1                 = "1";
    public static final String     SOURCE_CODE_2                 = "2";
    public static final String     SOURCE_CODE_3                 = "3";
    public static final String     SOURCE_CODE_4                 = "4";
    public static final String     SOURCE_CODE_5                 = "5";
    public static final String     RESULT_SHARED_CODE            = "1";
    public static final String     RESULT_SUCCESS_CODE           = "2";
    public static final String     RESULT_UNKNOWN_CODE           = "-1";
    public static final String     RESULT_NONE_CODE              = "0";
    /**
     * Used both as the debug log tag and as the request tag for ApiShare.
     */
    private static final String TAG = "ShareHelper";
    protected Context context;
    protected Activity activity;
    protected ShareData   shareData;
    protected ShareLogModel logModel;
    /**
     * When true, the plain share methods append SOURCE_CODE_3 to the link; the WithImage methods
     * ignore it.
     */
    private boolean squareMode = false;
    private ShareSuccessListener successListener;

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
    }

    public static void initPlatformConfig() {
        PlatformConfig.setWeixin(ShareConfig.WEIXIN_APP_ID, ShareConfig.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(ShareConfig.SINA_APP_KEY, ShareConfig.SINA_APP_SECRET);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    /**
     * Logs the start before building the action. The image is chosen by runtime type: a String is
     * trimmed and used as a URL only if something is left, an Integer is used as a resource id,
     * and a Bitmap is used as is. A blank string or an unknown type leaves image null, and
     * withMedia receives that null.
     */
    private void shareWithPlatform(SHARE_MEDIA platform, Activity activity, String title, String desc,
                                   String link, Object imgRes, UMShareListener listener) {
        logShare(platform);
        ShareAction action = new ShareAction(activity);
        action.setPlatform(platform).withTitle(title).withText(desc).withTargetUrl(link)
              .setCallback(listener);

        if (imgRes != null) {
            UMImage image = null;
            if (imgRes instanceof String) {
                String imgUrl = ((String) imgRes).trim();
                if (!TextUtils.isEmpty(imgUrl)) {
                    image = new UMImage(activity, imgUrl);
                }
            } else if (imgRes instanceof Integer) {
                image = new UMImage(activity, ((Integer) imgRes).intValue());
            } else if (imgRes instanceof Bitmap) {
                image = new UMImage(activity, (Bitmap) imgRes);
            }
            action.withMedia(image);
        }
        action.share();
    }

    /**
     * Text is desc, and the target URL is link plus "3" in square mode; for example, link "abc"
     * becomes "abc3", and stays "abc" otherwise. The image comes from getShareImage, and
     * shareWeixinCircle below works the same way.
     */
    public void shareWeixin() {
        this.shareWithPlatform(SHARE_MEDIA.WEIXIN, activity, shareData.title,
                shareData.desc, shareData.link + (squareMode ? SOURCE_CODE_3 : ""), getShareImage(),
                shareListener);
    }

    public void shareWeixinCircle() {
        this.shareWithPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, activity, shareData.title,
                shareData.desc, shareData.link + (squareMode ? SOURCE_CODE_3 : ""), getShareImage(),
                shareListener);
    }

    /**
     * Sina also gets the link in its text: desc "Hi " with link "L" in square mode gives the text
     * "Hi L3", while the target URL stays the plain "L".
     */
    public void shareSina() {
        this.shareWithPlatform(SHARE_MEDIA.SINA, activity, shareData.title,
                shareData.desc + shareData.link + (squareMode ? SOURCE_CODE_3 : ""), shareData.link, getShareImage(),
                shareListener);
    }

    /**
     * imgUrl is passed directly, with no fallback to imgResId or imgBitmap and no square suffix. A
     * null or empty imgUrl ends up with no image.
     */
    public void shareWeixinWithImage() {
        this.shareWithPlatform(SHARE_MEDIA.WEIXIN, activity, shareData.title,
                shareData.desc, shareData.link, shareData.imgUrl, shareListener);
    }

    public void shareWeixinCircleWithImage() {
        this.shareWithPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, activity, shareData.title,
                shareData.desc, shareData.link, shareData.imgUrl, shareListener);
    }

    public void shareSinaWithImage() {
        this.shareWithPlatform(SHARE_MEDIA.SINA, activity, shareData.title,
                shareData.content, shareData.link, shareData.imgUrl, shareListener);
    }

    /**
     * Picks the first usable image in this order: a non-empty imgUrl, then a non-null, non-zero
     * imgResId, then imgBitmap. If none is found, it shows a prompt toast and returns null, and
     * the share goes out without media. isEmpty does not trim, so a URL made only of spaces is
     * chosen here and then dropped in shareWithPlatform.
     */
    public Object getShareImage() {
        Object imgRes = null;
        if (!TextUtils.isEmpty(shareData.imgUrl)) {
            imgRes = shareData.imgUrl;
        } else if (shareData.imgResId != null && shareData.imgResId != 0) {
            imgRes = shareData.imgResId;
        } else if (shareData.imgBitmap != null) {
            imgRes = shareData.imgBitmap;
        } else {
            AndroidUtils.showToast(AppContext.instance, R.string.pls_setup_pic);
        }
        return imgRes;
    }

    /**
     * Runs after every outcome of a share made through shareListener, so a ShareData bitmap serves
     * one share; the next share needs a fresh bitmap.
     */
    private void recycleBitmap() {
        if (shareData != null && shareData.imgBitmap != null && !shareData.imgBitmap.isRecycled()) {
            shareData.imgBitmap.recycle();
        }
    }

    /**
     * Maps the platform to the share type sent with the logs: WEIXIN to "3", WEIXIN_CIRCLE to "1",
     * SINA to "2", and null or any other platform to "0".
     */
    private String platformToCode(SHARE_MEDIA platform) {
        String code = RESULT_NONE_CODE;
        if (platform == null) {
            code = RESULT_NONE_CODE;
        } else {
            switch (platform) {
                case WEIXIN:
                    code = "3";
                    break;
                case WEIXIN_CIRCLE:
                    code = "1";
                    break;
                case SINA:
                    code = "2";
                    break;
            }
        }
        return code;
    }

    /**
     * On success the steps run in this order: the caller's success listener, the result log, the
     * account flag, the SHARE_SUCCESS event and the bitmap recycle. Error and cancel only log and
     * recycle.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.debug(TAG, "onResult");
            if (successListener != null) {
                successListener.onSuccess();
            }
            logShareResult(platform);
            markUserShared();
            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.SHARE_SUCCESS);
            recycleBitmap();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.debug(TAG, "onError = " + t.getMessage());
            recycleBitmap();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.debug(TAG, "onCancel");
            recycleBitmap();
        }
    };

    /**
     * Sets has_shared_app to 1 on the stored user and saves it back through AccountManager; it
     * runs on every successful share and sets the same value each time.
     */
    public void markUserShared() {
        MUser user = AccountManager.getUser();
        user.setHas_shared_app(1);
        AccountManager.saveUser(user);
    }

    /**
     * 开始分享打点
     */
    public void logShare(SHARE_MEDIA platform) {
        // A default model is built when none was set. The platform code overwrites shareType on
        // each call. No callback is passed, so nothing here reacts to the answer.
        if (logModel == null) {
            logModel = new ShareLogModel();
        }
        logModel.setShareType(platformToCode(platform));
        ApiShare api = new ApiShare(TAG);
        api.chooseShare(null, logModel.getUserId(), logModel.getSessionId(), logModel.getChannel(), logModel.getSource(),
                logModel.getExtra(), logModel.getShareType());
    }

    /**
     * 分享结果打点
     */
    public void logShareResult(SHARE_MEDIA platform) {
        // Same as logShare but calls addShare, which takes no session id.
        if (logModel == null) {
            logModel = new ShareLogModel();
        }
        logModel.setShareType(platformToCode(platform));
        ApiShare api = new ApiShare(TAG);
        api.addShare(null, logModel.getUserId(), logModel.getChannel(), logModel.getSource(), logModel.getExtra(),
                logModel.getShareType());
    }

    public ShareLogModel getLogModel() {
        return logModel;
    }

    public void setLogModel(ShareLogModel logModel) {
        this.logModel = logModel;
    }

    /**
     * Fields the caller fills for the share logs; shareType starts at "0" and is overwritten with
     * the platform code whenever logShare or logShareResult runs.
     */
    public static class ShareLogModel {
        /**
         * 分享类型
         */
        private String shareType = RESULT_NONE_CODE;
        /**
         * 用户id
         */
        private String userId;
        private String source;
        private String extra;
        private String sessionId;
        /**
         * 渠道
         */
        private String channel;

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }


    }

    /**
     * Called from ShareDialog.onDestroy to drop the activity reference; after this, ShareAction
     * has no activity to share with.
     */
    public void clearActivity() {
        this.activity = null;
    }

    public void setSuccessListener(ShareSuccessListener successListener) {
        this.successListener = successListener;
    }

    public interface ShareSuccessListener {
        void onSuccess();
    }
}
