/*
 * Shows a paged list of notification tips of one kind (follow, comment, like or mention), chosen
 * by an int extra set in start. getExtras reads that kind into listType, and setupToolbar uses it
 * to pick the title and, for comments and mentions, post event-bus notices. requestData fetches
 * pages of ten tips for that kind off the main thread and hands non-empty results to showData.
 * DataAdapter routes tips of type 0 to a FeedHolder and all other tips to InfoTipItemHolder. That
 * holder fills a preview of the tip's feed and then a like or a comment, depending on the shared
 * listType.
 */
package com.ixronix.lucky.app.chat.ui.infotip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.TimeFormatUtils;
import com.common.util.DefaultImages;
import com.common.util.StringUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.widget.TextViewFixTouchConsume;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.retrofit.ApiRx;
import com.ixronix.lucky.api.retrofit.ErrorHandlerSubscriber;
import com.ixronix.lucky.api.retrofit.RetrofitApiBuilder;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.feed.FeedCommentActivity;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.Like;
import com.ixronix.lucky.bean.feed.MMes;
import com.ixronix.lucky.bean.feed.MMesTip;
import com.ixronix.lucky.bean.feed.RespMesTipList;
import com.ixronix.lucky.utils.AtUtils;
import com.ixronix.lucky.widget.DrawableCenterTextView;
import com.ixronix.lucky.widget.ExpandableTextView;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InfoTipActivity extends BaseListActivity {

    /**
     * Type value 2 is not used for any list. The adapter separately uses 2 as a row view type.
     */
    public static final int TYPE_ATTENTION = 0;//被关注

    public static final int TYPE_COMMENT = 1;// 有人评论你

    public static final int TYPE_LIKE = 3;// 赞了你

    public static final int TYPE_AT_ME = 4;// 有人at你
    /**
     * Same value as TYPE_AT_ME, so an intent without the extra opens the mention list.
     */
    public static final int TYPE_AT_ME_DEFAULT = 4;

    /**
     * Written in getExtras and read by setupToolbar, requestData and InfoTipItemHolder.bindTip, so
     * every row is drawn according to one list kind.
     */
    private int listType;
    /**
     * Set only for the four listed kinds. Any other listType leaves it at its initial 0 when it
     * reaches setTitle.
     */
    private int titleRes;

    private ApiRx api;
    public static final String EXTRA_TYPE_LIST = "TYPE_LIST";
    /**
     * Holds the latest fetch so onDestroy can cancel it. Each requestData call replaces the field.
     */
    private Subscription subscription;

    /**
     * The infoType given here becomes listType in the new activity, through EXTRA_TYPE_LIST.
     */
    public static void start(final BaseView baseView, final int infoType) {
        Intent intent = new Intent(baseView.getActivity(), InfoTipActivity.class);
        intent.putExtra(EXTRA_TYPE_LIST, infoType);
        baseView.startActivity(intent);
    }

    @Override
    public void getExtras(final Bundle savedInstanceState) {
        // With no intent, listType keeps its field default 0, which is TYPE_ATTENTION rather than
        // the mention default.
        if (getIntent() != null) {
            listType = getIntent().getIntExtra(EXTRA_TYPE_LIST, TYPE_AT_ME_DEFAULT);
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_fans_list;
    }

    @Override
    public void initialize(@Nullable final Bundle savedInstanceState) {
        // Runs before the base setup. setupToolbar reads listType, so getExtras must already have
        // run.
        setupToolbar();
        super.initialize(savedInstanceState);
    }

    private void setupToolbar() {
        // Only the comment and mention lists post DISMISS_FOR_ZERO with their type and a home-tips
        // decrease. The follow and like lists only set a title.
        switch (listType) {
            case TYPE_COMMENT:
                titleRes = R.string.tip_comment;
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.DISMISS_FOR_ZERO, TYPE_COMMENT);
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.NOTIFICATION_DECREASE_HOME_TIPS);
                break;
            case TYPE_AT_ME:
                titleRes = R.string.tip_alt_me;
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.DISMISS_FOR_ZERO, TYPE_AT_ME);
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.NOTIFICATION_DECREASE_HOME_TIPS);
                break;
            case TYPE_ATTENTION:
                titleRes = R.string.alert_attention;
                break;
            case TYPE_LIKE:
                titleRes = R.string.tip_like;
                break;
        }
        mToolbar.setTitle(titleRes);
        mToolbar.showTitle();
    }

    @Override
    protected BaseViewHolders createAdapter() {
        return getAdapter();
    }

    /**
     * Creates the adapter lazily and reuses it afterwards. The cast holds only while the inherited
     * adapter field is filled through this method.
     */
    protected DataAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DataAdapter(this);
        }
        return (DataAdapter) adapter;
    }

    @Override
    protected void requestData(final int page) {
        // Without a network the request is skipped, but finishLoading still runs so the loading
        // indicator does not stay on.
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        // Asks for page "page" of listType with a page size of 10. The call runs on the io
        // scheduler and its result is delivered on the main thread.
        subscription = getApi().fetchMessageTips(listType, page, 10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlerSubscriber<RespMesTipList>() {
            @Override
            public void onNext(RespMesTipList respMesTipList) {
                super.onNext(respMesTipList);
                // After the activity is destroyed the result is dropped, so no view is touched.
                if (isDestroy) {
                    return;
                }
                finishLoading();
                // A null response, a null result or an empty datas list skips showData. For
                // example, an empty page 3 leaves the list exactly as pages 1 and 2 left it.
                if (respMesTipList != null && respMesTipList.getResult() != null) {
                    ArrayList<MMesTip> datas = respMesTipList.getResult().getDatas();
                    if (!AndroidUtils.isEmpty(datas)) {
                        showData(datas, page);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isDestroy) {
                    return;
                }
                finishLoading();
                // Re-enables load-more after a failure, so the user can trigger the same page
                // again.
                recyclerView.setEnableLoadingMore(true);
            }
        });
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    private ApiRx getApi() {
        if (api == null) {
            api = RetrofitApiBuilder.createApi(ApiRx.class);
        }
        return api;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the latest fetch, so its callbacks no longer run once the activity is gone.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
    }

    class DataAdapter extends BaseRecyclerAdapter {

        /**
         * Refers to the FeedHolder created most recently. Each new row of view type 2 overwrites
         * it.
         */
        private FeedHolder feedHolder;

        public DataAdapter(final BaseView baseView) {
            super(baseView);
        }

        // 2 marks a tip that shows a feed
        @Override
        public int getItemViewType(final int position) {
            // Only ordinary item rows are checked. Other types from the base adapter pass through
            // unchanged.
            int type = super.getItemViewType(position);
            if (type == TYPE_ITEM) {
                MMesTip tip = (MMesTip) getItem(position);
                if (tip.getType() == 0) {
                    return 2;
                }
            }
            return type;
        }

        @Override
        public BaseViewHolders.BaseHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            BaseViewHolders.BaseHolder holder = null;
            // Row type 2 gets a FeedHolder and ordinary rows get an InfoTipItemHolder. Every other
            // view type is created by the base adapter.
            if (viewType == 2) {
                feedHolder = new FeedHolder(host);
                holder = feedHolder;
            } else if (viewType == TYPE_ITEM) {
                holder = new InfoTipItemHolder(host);
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolders.BaseHolder baseHolder, final int position) {
            // Feed rows are bound with the tip's Feed rather than the tip itself. A null tip or a
            // tip without a feed returns without binding.
            if (getItemViewType(position) == 2) {
                MMesTip tip = (MMesTip) getItem(position);
                if (tip == null || tip.getFeed() == null) {
                    return;
                }
                baseHolder.setData(tip.getFeed());
            } else {
                super.onBindViewHolder(baseHolder, position);
            }
        }

        /**
         * Shows one tip: a preview of the related feed, plus the user and text of a like or
         * comment, and a quoted replied comment when there is one.
         */
        class InfoTipItemHolder extends BaseViewHolders.BaseHolder {

            @BindView(R.id.iv_avatar)
            ImageView mIvAvatar;
            @BindView(R.id.tv_user_name)
            TextView mTvUserName;
            @BindView(R.id.iv_reply)
            TextView mIvReply;
            @BindView(R.id.tv_into_date)
            TextView mTvIntoDate;
            @BindView(R.id.tv_feed_content_relay)
            TextView mTvFeedContentRelay;
            @BindView(R.id.expandable_text)
            TextView mExpandableText;
            @BindView(R.id.tv_show_more)
            TextView mTvShowMore;
            @BindView(R.id.expand_text_view)
            ExpandableTextView mExpandTextView;
            @BindView(R.id.ll_lucky_feed)
            LinearLayout mLlLuckyFeed;
            @BindView(R.id.iv_thumb)
            ImageView mIvThumb;
            @BindView(R.id.tv_repost_at)
            TextView mTvRepostAt;
            @BindView(R.id.tv_repost_content)
            TextView mTvRepostContent;
            @BindView(R.id.l_sound)
            RelativeLayout mLSound;
            @BindView(R.id.tv_create_time)
            TextView mTvCreateTime;
            @BindView(R.id.tv_distance)
            TextView mTvDistance;
            @BindView(R.id.tv_location)
            TextView mTvLocation;
            @BindView(R.id.tv_from)
            TextView mTvFrom;
            @BindView(R.id.tv_square_repost)
            DrawableCenterTextView mTvSquareRepost;
            @BindView(R.id.tv_square_comment)
            DrawableCenterTextView mTvSquareComment;
            @BindView(R.id.tv_square_like)
            DrawableCenterTextView mTvSquareLike;
            @BindView(R.id.bottom)
            LinearLayout mBottom;
            @BindView(R.id.ll_bg_relay)
            LinearLayout mllBgRelay;

            public InfoTipItemHolder(final BaseView view) {
                // Inflates item_infotip_base, then fills the annotated fields through the matching
                // ViewBinder. Any missing id throws here.
                super(view, inflateItemView(view, R.layout.item_infotip_base));
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(final Object data) {
                bindTip((MMesTip) data);
            }

            /**
             * Always runs bindRepost first, then branches on listType. For follow and mention
             * lists, bindLike runs, and tips of type 0 stop there. Other tip types show the reply
             * button when the message has a comment, then continue into the comment section below.
             * Comment lists go straight to the comment section, like lists stop after bindLike,
             * and any other listType stops after the feed preview.
             */
            public void bindTip(MMesTip tip) {
                super.setData(tip);
                if (tip.getMessage() == null || tip.getMessage().getFeed() == null) {
                    return;
                }
                MMes message = tip.getMessage();
                bindRepost(message);
                switch (listType) {
                    case TYPE_ATTENTION:
                    case TYPE_AT_ME:

                        bindLike(message);
                        if (tip.getType() != 0) {
                            if (message != null && message.getComment() != null && message.getFeed() != null) {
                                mIvReply.setVisibility(View.VISIBLE);
                            }
                        } else {
                            return;
                        }
                        break;
                    case TYPE_COMMENT:
                        break;
                    case TYPE_LIKE:

                        bindLike(message);
                        return;
                    default:
                        return;
                }
                if (message == null) {
                    return;
                }
                Comment comment = message.getComment();
                if (comment == null) {
                    return;
                }
                // For lists that also ran bindLike, these lines overwrite the avatar, name and
                // text with the comment author's, but only when that author is present.
                MUser user = comment.getUser();
                if (user != null) {
                    loadImage(mIvAvatar, user.getAvatar(), R.drawable.default_avatar_square);
                    mTvUserName.setText(user.getName());

                    // A non-empty approve_title shows the blue badge with 4 dp padding. Otherwise
                    // both are cleared, so a recycled row does not keep the previous user's badge.
                    if (StringUtil.isEmpty(user.approve_title)) {
                        mTvUserName.setCompoundDrawablePadding(0);
                        mTvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {
                        mTvUserName.setCompoundDrawablePadding(AppContext.dpToPx(4.0F));
                        mTvUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authen_icon_blue, 0, 0, 0);
                    }
                }
                mTvFeedContentRelay.setText(comment.getContentString(host));
                mTvFeedContentRelay.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
                Comment repliedComment = comment.getReplied_comment();
                // When the comment replies to another, the backgrounds set by bindRepost are
                // swapped: gray behind the relay block and white behind the feed preview. The
                // quoted text area is also shown.
                if (repliedComment != null) {
                    mllBgRelay.setBackgroundColor(InfoTipActivity.this.getResources().getColor(R.color.gray_bg_relay));
                    mLSound.setBackgroundColor(InfoTipActivity.this.getResources().getColor(R.color.white));
                    mExpandTextView.setVisibility(View.VISIBLE);
                    mExpandableText.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Reuses one list per holder and clears it on each bind, so exactly one
                    // mention, the replied comment's author, is rendered.
                    if (AndroidUtils.isEmpty(atModels)) {
                        atModels = new ArrayList<>();
                    }
                    atModels.clear();
                    atModel = buildAtModel(repliedComment);
                    atModels.add(atModel);
                    // Replied content that starts with the hui string gets a tab after the
                    // mention, and other content gets a colon. Empty content leaves separator
                    // null.
                    String separator = null;
                    if (!StringUtil.isEmpty(repliedComment.getContent())) {
                        separator = repliedComment.getContent()
                                .startsWith(InfoTipActivity.this.getString(R.string.hui)) ? "\t" : ":";
                    }
                    // The text becomes the author mention span followed by the replied comment's
                    // own content.
                    builder.append(AtUtils.buildSpannableString(host, null, atModels, null, null, "/@" + separator));
                    builder.append(repliedComment.getContentString(host));
                    mExpandableText.setText(builder);
                    mExpandableText.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
                } else {
                    // Without a replied comment the quote area is hidden, so a recycled row does
                    // not keep an earlier quote.
                    mExpandTextView.setVisibility(View.GONE);
                    mExpandableText.setVisibility(View.GONE);
                }
                bindAvatarClick(comment.getUser());
            }

            private void bindLike(MMes tip) {
                // Hides the reply button before anything else, so only the code after this call in
                // bindTip can make it visible again.
                mIvReply.setVisibility(View.INVISIBLE);
                if (tip == null) {
                    return;
                }
                Like like = tip.getLike();
                if (like == null) {
                    return;
                }
                MUser user = like.getUser();
                if (user != null) {
                    loadImage(mIvAvatar, user.getAvatar(), R.drawable.default_avatar_square);
                    mTvUserName.setText(user.getName());

                    if (StringUtil.isEmpty(user.approve_title)) {
                        mTvUserName.setCompoundDrawablePadding(0);
                        mTvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {
                        mTvUserName.setCompoundDrawablePadding(AppContext.dpToPx(4.0F));
                        mTvUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authen_icon_blue, 0, 0, 0);
                    }
                }
                // Sets the like's content even when its user is null. Only a null message or a
                // null like leaves the earlier text in place.
                mTvFeedContentRelay.setText(like.getContent());
                bindAvatarClick(like.getUser());
            }

            /**
             * Kept on the holder and reused across binds, so each bind allocates no new list or
             * model.
             */
            private ArrayList<AtModel> atModels;
            private AtModel atModel;

            /**
             * Overwrites the single cached AtModel each time, with status 1 and the author's name
             * and id. The comment must have a non-null user.
             */
            private AtModel buildAtModel(Comment comment) {
                if (atModel == null) {
                    atModel = new AtModel();
                }
                atModel.setName(comment.getUser().getName());
                atModel.setStatus(1);
                atModel.setId(comment.getUser().getId());
                return atModel;
            }

            private void bindRepost(MMes tip) {
                // Resets both backgrounds first, so colours swapped for a replied comment do not
                // carry over to the next tip bound in this row.
                mllBgRelay.setBackgroundColor(InfoTipActivity.this.getResources().getColor(R.color.white));
                mLSound.setBackgroundColor(InfoTipActivity.this.getResources().getColor(R.color.gray_bg_relay));
                if (tip == null || tip.getFeed() == null) {
                    return;
                }
                Feed feed = tip.getFeed();
                //设置当前存在时间
                mTvIntoDate.setText(TimeFormatUtils.formatMicroTimestamp(tip.getCreated_at()));

                if (feed.getUser() != null) {
                    mTvRepostAt.setText("@" + feed.getUser().getName());
                }
                // An origin with a user "Ann" and content "hi" gives "//@Ann ：hi". An origin
                // without a user but with content "hi" gives "//hi". Otherwise the suffix stays
                // empty.
                String atContent = "";

                if (feed.getOrigin_activity() != null) {
                    if (feed.getOrigin_activity().getUser() != null) {
                        atContent =
                                "//@" + feed.getOrigin_activity().getUser().getName() + " ："
                                        + feed.getOrigin_activity().getContent();
                    } else if (!StringUtil.isEmpty(feed.getOrigin_activity().getContent())) {
                        atContent = "//" + feed.getOrigin_activity().getContent();
                    }
                }
                // Prefers origin_content and falls back to content. For example, "nice" plus the
                // suffix above shows "nice//@Ann ：hi".
                String content = feed.getOrigin_content();
                if (StringUtil.isEmpty(content)) {
                    content = feed.getContent();
                }
                mTvRepostContent.setText(content + atContent);

                // Starts from the placeholder and then picks the first source available: video
                // cover, sound picture, the first image's 200 URL, then the avatar. It reads from
                // the origin activity when one exists and from the feed otherwise. The avatar
                // always comes from feed.getUser().
                mIvThumb.setImageResource(DefaultImages.PLACEHOLDER);
                Feed originFeed = feed.getOrigin_activity();
                if (originFeed != null) {
                    if (originFeed.getMv() != null) {
                        loadImage(mIvThumb, originFeed.getMv().getCover_url());
                    } else if (originFeed.getSound() != null) {
                        loadImage(mIvThumb, originFeed.getSound().getPic());
                    } else if (originFeed.getImage() != null && !originFeed.getImage().isEmpty()
                            && originFeed.getImage().get(0) != null) {
                        loadImage(mIvThumb, originFeed.getImage().get(0).getUrl_200());
                    } else if (feed.getUser() != null) {
                        loadImage(mIvThumb, feed.getUser().getAvatar());
                    }
                } else {
                    if (feed.getMv() != null) {
                        loadImage(mIvThumb, feed.getMv().getCover_url());
                    } else if (feed.getSound() != null) {
                        loadImage(mIvThumb, feed.getSound().getPic());
                    } else if (feed.getImage() != null && !feed.getImage().isEmpty()
                            && feed.getImage().get(0) != null) {
                        loadImage(mIvThumb, feed.getImage().get(0).getUrl_200());
                    } else if (feed.getUser() != null) {
                        loadImage(mIvThumb, feed.getUser().getAvatar());
                    }
                }

                // Tapping anywhere on the row opens the feed's detail screen.
                itemView.setOnClickListener(v -> onFeedClick(feed, v));

                if (tip.getComment() != null) {
                    // The reply button opens a reply to this message's comment on the same feed,
                    // and it is wired only when a comment exists.
                    mIvReply.setOnClickListener(v -> onCommentClick(feed, tip, v));
                }
            }

            private void onFeedClick(Feed feed, View v) {
                FeedDetailsActivity.start(host, feed);
            }

            private void onCommentClick(Feed feed, MMes tip, View v) {
                FeedCommentActivity.startReply(host, feed, tip.getComment());
            }

            private void bindAvatarClick(MUser user) {
                // The avatar tap is wired only for a non-null user, so the lambda always holds a
                // user.
                if (user != null) {
                    mIvAvatar.setOnClickListener(v -> onAvatarClick(user, v));
                }
            }

            private void onAvatarClick(MUser user, View v) {
                // Opens that user's profile through LuckyActivityUtils, using only the user's id.
                LuckyActivityUtils.openUser(host, user.getId());
            }
        }
    }
}
