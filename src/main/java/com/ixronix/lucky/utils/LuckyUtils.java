package com.ixronix.lucky.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.common.api.ParameterUtils;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.model.BaseContact;
import com.common.util.StringUtil;
import com.core.account.AccountManager;
import com.ixronix.echo.data.model.account.MAccount;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.BannerActivity;
import com.ixronix.lucky.app.ui.feed.BannerDetailsActivity;
import com.ixronix.lucky.app.ui.feed.LuckyPublishActivity;
import com.ixronix.lucky.ball.luckball.LuckyBall2Activity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.FeedAd;
import com.ixronix.lucky.bean.feed.Mv;
import com.ixronix.lucky.bean.feed.Sound;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.bean.other.BaseRoute;
import com.ixronix.lucky.bean.topic.TopicInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LuckyUtils {
    public static final String EXTRA_ID_KEY = "KEY_ID";
    public static final String EXTRA_TYPE_KEY = "KEY_TYPE";
    public static final String EXTRA_FROM_WHERE_KEY = "KEY_FROM_WHERE";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8; // MV
    public static final int TYPE_NINE = 9;

    /**
     * Sent as the route type when opening an account; the choice between the two depends on the
     * installed version code of com.ixronix.echo.
     */
    public static final int HIGH_LIMIT = 200;
    /**
     * Chosen instead of HIGH_LIMIT when that version code is below 96.
     */
    public static final int LOW_LIMIT = 10;

    public static final int COUNTRY_CODE_CN = 86;

    public static final String SCHEME = "echoapp";

    public static final String SCHEME_LUCKY_URI = SCHEME + "://lucky";

    public static final String EXTRA_FROM_ECHO_KEY = "KEY_FROM_ECHO";// 是从回声进入

    public static final String PLAY_ONLY_PARAM = "play_only";

    @Deprecated
    private static long timestamp;

    @Deprecated
    public static void setTimestamp(long timestamp) {
        // Negative values are ignored, and the previous timestamp is kept.
        if (timestamp >= 0) {
            LuckyUtils.timestamp = timestamp;
        }
    }

    /**
     * Sound and FeedAd are sent with TYPE_THREE, and Mv with TYPE_EIGHT. Any other contact keeps
     * type 0 and a null H5 URL, and that null URL is what the fallback web view receives.
     */
    public static void openFeedItem(BaseView view, BaseContact contact) {
        String h5_url = null;
        String id = contact.getId();
        int type = 0;
        if (contact instanceof Sound) {
            h5_url = ((Sound) contact).getH5_url();
            type = LuckyUtils.TYPE_THREE;
        } else if (contact instanceof Mv) {
            h5_url = ((Mv) contact).getH5_url();
            type = LuckyUtils.TYPE_EIGHT;
        } else if (contact instanceof FeedAd) {
            h5_url = ((FeedAd) contact).getH5_url();
            type = LuckyUtils.TYPE_THREE;
        }

        String url = LuckyUtils.buildPlayOnlyUri(id, type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If no activity accepts the intent, startActivity throws and the catch opens the H5 page
        // instead, so the deep link is tried first.
        try {
            intent.setData(Uri.parse(url));
            view.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LuckyActivityUtils.openWebView(view, h5_url, null);
        }
    }

    /**
     * Only an MAccount gets an H5 URL and a non-zero type; any other contact is sent with type 0.
     */
    public static void openAccount(BaseView view, BaseContact contact) {
        String h5_url = null;
        int type = 0;
        if (contact instanceof MAccount) {
            h5_url = ((MAccount) contact).getH5_url();
            int code = AppContext.getVersionCodeOf("com.ixronix.echo");
            // The installed version code of com.ixronix.echo selects which route type to send.
            if (code>=96) {
                type = LuckyUtils.HIGH_LIMIT;
            } else {
                type = LuckyUtils.LOW_LIMIT;
            }
        }
        String id = contact.getId();
        String url = LuckyUtils.buildRouteUri(id, type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(url));
            view.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LuckyActivityUtils.openWebView(view, h5_url, null);
        }
    }

    /**
     * The query holds id and type as ParameterUtils formats them; openAccount passes 200 or 10 as
     * the type here.
     */
    public static String buildRouteUri(String id, int type) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        params.addStringParam("type", type);
        return SCHEME_LUCKY_URI + "?" + params.getParamsString();
    }

    /**
     * Same as buildRouteUri, with a play_only parameter fixed at 0 added last.
     */
    public static String buildPlayOnlyUri(String id, int type) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        params.addStringParam("type", type);
        params.addStringParam(PLAY_ONLY_PARAM, 0);
        return SCHEME_LUCKY_URI + "?" + params.getParamsString();
    }

    /**
     * Negative input gives an empty string. Above 1000 the value is divided by 1000 and passed to
     * format_num_kilo, so 2500 passes 2.5. Up to and including 1000 it is cut to whole metres, so
     * 999.9 gives "999" followed by the metre string.
     */
    public static String formatDistance(double d) {
        if (d < 0) {
            return "";
        }

        String distance;
        if (d > 1000) {
            distance = String.format(
                    AppContext.instance.getString(R.string.format_num_kilo), (float) (d / 1000));
        } else {
            distance = (int) d + AppContext.instance.getString(R.string.metre);
        }

        return distance;
    }

    /**
     * Negative counts give an empty string. Counts above 10000 are divided by 10000 and passed to
     * format_num_wan, so 15000 passes 1.5, while 10000 itself stays "10000".
     */
    public static String formatCount(int count) {
        String c = "";

        if (count < 0) {
            return c;
        }

        if (count > 10000) {

            c = String.format(
                    AppContext.instance.getString(R.string.format_num_wan), count / 10000f);
        } else {
            c = count + "";
        }

        return c;
    }

    /**
     * Nothing is attached when editText is null; with a null textView, edits still run the watcher
     * but change nothing.
     */
    public static void setupWordLimit(EditText editText, final TextView textView, final int limit) {
        if (editText != null) {

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The counter shows a number only once the text is over the limit. For
                    // example, limit 140 with 143 counted shows "-3" in PALETTE_11; otherwise the
                    // counter is blank in PALETTE_8.
                    int l = StringUtil.countChars((CharSequence) editable.toString());
                    int left = limit - l;
                    if (textView != null) {
                        if (left < 0) {
                            textView.setText(left + "");
                            textView.setTextColor(LuckyColor.PALETTE_11);
                        } else {
                            textView.setText("");
                            textView.setTextColor(LuckyColor.PALETTE_8);
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击会话后跳转
     */
    public static void openConversation(BaseView view, MConversationDB db) {
        // Type 0 opens the chat only when the user has the share app, and isShareAppInstalled
        // starts the share flow otherwise; a non-zero type acts only when the conversation is
        // special.
        if (db.getType() == 0) {
            if (isShareAppInstalled(view)) {
                ChattingActivity.startFromConversation(view, db);
            }
        } else {
            if (db.isSpecial()) {
                int useh5 = db.getUse_h5();
                int subType = db.getSub_type();
                // use_h5 == 1 takes precedence over sub_type. Sub_type 1 and 2 open screens and
                // other values open nothing, but the unread reset below runs for every special
                // conversation either way.
                if (useh5 == 1) {
                    LuckyActivityUtils.openWebView(view, db.getH5_url(), null);
                } else {
                    switch (subType) {
                        case 1:
                            BannerActivity.start(view);
                            break;
                        case 2:
                            LuckyBall2Activity.launch(view.getActivity());
                            break;
                    }
                }
                // 在 io 线程中将未读数清零
                Observable.create(subscriber -> markConversationRead(db, subscriber))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
    }

    /**
     * 将 该消息的未读数重置为0
     */
    private static void markConversationRead(MConversationDB db, Subscriber subscriber) {
        // The row is saved with zero unread before the total is recomputed and the list refresh is
        // posted.
        db.setUnread_count(0);
        ConvDBHelper.save(db);
        MsgNumManager.refreshUnreadCount();
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST);

    }

    /**
     * 打开banner条目
     *
     * @param view       跳转起始activity
     * @param bannerInfo 条目
     */
    public static void openBanner(BaseView view, BannerModel bannerInfo) {

        BaseRoute route = bannerInfo.getRoute();

        // Unlike topics, a route of type 0 opens nothing here; sub_type 6 opens the banner's
        // detail screen by bannerInfo.id, a case topics do not handle.
        if (route.getType() != 0) {

            int useh5 = route.getUse_h5();
            int subType = route.getSub_type();

            if (useh5 == 1) {
                LuckyActivityUtils.openWebView(view, route.getH5_url(), null);
            } else {
                switch (subType) {

                    case 1:
                        BannerActivity.start(view);
                        break;
                    case 2:
                        LuckyBall2Activity.launch(view.getActivity());
                        break;
                    case 6:
                        BannerDetailsActivity.startWithId(view, bannerInfo.id);
                        break;
                }
            }
        }
    }

    /**
     * 打开话题
     *
     * @param view      跳转起始activity
     * @param topicInfo item
     */
    public static void openTopic(BaseView view, TopicInfo topicInfo) {
        BaseRoute route = topicInfo.getInfo().getRoute();

        if (route.getType() == 0) {
            // 创建该话题，跳转到创建界面（发布幸运单）
            LuckyPublishActivity.startWithTopicInfo(view, topicInfo);
        } else {
            // Non-zero types follow the same use_h5 and sub_type rules as conversations, without
            // sub_type 6.
            int useh5 = route.getUse_h5();
            int subType = route.getSub_type();
            if (useh5 == 1) {
                LuckyActivityUtils.openWebView(view, route.getH5_url(), null);
            } else {
                switch (subType) {
                    case 1:
                        BannerActivity.start(view);
                        break;
                    case 2:
                        LuckyBall2Activity.launch(view.getActivity());
                        break;
                }
            }
        }
    }

    /**
     * Returns the current user's flag; when that flag is false, it also starts the share flow with
     * "2" before returning.
     */
    public static boolean isShareAppInstalled(BaseView view) {
        boolean installed = AccountManager.getUser().hasShareApp();
        if (!installed) {
            ShareManager.shareFirstChat(view, "2");
        }
        return installed;
    }

    /**
     * 为参数对象添加发现的经纬度
     */
    public static boolean addLocationParams(ParameterUtils par) {
        // Both coordinates are added as strings only when both are valid; otherwise par is left
        // unchanged and false is returned.
        boolean result = false;
        double lat = BaiduLocationManager.getLatitude();
        double lon = BaiduLocationManager.getLongitude();
        if (BaiduLocationManager.isValidLatitude(lat) &&
                BaiduLocationManager.isValidLongitude(lon)) {
            par.addStringParam("lat", String.valueOf(lat));
            par.addStringParam("lon", String.valueOf(lon));
            result = true;
        }

        return result;
    }

    /**
     * Null gives an empty string. Each "\n" becomes two spaces, so "a\nb" becomes "a  b"; "\r" is
     * kept, and text without a newline is returned as it is.
     */
    public static String flattenNewlines(String string) {

        if (string == null) {
            return "";
        }

        Pattern pattern = Pattern.compile("\\n");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            string = matcher.replaceAll("  ");
        }

        return string;
    }
}
