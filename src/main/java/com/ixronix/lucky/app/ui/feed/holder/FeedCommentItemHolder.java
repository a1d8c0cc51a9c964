/*
 * Binds one comment into a feed comment row and handles the actions a tap offers. bindComment
 * fills the avatar, name, verification badge, relative time and clickable content, then makes this
 * holder the click listener for the avatar and the whole row. A row tap builds an option menu
 * whose entries depend on whether the signed-in user owns the feed or the comment. Choosing delete
 * opens a confirmation menu, and confirming sends the request through a lazily created ApiFeed.
 * The feed stored by setFeed is read by the ownership check and by the reply, relay and delete
 * steps.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.base.AppContext;
import com.common.base.BaseFragment;
import com.common.base.BaseView;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.util.TimeFormatUtils;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.widget.TextViewFixTouchConsume;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.dialog.ItemDialog;
import com.ixronix.lucky.app.ui.feed.FeedCommentActivity;
import com.ixronix.lucky.app.ui.feed.FeedRelayActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.other.RespBoolean;

public class FeedCommentItemHolder extends BaseViewHolders.BaseHolder implements View.OnClickListener {

    private ImageView avatarView;// 头像
    private TextView userNameView;//用户名
    private TextView createTimeView;
    private TextView contentView;//内容
    /**
     * Latest delete request; deleteComment hands it to BaseApi.cancelRequest before replacing it.
     */
    private BaseRequest request;
    private ApiFeed api;
    /**
     * Feed this comment belongs to, set through setFeed; supplies the owner id, the reply and
     * relay target, and the comment count.
     */
    private Feed feed;

    public FeedCommentItemHolder(BaseView baseView) {
        // Inflates item_feed_comment and passes the row to the view-based constructor.
        this(baseView, inflateItemView(baseView, R.layout.item_feed_comment));
    }

    public FeedCommentItemHolder(BaseView baseView, View rootView) {
        super(baseView, rootView);
        initViews();
    }

    public void initViews() {
        avatarView = findView(R.id.iv_avatar);
        userNameView = findView(R.id.tv_user_name);
        createTimeView = findView(R.id.tv_create_time);
        contentView = findView(R.id.tv_content);
    }

    public void bindComment(Comment comment) {
        super.setData(comment);

        // item is read after the base setData call, so a null comment stops binding here.
        if (item == null) return;

        MUser user = ((Comment) item).getUser();
        // With no user, the avatar, name and badge are left as they were.
        if (user != null) {
            loadImage(avatarView, user.getAvatar());
            userNameView.setText(user.getName());
            // A non-empty approve_title draws the blue badge left of the name with a 4dp gap;
            // otherwise padding and drawable are both reset, so a badge from an earlier bind does
            // not stay.
            if (StringUtil.isEmpty((CharSequence) user.approve_title)) {
                userNameView.setCompoundDrawablePadding(0);
                userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                userNameView.setCompoundDrawablePadding(AppContext.dpToPx(4.0F));
                userNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.authen_icon_blue, 0, 0, 0);
            }
        }
        createTimeView.setText(TimeFormatUtils.formatRelativeSeconds(((Comment) item).getCreated_at()));

        contentView.setText(((Comment) item).getContentString(host));
        // This movement method lets clickable spans inside the content take taps.
        contentView.setMovementMethod(TextViewFixTouchConsume.ClickableLinkMovement.getSharedInstance());

        avatarView.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            MUser user = ((Comment) item).getUser();
            // A comment without a user id has no profile to open, so the avatar tap is ignored.
            if (user == null || user.getId() == null) return;
            LuckyActivityUtils.openUser(host, user.getId());
        } else if (view == itemView) {
            MUser currentUser = AccountManager.getUser();
            // With no signed-in user, or one with an empty id, a row tap does nothing.
            if (currentUser == null || StringUtil.isEmpty((CharSequence) currentUser.id)) {
                return;
            } else {
                String myId = currentUser.id;
                String feedOwnerId = feed == null || feed.getUser() == null ? null : feed.getUser().id;
                String commentOwnerId = item == null || ((Comment) item).getUser() == null ? null : ((Comment) item).getUser().id;
                // myId is non-empty here, so comparing it with a null owner id gives false. The
                // feed owner or the comment author gets Delete as the third entry; anyone else
                // gets only reply, relay and cancel.
                if (myId.equals(feedOwnerId) || myId.equals(commentOwnerId)) {
                    showOptionsDialog(new int[]{R.string.reply, R.string.feed_relay, R.string.del, R.string.cancel});
                } else {
                    showOptionsDialog(new int[]{R.string.reply, R.string.feed_relay, R.string.cancel});
                }
            }

        }
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    private void showOptionsDialog(final int[] options) {
        final ItemDialog itemDialog = ItemDialog.newInstance(options);
        // The menu needs a fragment manager, so it only appears when host is a BaseFragment.
        if (host instanceof BaseFragment) {
            itemDialog.show(((BaseFragment) host).getFragmentManager());
            itemDialog.setOnDialogClickListener(new ItemDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int position) {
                    switch (position) {
                        case 0:
                            //回复
                            openCommentEditor();
                            break;
                        case 1:
                            //转发
                            openRelayEditor();
                            break;
                        case 2:
                            //删除
                            if (R.string.del == options[2]) {
                                confirmDeleteComment();
                            }
                            break;
                    }
                }
            });
        }
    }

    private void openCommentEditor() {
        FeedCommentActivity.startReply(host, feed, ((Comment) item));
    }

    private void openRelayEditor() {
        FeedRelayActivity.startWithComment(host, feed, ((Comment) item));
    }

    private void confirmDeleteComment() {
        final ItemDialog itemDialog = ItemDialog.newInstance(new int[]{R.string.del_comment, R.string.cancel});
        if (host instanceof BaseFragment) {
            itemDialog.showFragment(((BaseFragment) host).getFragmentManager(), volleyTag);
            itemDialog.setOnDialogClickListener(new ItemDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int position) {
                    // Only position 0, the delete entry, acts here; Cancel triggers nothing.
                    switch (position) {
                        case 0:
                            deleteComment();
                            break;
                    }
                }
            });
        }
    }

    private void deleteComment() {
        if (item == null) return;
        String commentId = ((Comment) item).getId();
        // The comment's obj_id is sent as the feed id.
        String feedId = ((Comment) item).getObj_id();
        BaseApi.cancelRequest(request);
        // The count is lowered before the request is sent, never below zero, and onErrorResponse
        // adds one back: for example 5 becomes 4 on send and returns to 5 on failure.
        feed.setComment_count(feed.getComment_count() > 0 ? feed.getComment_count() - 1 : 0);
        host.showProgress(AppContext.instance.getString(R.string.deling));
        request = getApi().deleteComment(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean rb) {
                host.hideProgress();
                // On success, the feed with its lowered count is posted as a REMOVE_COMMENT event.
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REMOVE_COMMENT, feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                host.hideProgress();
                feed.setComment_count(feed.getComment_count() + 1);
            }
        }, commentId, feedId);
    }

    //--------------------------------------api------------------------------------
    public ApiFeed getApi() {
        // Created on first use with this holder's volleyTag and reused afterwards.
        if (api == null) {
            api = new ApiFeed(volleyTag);
        }
        return api;
    }

    @Override
    public void setData(Object o) {
        // The adapter's setData goes through bindComment, which calls the base setData directly,
        // so the two methods do not recurse.
        bindComment(((Comment) o));
    }
}
