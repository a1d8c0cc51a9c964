/*
 * Screen for reposting a feed item with an editable message. Each of the three static starters
 * puts the feed under "EXTRA_DATA", with a comment or relay extra for the comment and relay
 * starters. getExtras reads these back, and initialize then styles the toolbar and calls
 * fillContent, which prefills the editor and builds the preview of the item being reposted. The
 * toolbar's send button runs submitRelay, which posts through ApiFeed. On success it broadcasts a
 * FEED_RELAY event and closes; cancel just closes.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.Relay;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.utils.AtUtils;

import java.util.ArrayList;

public class FeedRelayActivity extends BaseLuckyActivity {

    /**
     * Keys for the optional comment and relay extras; the feed itself travels under the literal
     * "EXTRA_DATA", and getExtras must read the same keys.
     */
    private static final String EXTRA_DATA_COMMENT = "extra_data_comment";
    private static final String EXTRA_DATA_RELAY = "extra_data_relay";

    private EditText contentEdit;
    private ImageView thumbView;
    private TextView repostAtView;
    private TextView repostContentView;

    /**
     * Required: getExtras and fillContent dereference it without a null check, so starting the
     * activity without it throws.
     */
    private Feed feed;
    private Comment comment;
    private ApiFeed feedApi;
    /**
     * Kept so a repeated send cancels the previous in-flight request before a new one is issued.
     */
    private BaseRequest submitRequest;
    private String activityId;
    /**
     * Compared with StringUtil.getWordCount of the text, not with the String length.
     */
    private static final int MAX_CONTENT_LENGTH = 500;// 字数限制
    private Relay relay;

    public static void startWithFeed(BaseView baseView, @NonNull Feed feed, boolean type_begin) {
        Intent it = new Intent(baseView.getActivity(), FeedRelayActivity.class);
        it.putExtra("EXTRA_DATA", feed);
        it.putExtra("EXTRA_BOOLEAN", type_begin);
        baseView.getActivity().startActivity(it);
    }

    /**
     * The comment's id is later sent with the relay, and its text is quoted in the editor.
     */
    public static void startWithComment(BaseView baseView, @NonNull Feed feed, Comment comment) {
        Intent it = new Intent(baseView.getActivity(), FeedRelayActivity.class);
        it.putExtra("EXTRA_DATA", feed);
        it.putExtra(EXTRA_DATA_COMMENT, comment);
        baseView.getActivity().startActivity(it);
    }

    /**
     * A relay is quoted like a comment, but no comment id is sent for it.
     */
    public static void startWithRelay(BaseView baseView, @NonNull Feed feed, Relay relay) {
        Intent it = new Intent(baseView.getActivity(), FeedRelayActivity.class);
        it.putExtra("EXTRA_DATA", feed);
        it.putExtra(EXTRA_DATA_RELAY, relay);
        baseView.getActivity().startActivity(it);
    }

    @Override
    public void findViews() {
        contentEdit = findView(R.id.et_content);
        thumbView = findView(R.id.iv_thumb);
        repostAtView = findView(R.id.tv_repost_at);
        repostContentView = findView(R.id.tv_repost_content);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        setupToolbar();
        fillContent();
    }

    private static final int TYPE_FEED = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_RELAY = 2;
    private static final int TOOLBAR_PADDING_RIGHT = 15;

    private void setupToolbar() {
        // 设置字体颜色
        mToolbar.setTitle(R.string.feed_relay);
        // setPadding takes raw pixels, unlike the dp-converted button size below.
        mToolbar.setPadding(0, 0, TOOLBAR_PADDING_RIGHT, 0);
        mToolbar.titleText.setTextColor(Color.parseColor("#666666"));
        mToolbar.leftText.setTextColor(Color.parseColor("#666666"));
        mToolbar.setLineColor(Color.parseColor("#88CCCCCC"));

        // 设置左右按钮
        mToolbar.resetStyle();
        mToolbar.setLeftButton(getResources().getString(R.string.cancel), -1,
                mOnClickListener);
        mToolbar.setRightButton(getResources().getString(R.string.send), -1,
                mOnClickListener);
        mToolbar.leftText.setTextSize(14.5f);
        mToolbar.rightText.setTextSize(12.5f);
        mToolbar.rightText.setTextColor(Color.WHITE);
        mToolbar.rightText.setBackgroundResource(R.drawable.btn_dark_blue_rounded_normal);

        // The cast assumes the right button sits in a RelativeLayout; any other parent would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mToolbar.rightText.getLayoutParams();
        rl.width = AppContext.dpToPx(50.0f);
        rl.height = AppContext.dpToPx(35.0f);
        // These margins are raw pixels, so they are not scaled by screen density.
        rl.setMargins(20, 15, 20, 15);
        mToolbar.rightText.setLayoutParams(rl);
    }

    @Override
    protected void delayClick(View v) {
        super.delayClick(v);
        // The cancel and send buttons were registered with mOnClickListener in setupToolbar, and
        // their clicks are dispatched here by comparing the view identity.
        if (v == mToolbar.leftText) {
            finish();
        } else if (v == mToolbar.rightText) {
            submitRelay();
        }
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
    }

    @Override
    public int contentViewRes() {
        return R.layout.square_feed_repost;
    }

    @Override
    public void getExtras(Bundle extras) {
        feed = (Feed) extras.getSerializable("EXTRA_DATA");
        // These two stay null unless the matching starter was used, which is what selects the
        // branch in fillContent.
        comment = (Comment) extras.getSerializable(EXTRA_DATA_COMMENT);
        relay = (Relay) extras.getSerializable(EXTRA_DATA_RELAY);
        // The id captured here is the one submitRelay sends as the reposted item.
        activityId = feed.getActivity_id();
    }

    /*
     * 填充要转发的动态内容
     */
    public void fillContent() {
        if (feed.getOrigin_activity() != null) {
            contentEdit.setText(feed.getOrigin_activity().getContent());
        }

        // Prefill priority is comment first, then relay, then the feed itself when it is already a
        // repost. A plain original feed with neither extra leaves the editor without a quote.
        if (comment != null) {
            StringBuilder sb = new StringBuilder();
            ArrayList<AtModel> atModels = comment.getAt_info();
            if (atModels == null) {
                atModels = new ArrayList<>();
            }
            String ccomment = comment.getContent();
            // The quoted text is the marker followed by the comment; the comment's author is
            // inserted at index 0 of the mention list so it comes first among the models given to
            // AtUtils along with the comment's own url, topic and keyword info.
            sb.append("/////@：").append(ccomment);
            AtModel fatModel = new AtModel();
            fatModel.setId(comment.getUser().getId());
            fatModel.setName(comment.getUser().getName());
            fatModel.setStatus(1);
            atModels.add(0, fatModel);
            contentEdit.setText(AtUtils.buildSpannableString(this, comment.getUrl_info(),
                    atModels, comment.getTopic_info(), comment.getKeyword_info(), sb.toString()));

        } else if (relay != null) {
            StringBuilder sb = new StringBuilder();
            ArrayList<AtModel> atModels = relay.getAt_info();
            if (atModels == null) {
                atModels = new ArrayList<>();
            }
            String ccomment = relay.getContent();
            sb.append("/////@：").append(ccomment);
            AtModel fatModel = new AtModel();
            fatModel.setId(relay.getUser().getId());
            fatModel.setName(relay.getUser().getName());
            fatModel.setStatus(1);
            atModels.add(0, fatModel);
            contentEdit.setText(AtUtils.buildSpannableString(this, relay.getUrl_info(),
                    atModels, relay.getTopic_info(), relay.getKeyword_info(), sb.toString()));
        } else {
            // Only a feed that is itself a repost gets its own text and author quoted, so the
            // chain of reposters is carried on in the new text.
            if (feed.getOrigin_activity() != null) {
                StringBuilder sb = new StringBuilder();
                ArrayList<AtModel> atModels = feed.getAt_info();
                if (atModels == null) {
                    atModels = new ArrayList<>();
                }
                String ccomment = feed.getContent();
                sb.append("/////@：").append(ccomment);
                AtModel fatModel = new AtModel();
                if (fatModel != null && feed.getUser() != null) {
                    fatModel.setId(feed.getUser().getId());
                    fatModel.setName(feed.getUser().getName());
                    fatModel.setStatus(1);
                }

                atModels.add(0, fatModel);
                contentEdit.setText(AtUtils.buildSpannableString(this, feed.getUrl_info(),
                        atModels, feed.getTopic_info(), feed.getKeyword_info(), sb.toString()));
            }
        }

        // Thumbnail and preview describe the original item when the feed is a repost, otherwise
        // the feed itself.
        Feed sourceFeed = feed.getOrigin_activity();

        if (sourceFeed != null) {
            // Fallback order: first image at its 200 size, then the video cover, then the sound
            // picture, then the author's avatar. If none is present, thumbView is left as the
            // layout set it.
            if (sourceFeed.getImage() != null && !(sourceFeed.getImage().isEmpty()) && sourceFeed.getImage().get(0) != null) {
                loadImage(thumbView, ((FeedPicture) sourceFeed.getImage().get(0)).getUrl_200());
            } else if (sourceFeed.getMv() != null) {
                loadImage(thumbView, sourceFeed.getMv().getCover_url());
            } else if (sourceFeed.getSound() != null) {
                loadImage(thumbView, sourceFeed.getSound().getPic());
            } else if (sourceFeed.getUser() != null) {
                loadImage(thumbView, sourceFeed.getUser().getAvatar());
            }
        } else {
            if (feed.getImage() != null && !(feed.getImage().isEmpty()) && feed.getImage().get(0) != null) {
                loadImage(thumbView, ((FeedPicture) feed.getImage().get(0)).getUrl_200());
            } else if (feed.getMv() != null) {
                loadImage(thumbView, feed.getMv().getCover_url());
            } else if (feed.getSound() != null) {
                loadImage(thumbView, feed.getSound().getPic());
            } else if (feed.getUser() != null) {
                loadImage(thumbView, feed.getUser().getAvatar());
            }
        }

        // The "@" label prefers the original author and falls back to the feed's author; with
        // neither name set, the label keeps its layout text.
        if (sourceFeed != null && sourceFeed.getUser() != null && !TextUtils.isEmpty(sourceFeed.getUser().getName())) {
            repostAtView.setText("@" + sourceFeed.getUser().getName());
        } else if (feed != null && feed.getUser() != null && !TextUtils.isEmpty(feed.getUser().getName()))
            repostAtView.setText("@" + feed.getUser().getName());

        if (sourceFeed != null) {
            repostContentView.setText(AtUtils.buildSpannableString(this,
                    sourceFeed.getUrl_info(), sourceFeed.getAt_info(),
                    sourceFeed.getTopic_info(), sourceFeed.getKeyword_info(), sourceFeed.getContent()));
        } else {
            repostContentView.setText(AtUtils.buildSpannableString(this,
                    feed.getUrl_info(), feed.getAt_info(),
                    feed.getTopic_info(),
                    feed.getKeyword_info(), feed.getContent()));
        }
    }

    /**
     * Created lazily on first send and tagged with mVolleyTag.
     */
    private ApiFeed getFeedApi() {
        if (feedApi == null) {
            feedApi = new ApiFeed(mVolleyTag);
        }

        return feedApi;
    }

    private void submitRelay() {
        // Only a comment-started repost sends a comment id; feed and relay starts send null.
        String comment_id = null;
        if (comment != null) {
            comment_id = comment.getId();
        }
        String sendContent = contentEdit.getText().toString();

        int count = StringUtil.getWordCount((CharSequence) sendContent);
        // For example, a text counting 501 words only shows a toast, and nothing is sent. Exactly
        // 500 is accepted.
        if (count > MAX_CONTENT_LENGTH) {
            toast(R.string.content_over_limit);
        } else {
            showProgress(R.string.submmitting);

            // Cancels any earlier submit still in flight, so only the latest request's callback
            // runs.
            BaseApi.cancelRequest(submitRequest);
            submitRequest = getFeedApi().relayFeed(
                    new IReqCallback() {
                        @Override
                        public void deliverResponse(BaseResponse response) {
                            handleRelayResponse((RespFeeds) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only the progress is hidden; the screen and the typed
                            // text stay for another try.
                            hideProgress();
                        }

                        public void handleRelayResponse(RespFeeds result) {
                            // The response can arrive after the activity is destroyed; this guard
                            // skips the UI work, the event and finish in that case.
                            if (!isDestroy) {
                                hideProgress();
                                toast(R.string.submit_ok);
                                // Broadcast so other screens can react to the completed repost
                                // before this one closes.
                                new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_RELAY
                                ).post();
                                FeedRelayActivity.this.finish();
                            }
                        }
                    },
                    activityId, sendContent, comment_id
            );
        }
    }
}
