/*
 * Shows one user's posted item in detail and offers greeting or chat actions toward that user. The
 * launcher passes an item-and-user record and a from-profile flag through the intent, and
 * getExtras reads them back. initialize then binds that record right away, asks the server for a
 * fresh copy and binds again when it arrives. Only that second bind reveals the bottom greet or
 * chat buttons. Greeting goes through a dialog, a login check, a share check and a friend request;
 * if the reply says the users are already friends, the local contact tables are updated and an
 * event is posted.
 */
package com.ixronix.lucky.app.ui.thing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.core.account.AccountManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.BaseApi;
import com.common.util.DefaultImages;
import com.common.util.TimeFormatUtils;
import com.common.widget.MaterialProgress;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.ApiThing;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.api.param.ThingParams;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.app.ui.account.RegisterActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;
import com.ixronix.lucky.bean.thing.MThing;
import com.ixronix.lucky.bean.thing.MThingInfo;
import com.ixronix.lucky.bean.thing.RespThing;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;

/**
 * 某个人的 物品详情页
 */
public class PeopleDetailActivity extends BaseLuckyActivity {
    private ScrollView scrollView;
    private ImageView imageView, avatarView;
    private TextView contentView, nameView, distanceView;
    private MaterialProgress progressBar;

    /**
     * 初始标题设置标识
     */
    private boolean titleSet = false;
    /**
     * 底部的三个View
     */
    private View bottomLayout, helloButton, chatButton;

    private ApiThing thingApi;
    /**
     * Kept so a new item load can cancel one still in flight.
     */
    private BaseRequest thingRequest;

    /**
     * Starts as the intent's copy and is replaced by the server's copy when the load succeeds.
     */
    private MThingInfo info;
    /**
     * Set only when the intent's record has an item, so the server request may go out with a null
     * id.
     */
    private String thingId;

    /**
     * Worked out once in getExtras from the intent's user and not recomputed after a reload.
     */
    private boolean isSelf = false;
    /**
     * When true, tapping the avatar closes this screen instead of opening the user's page.
     */
    private boolean fromProfile = false;

    /**
     * Records a view statistic for the item's type and id before launching, then passes the record
     * and flag under the same extra keys that getExtras reads.
     */
    public static void start(final Context context, @NonNull final MThingInfo info, final boolean fromProfile) {
        //统计
        ApiLog.getInstance().markThing(info.getThing().getType_id(), info.getThing().getId(), "1");
        //统计end
        final Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("EXTRA_DATA", info);
        intent.putExtra("EXTRA_BOOLEAN", fromProfile);
        context.startActivity(intent);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_people_detail;
    }

    @Override
    public void findViews() {
        scrollView = findView(R.id.l_scroll);
        progressBar = findView(R.id.v_progress);
        imageView = findView(R.id.iv_image);
        avatarView = findView(R.id.iv_avatar);
        contentView = findView(R.id.tv_content);
        nameView = findView(R.id.tv_name);
        distanceView = findView(R.id.tv_distance);
        bottomLayout = findView(R.id.l_bottom);
        helloButton = findView(R.id.v_hi);
        chatButton = findView(R.id.v_chat);
    }

    @Override
    public void getExtras(final Bundle bundle) {
        // The record must be a non-null Serializable under this key, since its fields are read
        // directly below.
        info = (MThingInfo) bundle.getSerializable("EXTRA_DATA");
        if (info.thing != null) {
            thingId = info.thing.id;
        }
        final MUser user = info.user;
        if (user != null) {
            // Compares the poster's id with the logged-in account's id to decide between the
            // own-post and someone-else's-post layouts.
            isSelf = user.id.equals(AccountManager.getUserId());
        }
        fromProfile = bundle.getBoolean("EXTRA_BOOLEAN");
    }

    @Override
    public void initialize(@Nullable final Bundle bundle) {
        // The height must be set before bindData so the main image is laid out square from the
        // start; bindData shows the intent data at once and loadThing then refreshes it.
        adjustImageHeight();
        bindData();
        loadThing();
        imageView.setOnClickListener(mOnClickListener);
    }

    /**
     * Called twice in the normal flow: first with the intent data, then with the server data. The
     * screen closes if either the item or its user is missing.
     */
    private void bindData() {
        final MThing thing = info.thing;
        if (thing == null) {
            finish();
            return;
        }
        final MUser user = info.user;
        if (user == null) {
            finish();
            return;
        }
        // The title is built only on the first call. For example, a female poster of type "X"
        // gives "她跟你一样在X", while your own post gives "我在X".
        if (!titleSet) {
            // 标题设置为信息类型
            final String title;
            final String typeName = thing.type_name;
            if (isSelf) {
                title = "我在" + typeName;
            } else {
                title = (user.getSex() == 1 ? "他" : "她") + "跟你一样在" + typeName;
            }
            setTitle(title);
        }
        // 头像
        avatarView.setOnClickListener(mOnClickListener);
        // 主图
        if (imageView.getTag() == null) {
            // The tag is set only after a bitmap is shown, so the spinner restarts only while no
            // image has been displayed yet.
            progressBar.startProgress();
        }
        DefaultImages.loadBitmap(this, thing.getPic_500(), new SimpleTarget<Bitmap>() {
            public void onResourceReady(final Bitmap o, final GlideAnimation animation) {
                final Bitmap bitmap = o;
                // The spinner stops whenever a load completes, even when the bitmap is null or
                // recycled and nothing is drawn.
                if (progressBar.getVisibility() != View.GONE) {
                    progressBar.stopProgress();
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
                // Marks that a bitmap has been shown, for the spinner check above.
                imageView.setTag(1);
            }
        });
        DefaultImages.loadAvatar(this, avatarView, user.avatar);
        // 描述 时间 距离
        final String content = thing.getName();
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        nameView.setText(user.getName());
        final CharSequence time = TimeFormatUtils.formatRelativeSeconds(thing.created_at);
        // Joins the relative creation time and the distance text with a single space between them.
        final String distance = time + " " + thing.getDistance();
        distanceView.setText(distance);

        // Posted to the view's queue so the scroll runs after the new content has been laid out
        // and reaches the true bottom.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // 处理底部
        if (!titleSet) {
            // On the first call the bottom bar is left as the layout defines it. The greet and
            // chat buttons depend on the friend flag from the server's copy, so they are set up
            // only on the second call.
            titleSet = true;
        } else {
            if (isSelf) {
                // 自己的info 隐藏bottom布局
                bottomLayout.setVisibility(View.GONE);
            } else {
                // 别人的 2中情况 好友 与陌生人,
                bottomLayout.setVisibility(View.VISIBLE);
                // A friend sees only chat and a stranger sees only greet; each visible button gets
                // the shared click listener.
                if (user.isFriend()) {
                    // 好友，隐藏打招呼view
                    helloButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.VISIBLE);
                    chatButton.setOnClickListener(mOnClickListener);
                } else {
                    // 陌生人，隐藏聊天view
                    chatButton.setVisibility(View.GONE);
                    helloButton.setVisibility(View.VISIBLE);
                    helloButton.setOnClickListener(mOnClickListener);
                }
            }
        }
    }

    private void adjustImageHeight() {
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing params object in place before the first layout pass, so the width
        // given by the layout and this height match the screen width.
        params.height = com.common.base.AppContext.screenWidth;
    }

    /**
     * Does nothing until the record is present, then routes each tap by the view that was clicked.
     */
    @Override
    protected void delayClick(final View v) {
        if (info != null) {
            if (v == avatarView) {
                if (fromProfile) {
                    finish();
                } else {
                    UserActivity.launch(this, info.user.id); // 用户主页
                }
            } else if (v == helloButton) {
                showAddUserDialog(); // 添加好友
            } else if (v == chatButton) {
                openChat();
            } else if (v == imageView) {
                final ArrayList<PhotoItem> photos = new ArrayList<>();
                // Opens the gallery on a single photo at index 0, using the 500 image URL in two
                // slots and the full picture URL in the third.
                photos.add(new PhotoItem(info.thing.id, info.thing.getPic_500(), info.thing.getPic_500(), info.thing.getPic()));
                GalleryActivity.launch(this, photos, 0);
            }
        }
    }

    /**
     * Created on first use and bound to the activity's request tag, so later calls reuse the same
     * instance.
     */
    private ApiThing getThingApi() {
        if (thingApi == null) {
            thingApi = new ApiThing(mVolleyTag);
        }
        return thingApi;
    }

    // ==========================================================================================
    private void loadThing() {
        // 判断网络
        if (!hasNetwork()) {
            toastNoNetwork();
        } else {
            // With no network only a toast is shown and the screen keeps the intent data.
            showProgress("加载中...");
            // 网络请求
            BaseApi.cancelRequest(thingRequest);
            final ThingParams params = new ThingParams();
            params.setThingId(thingId);
            // Adds location values to the request parameters, so the distance text in the response
            // can reflect the current position.
            LuckyUtils.addLocationParams(params.getParams());
            thingRequest = getThingApi().getThing(new IReqCallback<RespThing>() {
                public void deliverResponse(final RespThing resp) {
                    // Responses that arrive after the activity is destroyed are ignored so no
                    // views are touched.
                    if (!isDestroy) {
                        hideProgress();
                        // Only a full result with data replaces the record; an empty reply just
                        // hides the progress and keeps the current display.
                        if (resp != null && resp.getResult() != null && resp.getResult().getData() != null) {
                            final MThingInfo info = resp.getResult().getData();
                            PeopleDetailActivity.this.info = info;
                            bindData();
                        }
                    }
                }

                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (!isDestroy) {
                        hideProgress();
                    }
                }
            }, params);
        }
    }

    // ======================================================================================
    private boolean checkLogin(final int type) {
        // Returns true when logged in; otherwise opens registration with the action type and the
        // item id and returns false, so the caller stops.
        boolean result = true;
        if (!AccountManager.isLogin()) {
            result = false;
            RegisterActivity.launch(this, type, info.getThing().getId());
        }
        return result;
    }

    private boolean checkShare(final String type) {
        boolean result = true;
        // The action goes ahead only once the account has shared the app; otherwise the share flow
        // for the given type starts and false is returned.
        if (!AccountManager.getUser().hasShareApp()) {
            result = false;
            ShareManager.share(this, type);
        }
        return result;
    }

    // =========================================================================================

    private ApiMessage messageApi;
    /**
     * Kept so a new friend request cancels an unfinished one.
     */
    private BaseRequest addFriendRequest;

    private ApiMessage getMessageApi() {
        if (messageApi == null) {
            messageApi = new ApiMessage(mVolleyTag);
        }
        return messageApi;
    }

    /**
     * Built once and reused, so text typed earlier stays in place when the dialog is shown again.
     */
    private DialogAddUser addUserDialog;

    private void showAddUserDialog() {
        if (addUserDialog == null) {
            addUserDialog = DialogAddUser.showDialogForUser(this, info.getUser().getName());
            addUserDialog.setOnSendClickListener(new DialogAddUser.OnSendClickListener() {
                @Override
                public void onSend(final String text) {
                    sendFriendRequest(text);
                }
            });
        } else {
            addUserDialog.show();
        }
    }

    private void sendFriendRequest(final String extra) {
        if (checkLogin(ApiLog.TAB_MARK.HELLO)) {
            // 判断网络
            if (!hasNetwork()) {
                toastNoNetwork();
            } else {
                // The greet flow uses share type "1" and the chat flow uses "-1".
                if (checkShare("1")) {
                    final MUser user = info.getUser();
                    if (user != null && !TextUtils.isEmpty(user.id)) {
                        BaseApi.cancelRequest(addFriendRequest);
                        // 网络请求
                        final MThing thing = info.thing;
                        final MessageParams params = new MessageParams();
                        params.setUserId(user.id).setThingId(thing.id).setThingTypeId(thing.type_id);
                        // The greeting text is sent only when it is non-empty; otherwise the
                        // request carries no content field.
                        if (!TextUtils.isEmpty(extra)) {
                            params.putString("content", extra);
                        }
                        showProgress("正在发送请求");
                        addFriendRequest = getMessageApi().addFriend(new IReqCallback<RespAddFriend>() {
                            @Override
                            public void deliverResponse(final RespAddFriend resp) {
                                if (isDestroy) {
                                    return;
                                }
                                hideProgress();
                                // The dialog is normally already dismissed right after the request
                                // is queued; this covers it being shown again before the reply.
                                if (addUserDialog != null && addUserDialog.isShowing()) {
                                    addUserDialog.hide();
                                }
                                if (resp != null && resp.getResult() != null
                                        && resp.getResult().getData() != null) {
                                    // An is_friend value of 1 means the users are already friends,
                                    // so the buttons swap to chat in place and no alert is shown.
                                    if (resp.getResult().getData().getUser() != null
                                            && resp.getResult().getData().getUser().getIs_friend() == 1) {
                                        //successed
                                        helloButton.setVisibility(View.GONE);
                                        chatButton.setVisibility(View.VISIBLE);
                                        chatButton.setOnClickListener(mOnClickListener);
                                        //add to contact db
                                        final NewFriendModel info = resp.getResult().getData().getUser();
                                        ContactModel contactModel = new ContactModel(info);
                                        // The contact is saved and its pending new-friend and
                                        // phone-contact entries are marked as added, so the chat
                                        // screens match this result.
                                        ContactDBHelper.save(contactModel);
                                        NewFriendDBHelper.updateState(info.getId(), NewFriendDBHelper.State.added);
                                        PhoneContactDBHelper.updateRegistration(info.getId(), PhoneContactDBHelper.State.registed_added);

                                        //add to contact fragment
                                        LuckyEventBusEntity luckyEventBusEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS);
                                        // The returned user rides on the event so listeners can
                                        // add that contact to their list.
                                        luckyEventBusEntity.setTag(info);
                                        LuckyEventBusEntity.post(luckyEventBusEntity);
                                        return;
                                    }
                                }
                                // Reached for every successful reply that is not an immediate
                                // friendship, including an empty result.
                                showRequestSentAlert();
                            }

                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                if (!isDestroy) {
                                    hideProgress();
                                }
                            }
                        }, params);
                        // Runs as soon as the request is queued, without waiting for its reply.
                        if (addUserDialog != null) {
                            addUserDialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    private void openChat() {
        if (checkLogin(ApiLog.TAB_MARK.CHAT)) {
            // Opens a chat with the poster, passing the item id and type so the conversation is
            // tied to this item.
            if (checkShare("-1")) {
                final MUser user = info.getUser();
                if (user != null && !TextUtils.isEmpty(user.id)) {
                    ChattingActivity.start(this, user.id, info.thing.id,
                            info.thing.type_id);
                }
            }
        }
    }
    // ====================================
    private void showRequestSentAlert() {
        // Confirms that the request went out and that chatting starts once the other user accepts.
        DialogAlert.showAlert(this, Integer.valueOf(R.drawable.ic_ok_blue), "你的请求已发出", "对方通过请求后即可聊天\n耐心等待哦~");
    }

}
