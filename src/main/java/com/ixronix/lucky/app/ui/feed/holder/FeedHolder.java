/*
 * Binds one Feed into a list row: author avatar, name, time, counts, distance, topic tags and an
 * upload-status label, while the feed body goes to a nested FeedContentHolder whose relay flag
 * depends on whether the feed has an origin activity. The constructor looks up the child views
 * once, and bindFeed then lays them out for view type 1, 2 or 3. Clicks pass through one
 * single-click listener that dispatches on the source view to like, profile, relay, details or the
 * more-menu. The menu opens a DialogBlock whose listeners run the block, report, admin delete,
 * admin recommend, share and delete flows. Server calls go through API objects created on first
 * use with the holder's volleyTag, and finished deletes and likes are announced by posting a
 * LuckyEventBusEntity that carries the feed, rather than by editing the list directly.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_Network;
import com.android.volley.VolleyError;
import com.core.account.AccountManager;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.TimeFormatUtils;
import com.common.util.DefaultImages;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.common.view.flowlayout.FlowLayout;
import com.common.view.flowlayout.TagAdapter;
import com.common.view.flowlayout.TagFlowLayout;
import com.common.widget.TextViewFixTouchConsume;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.dialog.DialogBlock;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.app.ui.feed.FeedRelayActivity;
import com.ixronix.lucky.app.ui.feed.ShareFeedManager;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespLike;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.AtUtils;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;

/**
 * Parent view holder, include origin or relayed information
 */
public class FeedHolder extends BaseViewHolders.BaseHolder {
    private static final String    TAG         = "FeedHolder";
    /**
     * Inset applied to the inner feed layout when the row shows a relayed feed; the same value is
     * reused for margin and padding so both sides line up.
     */
    private              int       padding     = AppContext.dip10Px;
    /**
     * Author of the feed bound last. It is refreshed on every bindFeed, and isCurrentUser compares
     * it with currentUserId to decide which menu entries to hide.
     */
    private              MUser     user;
    /**
     * Read once in the constructor and not re-read on later binds, so a recycled holder keeps the
     * id it was created with.
     */
    private              String    currentUserId;
    private              boolean   isRelay     = true;
    /**
     * Layout variant chosen by bindFeed: 1 and 2 differ in avatar style, 3 also hides the bottom
     * action bar. Any other value skips avatar, name and menu setup entirely.
     */
    protected            int       viewType;
    private              ApiFeed   feedApi;
    private              ApiRadio  radioApi;
    private              ApiAccount accountApi;
    private LinearLayout.LayoutParams     matchWrapParams       = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected            ImageView avatarView;
    protected            TextView  timeView;
    private              LinearLayout                     feedLayout;
    private              FeedContentHolder                contentHolder;
    protected            TextView                         relayContentView;
    private              View                             footerView;
    private              TextView                         distanceView;
    private              TextView                         locationView;
    protected            TextView                         fromView;
    protected            View bottomLayout;
    protected            ImageView                        authenIcon;
    protected            TextView  nameView;
    protected            TextView  repostView;
    protected            TextView  commentView;
    protected            TextView  likeView;
    protected            TextView  menuView;
    protected            TextView  statusView;
    private TagFlowLayout tagLayout;
    /**
     * Kept as a field so the tag click listener looks positions up in the list from the latest
     * bind rather than a captured copy.
     */
    private ArrayList<Topic> topics;
    private TextView         dividerView;
    /**
     * Shared by every confirmation flow; each one builds a fresh builder before showing, so an
     * earlier dialog's settings never leak into the next.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * The more-menu opened by showMoreMenu. Action listeners dismiss it once they have started
     * their own dialog or request.
     */
    private DialogBlock         dialog;
    /**
     * Single entry point for the row's action views, compared by identity. Nothing happens while
     * no feed is bound.
     */
    private View.OnClickListener detailClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (item != null) {
                if (v == likeView) {
                    toggleLike();
                }
                else if (v == avatarView) {
                    openUserProfile();
                }
                else if (v == nameView) {
                    openUserProfile();
                }
                else if (v == repostView) {
                    relayFeed();
                }
                else if (v == commentView) {
                    openDetails();
                }
                else if (v == menuView) {
                    showMoreMenu();
                }
            }
        }
    };
                                                  /**
                                                   * Blocking needs a feed with an author and a
                                                   * logged-in user. Here the negative button performs
                                                   * the block and the positive button only cancels, so
                                                   * the button roles are swapped relative to their
                                                   * usual meaning.
                                                   */
                                                  private View.OnClickListener  forbidClickListener      = new SingleClickListener() {
                                                      @Override
                                                      public void onSingleClick(View v) {
                                                          if (item != null && ((Feed)item).getUser() != null && AccountManager.isLogin()) {
                                                              alertBuilder = new AlertDialog.Builder(host.getActivity());
                                                              alertBuilder.setMessage(R.string.forbid_question)
                                                                      .setNegativeButton(R.string.forbid, new DialogInterface.OnClickListener() {
                                                                          public void onClick(DialogInterface dialog,
                                                                                              int id) {
                                                                              forbidUser();
                                                                          }
                                                                      }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int id) {
                                                                      // User cancelled the dialog
                                                                  }
                                                              }).create();
                                                              // show() on the builder builds and displays the
                                                              // dialog; the menu is closed afterwards so only the
                                                              // confirmation stays on screen.
                                                              alertBuilder.show();
                                                              if (dialog != null) {
                                                                  dialog.dismiss();
                                                              }
                                                          }
                                                      }
                                                  };
    /**
     * Reports the feed's author using the feed's activity id. This listener is a plain
     * OnClickListener, unlike the others, so repeated taps are not filtered.
     */
    private View.OnClickListener  complaintClickListener   = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item != null && AccountManager.isLogin()) {
                getAccountApi().reportUserWithoutContent(new IReqCallback<RespBoolean>() {
                    @Override
                    public void deliverResponse(RespBoolean data) {
                        // A success toast appears only when the response carries a result; errors
                        // are ignored silently.
                        if (data != null && data.getResult() != null) {
                            showToast(R.string.complaint_success);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },                                              "3", ((Feed)
                        item).getActivity_id());

                // The menu closes right after the request is sent, without waiting for the
                // response.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };
    /**
     * Admin removal asks for confirmation first and then calls deleteByAdmin; it has the same
     * author and login preconditions as blocking.
     */
    private View.OnClickListener  adminDeleteListener      = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (item != null && ((Feed)item).getUser() != null && AccountManager.isLogin()) {
                alertBuilder = new AlertDialog.Builder(host.getActivity());
                alertBuilder.setMessage(R.string.del_by_adiministor)
                        .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                deleteByAdmin();
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // User cancelled the dialog
                    }
                }).create();
                alertBuilder.show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };
    /**
     * The owner's delete entry: it opens the delete confirmation and then closes the menu.
     */
    private View.OnClickListener  deleteClickListener      = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            showDeleteDialog();
            dialog.dismiss();
        }
    };
    /**
     * Each tap builds a new ShareFeedManager for the current feed and keeps it in shareManager,
     * replacing any earlier one.
     */
    private View.OnClickListener  shareClickListener       = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            shareManager = new ShareFeedManager(host, (Feed) item);
            shareManager.bindViews();
            dialog.dismiss();

        }
    };
    private       ShareFeedManager shareManager;
    /**
     * Lets an admin pin the feed at a chosen position. A small input view is inflated into the
     * confirmation dialog, and its value is read only when OK is pressed.
     */
    private View.OnClickListener recommendClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (item != null && ((Feed)item).getUser() != null && AccountManager.isLogin()) {
                View dialogView = inflateItemView(host, R.layout.dialog_recommend_adiministor);
                // Declared final so the button handler below can read the field after the dialog
                // closes.
                final EditText recommendInput = dialogView.findViewById(R.id.pos_recommend);

                alertBuilder = new AlertDialog.Builder(host.getActivity());
                alertBuilder.setMessage(R.string.input_pos_recommended).setView(dialogView)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                recommendFeed(recommendInput);
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // User cancelled the dialog
                    }
                }).create();
                alertBuilder.show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    protected String tag;

    /**
     * Any generic bind from the base adapter goes through bindFeed, so every bind gets the full
     * view setup.
     */
    @Override
    public void setData(Object t) {
        bindFeed((Feed) t);
    }

    /**
     * Uses the default item_feed layout and view type 1.
     */
    public FeedHolder(BaseView baseView) {
        this(baseView, inflateItemView(baseView, R.layout.item_feed));
    }

    public FeedHolder(BaseView baseView, View convertView) {
        this(baseView, convertView, 1);
    }

    public FeedHolder(BaseView baseView, View itemView, int viewType) {
        super(baseView, itemView);
        currentUserId = AccountManager.getUserId();
        this.viewType = viewType;
        // Every child reference is resolved once here. The content holder receives the viewType
        // current at construction, and a later setViewType call does not reach it.
        feedLayout = findView(R.id.ll_lucky_feed);
        authenIcon = findView(R.id.iv_authen_person);
        avatarView = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_user_name);
        timeView = findView(R.id.tv_create_time);
        menuView = findView(R.id.iv_menu);
        statusView = findView(R.id.post_status_tv);
        relayContentView = findView(R.id.tv_feed_content_relay);

        footerView = findView(R.id.layout_footer);
        distanceView = findView(R.id.tv_distance);
        locationView = findView(R.id.tv_location);
        fromView = findView(R.id.tv_from);

        bottomLayout = findView(R.id.layout_bottom);
        repostView = findView(R.id.tv_square_repost);
        commentView = findView(R.id.tv_square_comment);
        likeView = findView(R.id.tv_square_like);
        dividerView = findView(R.id.tv_divider_100kilo_feed);
        tagLayout = findView(R.id.tag_flowlayout);
        contentHolder = new FeedContentHolder(baseView, feedLayout, viewType);
    }

    public void bindFeed(final Feed feed) {
        // Stores the feed as item in the base holder; the rest of the method and all listeners
        // read the feed back from item.
        super.setData(feed);

        this.user = ((Feed) item).getUser();

        // Rows open details only when post_status is 0, so rows still uploading or failed stay
        // inert. This listener is set again on every bind, replacing anything set through
        // setClickListener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((Feed)item).getPost_status() == 0) {
                    FeedDetailsActivity.start(host, (Feed) item);
                }
            }
        });

        timeView.setText(TimeFormatUtils.formatRelativeSeconds(((Feed) item).getCreated_at()));
        if (this.user != null) {
            // The badge shows when approve_title is non-empty. If the feed has no author, the
            // badge keeps whatever visibility the recycled row had before.
            if (authenIcon != null && (!StringUtil.isEmpty(this.user.approve_title))) {
                authenIcon.setVisibility(View.VISIBLE);
            }
            else
                if (authenIcon != null) {
                    authenIcon.setVisibility(View.GONE);
            }
        }

        // Types 1 and 3 also refresh the upload-status label; type 2 leaves it unchanged.
        if (viewType == 1) {
            if (this.user != null) {
                loadThumb(avatarView, this.user.getAvatar(), DefaultImages.AVATAR_STYLE_1);
                avatarView.setOnClickListener(detailClickListener);
                nameView.setText(this.user.getName());
                nameView.setOnClickListener(detailClickListener);
            }
            // The menu shows only the horizontal-dots icon; its text is cleared because TextView
            // rows may be reused.
            menuView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_horizontal, 0, 0, 0);
            menuView.setText("");
            updatePostStatus();
        }
        else
            if (viewType == 2) {
            if (this.user != null) {
                loadThumb(avatarView, this.user.getAvatar(), DefaultImages.AVATAR_STYLE_2);
                avatarView.setOnClickListener(detailClickListener);
                nameView.setText(this.user.getName());
                nameView.setOnClickListener(detailClickListener);
            }
            menuView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_horizontal, 0, 0, 0);
            menuView.setText("");
        }
        else
                if (viewType == 3) {
            // Type 3 hides the repost, comment and like bar. This method never makes it visible
            // again.
            bottomLayout.setVisibility(View.GONE);
            if (this.user != null) {
                loadThumb(avatarView, this.user.getAvatar(), DefaultImages.AVATAR_STYLE_2);
                avatarView.setOnClickListener(detailClickListener);
                nameView.setText(this.user.getName());
                nameView.setOnClickListener(detailClickListener);
            }
            menuView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_horizontal, 0, 0, 0);
            menuView.setText("");
            updatePostStatus();
        }

        // The divider is hidden first and shown only for a positive distance. For example,
        // divider_distance 5 fills the xx_over_kilometre string with 5.
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
            if (feed.divider_distance > 0) {
                dividerView.setVisibility(View.VISIBLE);
                dividerView.setText(AppContext.instance.getString(R.string.xx_over_kilometre,
                        feed.divider_distance));
            }
        }

        // These listeners are attached for every view type, including type 3, where the bottom bar
        // is hidden.
        repostView.setOnClickListener(detailClickListener);
        commentView.setOnClickListener(detailClickListener);
        likeView.setOnClickListener(detailClickListener);
        menuView.setOnClickListener(detailClickListener);

        updateDistance();
        updateLikeState();
        updateCounts();

        topics = feed.getTopic_info();
        if (AndroidUtils.isEmpty(topics)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            // Each topic supplies its own tag view; the adapter is rebuilt on every bind with the
            // new list.
            tagLayout.setAdapter(new TagAdapter<Topic>(topics) {
                @Override
                public View getView(FlowLayout parent, int position, Topic topic) {
                    return topic.getTagView(host, true);
                }
            });

            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Opens the tapped topic by its id. Returning false leaves the tag layout's
                    // own handling of the click in place.
                    TopicActivity.openTopicById(host, topics.get(position).getId());
                    return false;
                }
            });
        }

        // Echo-sourced feeds get a two-colored "from echo" label; updateDistance already hid their
        // distance and location.
        if(feed.isFromEcho()){
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(StringUtil.buildColoredText(AndroidUtils.getString(R.string.from), " echo", "#999999", "#5AD76"));
        } else {
            fromView.setVisibility(View.GONE);
        }

        // A feed with an origin activity is a relay. The inner layout gets a right margin of
        // padding and padding on left, right and bottom, which frames the original feed as an
        // inset block.
        if (((Feed) item).getOrigin_activity() != null) {
            isRelay = true;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) feedLayout.getLayoutParams();
            params.setMargins(0, 0, padding, 0);
            feedLayout.setLayoutParams(params);

            feedLayout.setPadding(padding, 0, padding, padding);
            // The relayer's own text appears above the original. Its spans come from the feed's
            // url, at, topic and keyword info, and the movement method makes those spans
            // clickable.
            if (!TextUtils.isEmpty(((Feed) item).getContent())) {
                relayContentView.setVisibility(View.VISIBLE);
                relayContentView.setText(AtUtils.buildSpannableString(host,
                        ((Feed) item).getUrl_info(),
                        ((Feed) item).getAt_info(),
                        ((Feed) item).getTopic_info(),
                        ((Feed) item).getKeyword_info(),
                        ((Feed) item).getContent()));
                relayContentView.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());
            }
            else {
                relayContentView.setVisibility(View.GONE);
            }
            // The content holder receives the same Feed in both branches. Only the relay flag
            // differs.
            contentHolder.setRelay(true);
            contentHolder.bindFeed((Feed) item);
        }
        else {
            // Margins and padding are reset explicitly because recycled holders may still carry
            // the relay insets from a previous bind.
            isRelay = false;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) feedLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            feedLayout.setLayoutParams(params);
            feedLayout.setPadding(0, 0, padding, 0);

            relayContentView.setVisibility(View.GONE);
            contentHolder.setRelay(false);
            contentHolder.bindFeed((Feed) item);
        }
    }

    /**
     * This replacement lasts only until the next bindFeed, which installs the details listener
     * again.
     */
    public void setClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * The new value takes effect at the next bindFeed and is not passed on to the content holder.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public int getSpacing() {
        return 0;
    }

    public void setShowContent(boolean isShow) {

    }

    /**
     * Update like state of the feed.
     */
    protected void updateLikeState() {
        // An is_like of 1 shows the filled heart; any other value shows the outline. The count
        // text is set here too, so this method alone keeps icon and number in sync.
        if (((Feed) item).getIs_like() == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.square_loved,
                    0,
                    0,
                    0);
        }
        else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.square_love,
                    0,
                    0,
                    0);
        }
        likeView.setText(String.valueOf(((Feed) item).getLike_count()));
    }

    /**
     * Update distance and address of the feed.
     */
    protected void updateDistance() {
        // Echo feeds carry no meaningful position, so both distance and location are hidden for
        // them.
        if(((Feed) item).isFromEcho()){
            distanceView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.VISIBLE);
            // The distance is formatted by LuckyUtils; the location text is shown as the raw pos
            // string.
            distanceView.setText(LuckyUtils.formatDistance(((Feed) item).getDistance()));
            locationView.setText(((Feed) item).getPos());
        }
    }

    /**
     * All three counts are redrawn from the bound feed; the like count is also written by
     * updateLikeState, which ends in the same value.
     */
    protected void updateCounts() {
        repostView.setText(String.valueOf(((Feed) item).getRelay_count()));
        commentView.setText(String.valueOf(((Feed) item).getComment_count()));
        likeView.setText(String.valueOf(((Feed) item).getLike_count()));
    }

    protected void updatePostStatus() {
        // 0 hides the label, 1 shows the uploading text, and 2 shows a retry prompt. Any other
        // status leaves the label as the recycled row had it.
        switch (((Feed) item).getPost_status()) {
            case 0:
                statusView.setVisibility(View.GONE);
                break;
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.uploading);
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.upload_fail_try_again);
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry requires connectivity and then resubmits the same Feed object to
                        // the upload manager; without network only a toast appears.
                        if (Handler_Network.isNetworkAvailable(AppContext.instance)) {
                            FeedUploadManager.getInstance().postFeed((Feed) item);
                        }
                        else {
                            showToast(R.string.net_error);
                        }
                    }
                });
                break;
        }
    }

    private void showDeleteDialog() {
        // Feeds still uploading cannot be deleted. Otherwise, a successful feed is deleted on the
        // server and a failed one only locally; a feed in any other state is left untouched after
        // confirmation.
        if (((Feed) item).uploading()) {
            showToast(R.string.uploading_feed_can_not_delete);
        }
        else {
            alertBuilder = new AlertDialog.Builder(host.getActivity());
            alertBuilder.setMessage(R.string.del_question)
                    .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            if (((Feed) item).success()) {
                                deleteFeed();
                            }
                            else if (((Feed) item).failed()) {
                                removeFeedLocally();
                            }
                        }
                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int id) {
                    // User cancelled the dialog
                }
            }).create();
            alertBuilder.show();
        }
    }

    private void deleteFeed() {
        // The activity id is preferred; when it is empty, the feed's own id is sent instead.
        String delFeedId = ((Feed) item).getActivity_id();
        if (StringUtil.isEmpty(((Feed) item).getActivity_id())) {
            delFeedId = ((Feed) item).getId();
        }
        getFeedApi().deleteFeed(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean data) {
                // Only a successful response broadcasts FEED_DEL with this feed, so listeners drop
                // the row. On error nothing is posted and the row stays.
                LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_DEL);
                entity.setTag(FeedHolder.this.item);
                entity.post();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },                     delFeedId);
    }

    private void removeFeedLocally() {
        // Drops the feed from the upload queue and its file before removing the row.
        FeedUploadManager.getInstance().removeFeed((Feed) item);
        // Posts the same FEED_DEL event as a server delete, so listeners remove the row the same
        // way whichever path was taken.
        LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_DEL);
        entity.setTag(item);
        entity.post();
    }

    /**************************************************    Actions upon a feed **************************************************/

    /**
     * Toggle like state for the feed, execute like/cancel according the current state.
     */
    protected void toggleLike() {
        // Liking works only for successfully posted feeds and needs network. The state flips
        // locally before the request: is_like 1 with count 3 becomes 0 and 2, is_like 0 with count
        // 3 becomes 1 and 4, and a count of 0 stays at 0 when unliking.
        if (((Feed) item).success()) {
            if (!AndroidUtils.isNetworkAvailable((Context) host.getActivity())) {
                showNetError();
                return;
            }
            if (((Feed) item).getIs_like() == 1) {
                ((Feed) item).setIs_like(0);
                if (((Feed) item).getLike_count() > 0) {
                    ((Feed) item).setLike_count(((Feed) item).getLike_count() - 1);
                    likeView.setText(String.valueOf(((Feed) item).getLike_count()));
                }
                else {
                    ((Feed) item).setLike_count(0);
                    likeView.setText(String.valueOf(((Feed) item).getLike_count()));
                }
            }
            else {
                ((Feed) item).setIs_like(1);
                ((Feed) item).setLike_count(((Feed) item).getLike_count() + 1);
                likeView.setText(String.valueOf(((Feed) item).getLike_count()));
            }
            // Redraws the heart icon to match the flipped flag; the count text was already set in
            // the branch above.
            updateLikeState();

            // Only the activity id is sent. A response posts FEED_LIKE with the updated feed; an
            // error posts nothing and leaves the local toggle as it is.
            getFeedApi().likeFeed(new IReqCallback<RespLike>() {
                @Override
                public void deliverResponse(RespLike data) {
                    LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_LIKE);
                    entity.setTag(FeedHolder.this.item);
                    entity.post();
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            },                    ((Feed) item).getActivity_id());
        }
    }

    /**
     * The menu opens only for successfully posted feeds. All six listeners are attached, and then
     * the visible entries are trimmed by ownership.
     */
    protected void showMoreMenu() {
        if (((Feed) item).success()) {
            dialog = DialogBlock.showBlock(host);
            dialog.setBlockClickListener(forbidClickListener);
            dialog.setReportClickListener(complaintClickListener);
            dialog.setAdminClickListener(adminDeleteListener);
            dialog.setAdminRecommendClickListener(recommendClickListener);
            dialog.setShareClickListener(shareClickListener);
            dialog.setDeleteClickListener(deleteClickListener);
            // Own feed: block, report and admin recommend are hidden. Someone else's feed: only
            // delete is hidden. Admin delete and share are never hidden here.
            if (isCurrentUser()) {
                dialog.setBlockVisibility(View.GONE);
                dialog.setReportVisibility(View.GONE);
                dialog.setAdminRecommendVisibility(View.GONE);
            }
            else {
                dialog.setDeleteVisibility(View.GONE);
            }
        }
    }

    /**
     * Relay the feed by opening the relay activity.
     */
    public void relayFeed() {
        // Relaying is limited to successfully posted feeds; the last argument passed to the relay
        // screen is always false from this holder.
        if (((Feed) item).success()) {
            FeedRelayActivity.startWithFeed(host, (Feed) item, false);
        }
    }

    public void openDetails() {
        // Rows still uploading or failed cannot open details from the comment button either.
        if (((Feed) item).success()) {
            FeedDetailsActivity.start(host, (Feed) item);
        }
    }

    /**
     * Open user profile activity.
     */
    public void openUserProfile() {
        // Without a bound feed or author this is a no-op, so tapping a row with no author does
        // nothing.
        if (item != null && ((Feed) item).getUser() != null) {
            LuckyActivityUtils.openUser(host,
                    ((Feed) item).getUser().getId());
        }
    }

    /**************************************************    Actions  upon a user      **************************************************/

    private boolean isCurrentUser() {
        // A null id or a missing author counts as "not the current user", which leaves the delete
        // entry hidden and the others shown.
        if (currentUserId != null && user != null && currentUserId.equals(user.getId())) {
            return true;
        }
        return false;
    }

    private void forbidUser() {
        // Blocks the feed's author by user id. A toast confirms only when the response carries a
        // result.
        getRadioApi().blockRadioUser(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean data) {
                if (data != null && data.getResult() != null) {
                    showToast(R.string.forbid_ok);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },                           ((Feed) this.item).getUser().getId());
    }

    private void recommendFeed(EditText positionInput) {
        // The typed position is used, or the field's hint when nothing was typed; for example,
        // typing 5 sends position 5.
        int pos_number = TextUtils.isEmpty(positionInput.getText()) ? Integer.valueOf(positionInput.getHint().toString()) : Integer.valueOf(positionInput.getText().toString());
        final String feedId = ((Feed) item).getActivity_id();
        getFeedApi().setFeedHot(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean data) {
                // On success the find screen is asked to refresh through a REFRESH_FIND event, so
                // the new position appears there; a failure only shows a toast.
                showToast(R.string.recommed_ok);
                new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.REFRESH_FIND).post();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.recommend_fail);
            }
        },                     feedId, pos_number);
    }

    private void deleteByAdmin() {
        // For a relay, the origin activity's id is targeted, so the original post is made private
        // rather than the relay. Otherwise, the feed's own id is used, which differs from
        // deleteFeed, which prefers activity_id.
        final String delFeedId = ((Feed) item).getOrigin_activity() != null ? ((Feed) item).getOrigin_activity().getId() : ((Feed) item).getId();
        getFeedApi().makeFeedPrivate(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean data) {
                // On success the row is removed through the same FEED_DEL event as a normal
                // delete.
                showToast(R.string.del_by_adiministor_success);
                LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_DEL);
                entity.setTag(FeedHolder.this.item);
                entity.post();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },                           delFeedId);
    }

    /******************************* Apis   ******************************************/

    private ApiAccount getAccountApi() {
        // Each API object is created on first use with this holder's volleyTag and reused
        // afterwards; getRadioApi and getFeedApi follow the same pattern.
        if (accountApi == null) {
            accountApi = new ApiAccount(volleyTag);
        }
        return accountApi;
    }

    private ApiRadio getRadioApi() {
        if (radioApi == null) {
            radioApi = new ApiRadio(volleyTag);
        }
        return radioApi;
    }

    private ApiFeed getFeedApi() {
        if (feedApi == null) {
            feedApi = new ApiFeed(volleyTag);
        }
        return feedApi;
    }
}
