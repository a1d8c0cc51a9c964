/*
 * Shows one user's profile as a list: a header with the user's details and actions, then that
 * user's posted things, loaded page by page. initArguments picks the user id, and loadUser fetches
 * the user info and things for each page. Page 1 also binds the header through
 * UserFeedAdapter.bindHeaderUser, and REFRESH_USER events rebind it the same way. Inside
 * UserActivity the toolbar starts transparent and fills in once scrolling passes a threshold. The
 * header holder handles settings, blocking, friend requests and chat, while item holders open
 * details, delete the owner's things or report other people's.
 */
package com.ixronix.lucky.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.a.z;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.LApi;
import com.common.app.AppHolder;
import com.common.base.BaseClickListener;
import com.common.base.BaseRecyclerAdapter;
import com.common.base.HeaderRecyclerAdapter;
import com.common.util.CommonUtils;
import com.common.util.ImageUtils;
import com.common.util.SpanUtils;
import com.common.util.TimeUtils;
import com.core.user.UserManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.ApiThing;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserSyncDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.account.RegisterActivity;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.app.ui.settings.SettingsActivity;
import com.ixronix.lucky.app.ui.thing.PeopleDetailActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUserInfo;
import com.ixronix.lucky.bean.account.UserInfoData;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.thing.MThing;
import com.ixronix.lucky.bean.thing.MThingInfo;

/**
 * Profile screen for the user in userId, which is the logged-in user unless an id was passed to
 * newInstance.
 */
public class UserFragment extends BaseListFragment {

    /**
     * Latest user from the server or a REFRESH_USER event; it feeds the header and is written to
     * UserSyncDBHelper in onDestroy.
     */
    private MUser currentUser;
    private ApiAccount accountApi;
    /**
     * Whose profile is shown; compared with UserManager.getUserId() to decide owner-only controls.
     */
    private String userId;
    /**
     * Set in onActivityReady; toolbar styling and all scroll tracking in onScrolled happen only
     * when this is true.
     */
    private boolean isUserActivity = false;

    /**
     * Pixels scrolled away from the list start, built by summing dy in onScrolled and reset to 0
     * when the first row sits at or below the top.
     */
    private int scrollY = 0;
    /**
     * 175dp in pixels, e.g. 350px at density 2; scrollY must exceed this before the toolbar turns
     * dark and shows its title.
     */
    private int scrollThreshold = AppHolder.dp2px(175f);

    /**
     * Toolbar state last applied, so background and title fade only run when the state flips, not
     * on every scroll event.
     */
    private boolean toolbarShown = false;


    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The owner flag is read from userId inside createAdapter, so userId must already be set
        // when this runs.
        return createAdapter();
    }

    public static UserFragment newInstance(final String userId) {
        UserFragment fragment = new UserFragment();
        // A null id leaves the fragment without arguments, which makes initArguments fall back to
        // the logged-in user's id.
        if (null != userId) {
            Bundle args = new Bundle();
            // This key has to match the one read in initArguments.
            args.putString("EXTRA_STRING", userId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list_overlay;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // No pull-to-refresh; content arrives only through the paged loadUser calls.
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Opaque light grey (ARGB with alpha FF) behind the feed rows.
        recyclerView.setBackgroundColor(0xFFE8E8E8);
    }

    @Override
    public void initArguments(final Bundle arguments) {
        super.initArguments(arguments);
        // A bundle that lacks the key still takes this branch, and userId then ends up null, so
        // the screen counts as someone else's.
        if (null != arguments) {
            userId = arguments.getString("EXTRA_STRING");
        } else {
            userId = UserManager.getUserId();
        }
    }

    @Override
    public void onActivityReady(@z final Bundle savedInstanceState) {
        super.onActivityReady(savedInstanceState);
        // Only UserActivity gets the back arrow and the fading toolbar; any other host hides the
        // toolbar entirely.
        isUserActivity = activity instanceof UserActivity;
        if (isUserActivity) {
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (activity instanceof BaseLuckyActivity) {
                        ((BaseLuckyActivity) activity).onBackPressed();
                    }
                }
            });
            // Fully transparent background and an invisible title, so onScrolled can later switch
            // the background and fade the title in.
            toolbar.setBackgroundColor(0);
            toolbar.titleView.setAlpha(0f);
            toolbar.setTitleColor(Color.WHITE);
            // Own profile gets a fixed title here; for other users loadUser sets the title to
            // their name once it arrives.
            if (null != userId && userId.equals(UserManager.getUserId())) {
                toolbar.setTitle("个人中心");
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    protected UserFeedAdapter createAdapter() {
        // Owner only when userId is non-null and equals the logged-in id; this decides between
        // delete and report buttons on every row.
        boolean isOwner = null != userId && userId.equals(UserManager.getUserId());
        return new UserFeedAdapter(activity, isOwner);
    }

    private ApiAccount getAccountApi() {
        // Created once on first use and reused for every page request.
        if (null == accountApi) {
            accountApi = new ApiAccount(context);
        }
        return accountApi;
    }

    @Override
    public void onEventMainThread(final LuckyEventBusEntity entity) {
        // Reacts only to REFRESH_USER events carrying a tag, and treats that tag as an MUser.
        if (entity.getEventBusType() == LuckyEventBusEntity.EventBusType.REFRESH_USER
                && null != entity.getTag()) {
            MUser user = (MUser) entity.getTag();
            // Updates for other users are ignored, so the header only follows the profile shown
            // here.
            if (user.id.equals(userId)) {
                currentUser = user;
                ((UserFeedAdapter) adapter).bindHeaderUser(currentUser);
            }
        }
    }

    @Override
    protected void loadUser(final int page) {
        // Each call asks for one page of pageSize things for userId; page 1 also brings the user
        // record for the header.
        getAccountApi().getUserInfo(new IReqCallback<RespUserInfo>() {

            @Override
            public void deliverResponse(final RespUserInfo respUserInfo) {
                handleUserInfo(respUserInfo);
            }

            public void handleUserInfo(final RespUserInfo respUserInfo) {
                // Callbacks can arrive after the fragment is gone; returning early keeps them from
                // touching released views.
                if (isDestroyed) return;
                stopLoading();
                if (null != respUserInfo && null != respUserInfo.getResult()) {
                    UserInfoData data = respUserInfo.getResult().getData();
                    if (null != data) {
                        // Only page 1 updates the header and user; later pages just append things.
                        if (page == 1) {
                            if (null != data.user) {
                                currentUser = data.user;
                                // Viewing yourself refreshes the cached user in UserManager; for
                                // others the name becomes the toolbar title, which is visible only
                                // inside UserActivity.
                                if (currentUser.getId().equals(UserManager.getUserId())) {
                                    UserManager.setUser(currentUser);
                                } else {
                                    if (toolbar.getVisibility() == View.VISIBLE) {
                                        toolbar.setTitle(currentUser.getName());
                                    }
                                }
                                ((UserFeedAdapter) adapter).bindHeaderUser(currentUser);
                            }
                        }
                        // Things and the page number go to the base list, which appends or
                        // replaces them.
                        showThings(data.things, page);
                    } else {
                        // A response with no data turns off load-more, so no further pages are
                        // requested.
                        recyclerView.setEnableLoadingMore(false);
                    }
                }
            }


            @Override
            public void onErrorResponse(final VolleyError error) {
                // Failures only stop the loading indicator; nothing already shown is cleared.
                if (isDestroyed) return;
                stopLoading();
            }
        }, userId, pageSize, page);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (isUserActivity) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // When firstPos is 0, the view fetched at index 0 decides the state: a top at or above
            // zero resets the counter. This keeps summed dy values from drifting.
            int firstPos = layoutManager.p();
            if (firstPos == 0) {
                // 第一个item, 可能被拖动
                View view = recyclerView.getLayoutManager().h(0);
                if (view.getTop() >= 0) {
                    // 头部, 清0
                    scrollY = 0;
                } else {
                    scrollY += dy;
                }
            } else {
                scrollY += dy;
            }
            int color = 0;
            boolean show = false;
            // Example: threshold 350px, scrollY 360 gives 0xCC000000 (black, alpha 0xCC) and a
            // visible title; scrolling back to 340 restores transparency.
            if (scrollY <= scrollThreshold) {
                color = 0;
                show = false;
            } else {
                color = 0xCC000000;
                show = true;
            }

            // Background and animation run only when the shown state actually changes.
            if (toolbarShown != show) {
                toolbarShown = show;
                toolbar.setBackgroundColor(color);
                if (show) {
                    toolbar.titleView.animate().alpha(1f).start();
                } else {
                    toolbar.titleView.animate().alpha(0f).start();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The user is saved only when id, name and avatar are all non-null, and before the base
        // class tears down.
        if (currentUser != null && currentUser.getId() != null && currentUser.getName() != null && currentUser.getAvatar() != null) {
            UserSyncDBHelper.saveUser(currentUser.getId(), currentUser.getName(), currentUser.getAvatar());
        }
        super.onDestroy();
    }

    /**
     * One feed row for an MThing, with the owner's delete or a visitor's report control.
     */
    private static class ThingViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        /**
         * Computed once for all rows: screen width minus 66dp, e.g. 1080 - 198 = 882px at density
         * 3, used as a fixed image height.
         */
        private static final int imageHeight = AppHolder.screenWidth - AppHolder.dp2px(66f);

        /**
         * Taken from the adapter when the row is created; the row click opens details only when
         * this and the bound data are both non-null.
         */
        private MUser user;
        private boolean isOwner = false;
        private View.OnClickListener itemClickListener = new BaseClickListener() {
            @Override
            public void onViewClick(final View v) {
                // The click opens details only for the row view itself, bundling this row's user
                // and thing into an MThingInfo.
                if (data != null && user != null && v == itemView) {
                    MThingInfo info = new MThingInfo();
                    info.user = user;
                    info.thing = (MThing) data;
                    PeopleDetailActivity.start(activity, info, true);
                }
            }
        };
        private ImageView imageView;
        private TextView contentText, timeText;
        private View deleteView, reportView;

        @Override
        public void bind(Object data) {
            bindThing((MThing) data);
        }

        public ThingViewHolder(final Context context, final MUser user, boolean isOwner) {
            super(context, inflate(context, R.layout.item_user_feed));
            this.user = user;
            this.isOwner = isOwner;
            imageView = (ImageView) findViewById(R.id.iv_image);
            contentText = (TextView) findViewById(R.id.tv_content);
            timeText = (TextView) findViewById(R.id.tv_time);
            deleteView = findViewById(R.id.v_delete);
            reportView = findViewById(R.id.v_report);
            // Fixed height set before any image loads, so rows keep the same size whatever the
            // picture.
            imageView.getLayoutParams().height = imageHeight;

            itemView.setOnClickListener(itemClickListener);
        }

        public void bindThing(MThing thing) {
            loadImage(imageView, thing.getPic_500(), ImageUtils.defaultOptions);

            String contentString = thing.name;
            // An empty or null name hides the text view instead of leaving a blank line.
            if (TextUtils.isEmpty(contentString)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(contentString);
            }

            // The time line is written only when type_name exists; it shows the formatted creation
            // time and a space, then the type name colored #84A7D1.
            if (thing.type_name != null) {
                Spanned spanned = SpanUtils.colorText(new String[]{TimeUtils.formatTime(thing.created_at) + " "},
                        new String[]{thing.type_name}, "#84A7D1");

                timeText.setText(spanned);
            }

            // The tag type carries meaning: delete gets the MThing and report gets the id String.
            // The adapter's listener branches on that type, so clearing the unused tag keeps
            // recycled rows from mixing the two.
            if (isOwner) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setTag(thing);
                reportView.setVisibility(View.GONE);
                reportView.setTag(null);
            } else {
                deleteView.setVisibility(View.GONE);
                deleteView.setTag(null);
                reportView.setVisibility(View.VISIBLE);
                reportView.setTag(thing.getId());
            }
        }

        /**
         * The adapter passes one shared listener for both buttons, and it tells them apart only by
         * tag.
         */
        void setDeleteListener(final View.OnClickListener listener) {
            deleteView.setOnClickListener(listener);
        }

        void setReportListener(final View.OnClickListener listener) {
            reportView.setOnClickListener(listener);
        }
    }

    /**
     * Profile header: cover, avatar, name and info, plus settings for yourself or block, hello and
     * chat for others.
     */
    private static class UserHeaderHolder extends BaseRecyclerAdapter.BaseViewHolder {

        TextView nameText;
        TextView infoText;
        TextView introText;
        ImageView coverImage;
        ImageView avatarImage;
        Button settingsButton;
        Button blockButton;
        View bottomLayout;
        View helloView;
        View chatView;
        /**
         * Kept so a new friend request cancels the previous one before it is sent.
         */
        private BaseRequest addFriendRequest;
        private ApiMessage messageApi;
        private DialogAddUser addUserDialog;
        private ApiAccount accountApi;

        @Override
        public void bind(Object data) {
            bindUser((MUser) data);
        }

        public UserHeaderHolder(final Context context) {
            super(context, inflate(context, R.layout.header_user));
            // Hidden until bindUser has data, so an empty header never shows.
            itemView.setVisibility(View.GONE);
            nameText = (TextView) findViewById(R.id.tv_name);
            infoText = (TextView) findViewById(R.id.tv_info);
            introText = (TextView) findViewById(R.id.tv_intro);
            coverImage = (ImageView) findViewById(R.id.iv_cover);
            avatarImage = (ImageView) findViewById(R.id.iv_avatar);
            settingsButton = (Button) findViewById(R.id.v_settings);
            blockButton = (Button) findViewById(R.id.v_block);
            bottomLayout = findViewById(R.id.l_bottom);
            helloView = findViewById(R.id.v_hi);
            chatView = findViewById(R.id.v_chat);
        }

        public void bindUser(MUser user) {
            // data must be set first, because updateBlockText and the click handlers read the user
            // from it.
            data = user;
            if (user.id.equals(UserManager.getUserId())) {
                bottomLayout.setVisibility(View.GONE);
                blockButton.setVisibility(View.GONE);
                settingsButton.setVisibility(View.VISIBLE);
                settingsButton.setOnClickListener(headerClickListener);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                // When user.isFiend() is true the chat button is shown; otherwise the hello
                // button, which starts a friend request.
                if (user.isFiend()) {
                    helloView.setVisibility(View.GONE);
                    chatView.setVisibility(View.VISIBLE);
                    chatView.setOnClickListener(headerClickListener);
                } else {
                    chatView.setVisibility(View.GONE);
                    helloView.setVisibility(View.VISIBLE);
                    helloView.setOnClickListener(headerClickListener);
                }

                blockButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
                blockButton.setOnClickListener(headerClickListener);
                introText.setHint("这个人很赖，什么也没留下~");
                // Label follows is_blocked on the just-bound user.
                updateBlockText();
            }
            itemView.setVisibility(View.VISIBLE);
            loadAvatar(avatarImage, user.avatar);
            // The cover reuses the avatar image and is loaded only when an avatar URL exists.
            if (!TextUtils.isEmpty(user.avatar)) {
                ImageUtils.displayImage(activity, coverImage, user.avatar);
            }
            nameText.setText(user.name);

            String age = MUser.getSexString(user.sex);
            // Info reads as the sex string, the age with a suffix, then the constellation.
            infoText.setText(age + " " + user.age + "岁 " + user.constellation);
            // A null intro leaves the text as is; for other users the hint shows while it is
            // empty.
            if (null != user.intro) {
                introText.setText(user.intro);
            }
        }

        public void updateBlockText() {
            // 0 means not blocked; any other value shows the unblock label.
            if (((MUser) data).is_blocked == 0) {
                blockButton.setText("屏蔽此人");
            } else {
                blockButton.setText("解除屏蔽");
            }
        }

        private ApiAccount getAccountApi() {
            if (null == accountApi) {
                accountApi = new ApiAccount(appContext);
            }
            return accountApi;
        }

        private void toggleBlock() {
            if (data == null) return;
            if (!isNetworkAvailable()) {
                showNetworkError();
            } else {
                // Flips the flag: 0 becomes 1, any non-zero value becomes 0; the new value is both
                // stored locally and sent.
                int block = ((MUser) data).is_blocked == 0 ? 1 : 0;
                ((MUser) data).is_blocked = block;
                getAccountApi().blockUser(new IReqCallback<RespBoolean>() {
                    @Override
                    public void deliverResponse(RespBoolean bool) {
                        handleBlockResult(bool);
                    }

                    public void handleBlockResult(RespBoolean bool) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, ((MUser) data).id, block);
                // The label reflects the new state right away; neither callback changes the flag
                // or label afterwards.
                updateBlockText();
            }
        }

        /**
         * Logged out users are sent to the register screen, and false tells the caller to stop.
         */
        private boolean checkLogin() {
            if (UserManager.isLogin()) {
                return true;
            } else {
                RegisterActivity.start(activity, ApiLog.TAB_MARK.USER_PAGE, null);
            }
            return false;
        }

        /**
         * Returns true only if the config reports the app was shared; otherwise it starts a share
         * with the given name and returns false.
         */
        private boolean checkShare(String name) {
            if (UserManager.getConfig().hasShareApp()) {
                return true;
            } else {
                ShareManager.share(((Activity) activity), name);
            }
            return false;
        }

        private ApiMessage getMessageApi() {
            if (null == messageApi) {
                messageApi = new ApiMessage(appContext);
            }
            return messageApi;
        }

        /**
         * The dialog and its send listener are created once; later taps only show it again.
         */
        private void showAddUserDialog() {
            if (null == addUserDialog) {
                addUserDialog = DialogAddUser.showDialog(activity);
                addUserDialog.setOnSendClickListener(new DialogAddUser.OnSendClickListener() {
                    @Override
                    public void onSend(String text) {
                        sendFriendRequest(text);
                    }
                });
            } else {
                addUserDialog.show();
            }
        }

        /**
         * Checks run in order: login, network, share. Any failure returns before the progress
         * dialog or request.
         */
        private void sendFriendRequest(String content) {
            if (!checkLogin()) {
                return;
            }
            if (!isNetworkAvailable()) {
                showNetworkError();
                return;
            }
            if (!checkShare("1")) {
                return;
            }
            final MUser user = (MUser) data;
            if (null != user && !TextUtils.isEmpty(user.id)) {
                // Cancels any earlier request from this header so only the latest one reports
                // back.
                LApi.cancelRequest(addFriendRequest);

                // The cast requires the host to be a BaseLuckyActivity, since it owns the progress
                // dialog and isDestroyed flag.
                final BaseLuckyActivity luckyActivity = ((BaseLuckyActivity) activity);

                MessageParams params = new MessageParams();
                params.setToUserId(user.id)
                        .setContent(content).setType(0);
                // Progress stays up until a callback dismisses it, unless the activity is
                // destroyed first.
                luckyActivity.showProgress("正在发送请求");
                addFriendRequest = getMessageApi().addFriend(new IReqCallback<RespAddFriend>() {

                    @Override
                    public void deliverResponse(final RespAddFriend respAddFriend) {
                        handleAddFriend(respAddFriend);
                    }

                    public void handleAddFriend(final RespAddFriend respAddFriend) {
                        // A destroyed activity skips all UI and database updates.
                        if (luckyActivity.isDestroyed) {
                            return;
                        }
                        luckyActivity.dismissProgress();
                        //成功添加好友
                        if (null != respAddFriend && null != respAddFriend.getResult()
                                && null != respAddFriend.getResult().getData() && null != respAddFriend.getResult()
                                .getData().getUser() && respAddFriend.getResult().getData().getUser().getIs_friend() == 1) {
                            chatView.setVisibility(View.VISIBLE);
                            chatView.setOnClickListener(headerClickListener);
                            helloView.setVisibility(View.GONE);
                            NewFriendModel user = respAddFriend.getResult().getData().getUser();
                            ContactDBHelper.save(new ContactModel(user));
                            NewFriendDBHelper.updateState(user.getId(), NewFriendDBHelper.State.added);
                            PhoneContactDBHelper.updateState(user.getId(), PhoneContactDBHelper.State.registed_added);

                            LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS);
                            entity.setTag(user);
                            LuckyEventBusEntity.post(entity);
                        } else {
                            showRequestSentDialog();
                        }
                    }

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (luckyActivity.isDestroyed) {
                            return;
                        }
                        luckyActivity.dismissProgress();
                    }
                }, params);
            }
        }

        private void showRequestSentDialog() {
            DialogAlert.show(activity, R.drawable.ic_ok_blue, "你的请求已发出", "对方通过请求后即可聊天\n耐心等待哦~");
        }

        /**
         * One listener for all header buttons, chosen by view identity; it does nothing until a
         * user is bound.
         */
        private View.OnClickListener headerClickListener = new BaseClickListener() {
            @Override
            public void onViewClick(final View v) {
                if (data == null) return;
                // Chat opens only for a logged-in viewer and a user with a non-empty id.
                if (v == settingsButton) {
                    startActivity(SettingsActivity.class, null);
                } else if (v == blockButton) {
                    toggleBlock();
                } else if (v == helloView) {
                    showAddUserDialog();
                } else if (v == chatView && checkLogin()
                        && !TextUtils.isEmpty(((MUser) data).id)) {
                    ChattingActivity.start(activity, ((MUser) data).id);
                }
            }
        };
    }

    /**
     * Feed adapter with one profile header followed by thing rows; it owns the delete confirmation
     * and the report request.
     */
    static class UserFeedAdapter extends HeaderRecyclerAdapter<String> {

        /**
         * Single header holder built in the constructor and returned for every header request, so
         * bindHeaderUser can rebind it directly.
         */
        private UserHeaderHolder headerHolder;
        private boolean isOwner;
        private MUser user;
        /**
         * The confirm dialog is built once, so its positive button reads this field; each
         * showDeleteDialog sets it before showing.
         */
        private MThing pendingThing;
        private ApiThing thingApi;
        private ApiAccount accountApi;
        private AlertDialog dialog;

        public UserFeedAdapter(final Context context, boolean isOwner) {
            super(context);
            this.isOwner = isOwner;
            headerHolder = new UserHeaderHolder(activity);
        }

        public void bindHeaderUser(MUser user) {
            this.user = user;
            headerHolder.bindUser(user);
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            return headerHolder;
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Each new row receives the user bound at this moment, plus the owner flag fixed at
            // adapter creation.
            ThingViewHolder holder = new ThingViewHolder(activity, user, isOwner);
            holder.setDeleteListener(itemClickListener);
            holder.setReportListener(itemClickListener);
            return holder;
        }

        private ApiThing getThingApi() {
            if (null == thingApi) {
                thingApi = new ApiThing(appContext);
            }
            return thingApi;
        }

        private void showDeleteDialog(MThing thing) {
            // Set even when the dialog already exists, so confirming deletes the thing tapped
            // last.
            pendingThing = thing;
            if (null == dialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Built once, with a positive action that deletes pendingThing and a negative
                // action with no listener.
                builder.b("是否删除该动态").a("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        deleteThing(pendingThing);
                    }
                }).b("否", null);
                dialog = builder.b();
            }
            dialog.show();
        }

        private void deleteThing(final MThing thing) {
            // Offline shows a toast and sends nothing.
            if (!CommonUtils.isNetworkAvailable(activity)) {
                CommonUtils.showToast(activity, (CharSequence) "网络不可用");
            } else {
                getThingApi().delete(new IReqCallback<RespBoolean>() {

                    @Override
                    public void deliverResponse(RespBoolean bool) {
                        handleDelete(bool);
                    }

                    public void handleDelete(RespBoolean bool) {
                        // Any response, whatever its content, removes the thing and redraws the
                        // whole list; errors leave the list unchanged.
                        items.remove(thing);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, thing.id);
            }
        }

        private ApiAccount getReportApi() {
            if (null == accountApi) {
                accountApi = new ApiAccount(appContext);
            }
            return accountApi;
        }

        /**
         * Sends a report with type "1" and the tag, which is the thing id set on the report
         * button.
         */
        private void reportUser(String tag) {
            getReportApi().report(new IReqCallback<RespBoolean>() {

                @Override
                public void deliverResponse(RespBoolean bool) {
                    handleReport(bool);
                }

                public void handleReport(RespBoolean bool) {
                    // The success toast appears only when the response and its result are
                    // non-null.
                    if (null != bool && null != bool.getResult()) {
                        CommonUtils.showToast((Context) activity, (CharSequence) "举报成功");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, "1", tag);
        }

        /**
         * Dispatches by tag type: an MThing opens delete confirmation, a String sends a report,
         * and a missing tag does nothing.
         */
        private View.OnClickListener itemClickListener = new BaseClickListener() {
            @Override
            public void onViewClick(final View v) {
                if (null != v.getTag()) {
                    Object tagObj = v.getTag();
                    if (tagObj instanceof MThing) {
                        MThing thing = (MThing) tagObj;
                        showDeleteDialog(thing);
                    } else if (tagObj instanceof String) {
                        String tag = (String) tagObj;
                        reportUser(tag);
                    }
                }
            }
        };
    }
}
