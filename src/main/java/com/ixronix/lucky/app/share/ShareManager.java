package com.ixronix.lucky.app.share;

import android.app.Activity;
import android.content.res.Resources;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiShare;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.bean.js.ShareData;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.bean.share.RespShare;
import com.ixronix.lucky.bean.share.ShareModel;
import com.ixronix.lucky.bean.share.ShareUnit;

import java.util.Map;

/**
 * Opens the share dialogs. The app shares (default, first chat, invite) take their title and text
 * from the server for the place they start from ("from"); a feed shares its picture, a lucky-ball
 * prize its banner picture.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";

    public static void share(Activity activity, String from) {
        shareApp(activity, new DefaultShareDialog(), from);
    }

    public static void shareFirstChat(BaseView view, String from) {
        FirstChatShareDialog dialog = new FirstChatShareDialog();
        dialog.setTitle(view.getResources().getString(R.string.first_chat_share_title));
        dialog.setContent(view.getResources().getString(R.string.first_chat_share_content));
        shareApp(view.getActivity(), dialog, from);
    }

    public static void shareInvite(Activity activity, String from, String phone) {
        InviteDialog dialog = new InviteDialog();
        dialog.setPhoneNumber(phone);
        shareApp(activity, dialog, from);
    }

    /**
     * params: 0 = the text and 1 = the saved picture for the share to Echo.
     */
    public static void shareFeed(Activity activity, ShareData shareData, Map<Integer, String> params) {
        ShareFeedDialog dialog = new ShareFeedDialog();
        dialog.setShareContent(shareData, params);
        show(activity, dialog);
    }

    public static void shareConfigured(Activity activity, BannerModel banner) {
        Resources res = activity.getResources();
        String desc = res.getString(R.string.share_banner_desc);
        String link = ApiSystem.getVersion().getDownloadurl();
        ShareBannerDialog dialog = new ShareBannerDialog();
        dialog.shareContent(res.getString(R.string.share_banner_title), desc, link, banner == null ? null : banner.getPic(),
                desc + link);
        show(activity, dialog);
    }

    private static void shareApp(final Activity activity, final ShareDialog dialog, final String from) {
        new ApiShare(TAG).getShareText(new IReqCallback<RespShare>() {
            @Override
            public void deliverResponse(RespShare response) {
                ShareModel model = response.getResult().getData();
                ShareUnit title = model.getTitle();
                ShareUnit text = model.getText();
                dialog.shareContent(title == null ? null : title.getContent(), text == null ? null : text.getContent(),
                        ApiSystem.getVersion().getDownloadurl(), R.drawable.ic_logo, null);
                // ShareHelper sends these in ApiShare's order: userId as from, source as id_title,
                // extra as id_text.
                ShareHelper.ShareLogModel log = new ShareHelper.ShareLogModel();
                log.setUserId(from);
                log.setSource(title == null ? null : title.getId());
                log.setExtra(text == null ? null : text.getId());
                dialog.setShareLogModel(log);
                show(activity, dialog);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, null, null, from);
    }

    /**
     * The tag differs from the class name, under which the dialog cancels its requests when it
     * closes, so the share to Echo still gets its answer.
     */
    private static void show(Activity activity, ShareDialog dialog) {
        dialog.setShareActivity(activity);
        dialog.showFragment(activity.getFragmentManager(), dialog.getClass().getSimpleName());
    }
}
