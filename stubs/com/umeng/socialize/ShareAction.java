// Stand-in for the Umeng share SDK's ShareAction (not served): a plain stand-in. No platform app and no
// network here, so the title, text, link and image are not kept: share() reports to the callback on the main
// thread, with the answer UMShareAPI.outcome sets.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        final UMShareAPI.Outcome outcome = UMShareAPI.outcome;
        // With no callback set, this stub does nothing at all, where the SDK would still open the
        // platform to share.
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (outcome) {
                    case CANCEL:
                        l.onCancel(p);
                        break;
                    case FAIL:
                        l.onError(p, new Exception("share to " + p + " failed"));
                        break;
                    default:
                        l.onResult(p);
                }
            }
        });
    }
}
