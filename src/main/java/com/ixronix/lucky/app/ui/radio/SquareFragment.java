/*
 * Shows a paged feed of posts in one of two feeds, a square feed (request type 1) and a
 * friend-circle feed (request type 2), and switches between them from a popup opened by tapping
 * the title. Pages load through a shared ApiRadio. Results go through onDataLoaded into the nested
 * SquareAdapter, which renders an optional notification row, ad rows and post rows. Event-bus
 * messages add to static unread counters, which drive title-bar badges, MainActivity tab badges
 * and an animated hint bar; a refresh clears the counter of the feed on screen. Each feed keeps
 * its own page number, last-id cursor, cached list and scroll position, so switching back can
 * reuse the cache without a request.
 */
package com.ixronix.lucky.app.ui.radio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.app.AppHolder;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.api.LApi;
import com.common.adapter.FooterAdapter;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ItemClickListener;
import com.common.model.BaseModle;
import com.common.util.CommonUtils;
import com.common.util.ImageConfig;
import com.common.util.SpanUtils;
import com.common.util.TimeUtils;
import com.framework.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.api.param.RadioParams;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.dialog.DialogBlock;
import com.ixronix.lucky.app.ui.thing.PeopleDetailActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.SquareLikeModel;
import com.ixronix.lucky.bean.message.SquarePublishModel;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.radio.MRadio;
import com.ixronix.lucky.bean.radio.MRadioAd;
import com.ixronix.lucky.bean.radio.RespRadios;
import com.ixronix.lucky.bean.thing.MThing;
import com.ixronix.lucky.bean.thing.MThingInfo;
import com.ixronix.lucky.utils.ListUtils;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Which feed is on screen depends only on tabIndex: while it equals TAB_SQUARE the type-2 feed is
 * requested and the title reads 朋友圈, and while it equals TAB_FRIEND_CIRCLE the type-1 feed is
 * requested under the square title.
 */
public class SquareFragment extends BaseListFragment {

    /**
     * Copied from the first instance's requestTag in onCreate and used when getApiRadio builds the
     * shared ApiRadio; onDestroy does not clear it.
     */
    private static String apiTag;
    /**
     * Static so the static nested holders can send like, delete and block requests through it;
     * onDestroy sets it to null, so the next getApiRadio call builds a fresh one.
     */
    private static ApiRadio apiRadio;
    private static final int TAB_SQUARE = 0;
    private static final int TAB_FRIEND_CIRCLE = 1;
    /**
     * Starts on the type-1 square feed, matching the title set in initTitleBar.
     */
    private int tabIndex = TAB_FRIEND_CIRCLE;
    /**
     * Next page to request for each feed; onDataLoaded sets it to the loaded page plus one, so
     * once page 1 arrives a load-more asks for page 2.
     */
    private int friendPage = 1;
    private int squarePage = 1;
    /**
     * Eight dp in pixels, used by the item spacing decoration and in the ad image size.
     */
    private static final int padding = AppHolder.dp2px(8);
    /**
     * Unread friend-circle posts summed from FRIEND_CIRCLE events. It is reset only by a refresh
     * while that feed is on screen, and it decides whether switching to that feed reuses its
     * cached list.
     */
    private static int friendCircleCount = 0;
    /**
     * Unread square posts summed from SQUARE_PUBLISH events; it is reset only by a refresh while
     * the square feed is on screen.
     */
    private static int squareCount = 0;
    /**
     * Total unread notifications summed by bindNotification. Any value above zero makes the
     * adapter insert the notification row at position 0.
     */
    private static int notificationCount = 0;
    private PopupWindow popupWindow;
    private TextView popupTitle, popupPointCount, popupPoint;
    /**
     * Id of the last item of the latest non-empty page for each feed, sent as lastId with every
     * page other than the first.
     */
    private String friendLastId;
    private String squareLastId;
    /**
     * First visible position recorded when scrolling stops, restored when the popup switches back
     * to that feed from its cache.
     */
    private int friendScrollPos;
    private int squareScrollPos;

    /**
     * Notification waiting for an adapter; createAdapter binds it, or updateNotification binds it
     * at once when the adapter already exists.
     */
    private SquareLikeModel notificationModel;
    private View hintLayout;
    private TextView countText;

    /**
     * List the adapter returned after the last load of each feed. resetTabState drops it on
     * refresh, so the next switch to that feed reloads.
     */
    private List<MRadio> friendList;
    private List<MRadio> squareList;

    /**
     * A negative top margin of 30 dp keeps the hint bar pulled up out of view; the show and hide
     * animations move between this value and 0.
     */
    private int hiddenMargin = -AppHolder.dp2px(30);


    @Override
    protected ItemAdapter onCreateAdapter() {
        return createAdapter();
    }

    /**
     * With a null model no arguments are set, so onCreate finds no pending notification.
     */
    public static SquareFragment newInstance(SquareLikeModel squareLikeModel) {
        SquareFragment fragment = new SquareFragment();
        if (squareLikeModel != null) {
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_DATA", squareLikeModel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The model is cleared after binding because bindNotification adds to notificationCount;
     * letting createAdapter bind it again would count it twice, e.g. 3 new notifications would
     * show as 6.
     */
    public void updateNotification(SquareLikeModel squareLikeModel) {
        notificationModel = squareLikeModel;
        if (adapter != null) {
            ((SquareAdapter) adapter).bindNotification(squareLikeModel);
            notificationModel = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A model already pending from updateNotification takes priority over the one passed as an
        // argument.
        if (args != null && notificationModel == null) {
            notificationModel = (SquareLikeModel) args.getSerializable("EXTRA_DATA");
        }
        // Only the first instance's tag is kept, because the ApiRadio built from it is shared by
        // every instance.
        if (apiTag == null) {
            apiTag = requestTag;
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // The margin is applied directly here so the hint bar starts hidden with no animation.
        hintLayout = findView(R.id.l_hint);
        countText = (TextView) findView(R.id.tv_count);
        ((LinearLayout.LayoutParams) hintLayout.getLayoutParams()).topMargin = hiddenMargin;
    }

    @Override
    public void setup(@Nullable Bundle savedInstanceState) {
        super.setup(savedInstanceState);
        // The hint bar, the title and the right title button all route through clickListener into
        // onClick.
        hintLayout.setOnClickListener(clickListener);
        listView.setBackgroundColor(0xffe8e8e8);
        initTitleBar();
        initPopupMenu();
    }

    private void initTitleBar() {
        titleBar.setTitle("Lucky广场");
        titleBar.setRightButton(R.drawable.ic_edit_blue, clickListener);
        titleBar.showTitleArrow();
        titleBar.setTitleOnClickListener(clickListener);
    }

    /**
     * One popup is built and reused; a tap anywhere on its view switches to the other feed and
     * then closes it.
     */
    private void initPopupMenu() {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.item_popmenu, null);
        popupTitle = (TextView) popupView.findViewById(R.id.tv);
        popupPointCount = (TextView) popupView.findViewById(R.id.tv_pointwithcount);
        popupPoint = (TextView) popupView.findViewById(R.id.tv_point);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a switch, the target feed's cached list and scroll position are restored only
                // when it has no unread posts and a cache exists. Otherwise onRefresh runs under
                // the new tabIndex, which reloads and clears that feed's counter and badges. For
                // example, squareCount 0 with squareList kept sends no request, while squareCount
                // 2 reloads.
                if (tabIndex == TAB_SQUARE) {
                    tabIndex = TAB_FRIEND_CIRCLE;
                    titleBar.setTitle("Lucky广场");
                    if (squareCount == 0 && squareList != null) {
                        ((SquareAdapter) adapter).setData(squareList);
                        listView.a(squareScrollPos);
                    } else {
                        onRefresh();
                    }
                } else {
                    tabIndex = TAB_SQUARE;
                    titleBar.setTitle("朋友圈");
                    if (friendCircleCount == 0 && friendList != null) {
                        ((SquareAdapter) adapter).setData(friendList);
                        listView.a(friendScrollPos);
                    } else {
                        onRefresh();
                    }
                }
                popupWindow.dismiss();
            }
        });
        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Adds even spacing around items, and a scroll listener that records where each feed was
        // left.
        listView.a(new SpacingDecoration());
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0: scrolling has stopped
                if (newState == 0) {
                    // The position is stored for the feed on screen: the TAB_SQUARE branch writes
                    // the friend-circle position, the other branch the square position.
                    switch (tabIndex) {
                        case TAB_SQUARE:
                            friendScrollPos = ((LinearLayoutManager) listView.getLayoutManager()).p();
                            break;
                        case TAB_FRIEND_CIRCLE:
                            squareScrollPos = ((LinearLayoutManager) listView.getLayoutManager()).p();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Binds any notification that arrived before the adapter existed.
     */
    protected SquareAdapter createAdapter() {
        SquareAdapter squareAdapter = new SquareAdapter(context);
        if (notificationModel != null) {
            squareAdapter.bindNotification(notificationModel);
        }
        return squareAdapter;
    }

    @Override
    protected void onClick(View v) {
        // The right title button opens the composer; a tap on the hint bar refreshes; any other
        // view that reaches here, here the title, toggles the popup anchored under it.
        if (v == titleBar.rightButton) {
            openActivity(AddRadioActivity.class);
            ApiLog.getInstance().logTab(ApiLog.TAB_MARK.SQUARE, ApiLog.TAB_MARK.ADD_RADIO);
        } else if (v == hintLayout) {
            autoRefresh();
        } else {
            // The popup label names the feed a tap would switch to, so it is the opposite of the
            // current title.
            switch (tabIndex) {
                case TAB_SQUARE:
                    popupTitle.setText("Lucky广场");
                    break;
                case TAB_FRIEND_CIRCLE:
                    popupTitle.setText("朋友圈");
                    break;
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(v);
            }
        }
    }

    /**
     * Used by the adapter to decide whether MainActivity's tab dot can be cleared after
     * notifications are read; squareCount is not part of it.
     */
    private static boolean hasNoUnread() {
        return friendCircleCount == 0 && notificationCount == 0;
    }

    /**
     * REFRESH_RADIO reloads the shown feed, the two publish events raise unread counters and
     * badges, and REFRESH_USER pushes the current user's profile into the loaded posts.
     */
    @Override
    public void onEventMainThread(LuckyEventBusEntity entity) {
        switch (entity.getEventBusType()) {
            case REFRESH_RADIO:
                autoRefresh();
                break;
            case FRIEND_CIRCLE:
                Object tagFriends = entity.getTag();
                // The poster's id is compared with the signed-in user's id, so the user's own
                // posts never raise a counter.
                if (tagFriends != null && tagFriends instanceof SquarePublishModel) {
                    SquarePublishModel model = (SquarePublishModel) tagFriends;
                    if (!model.getUser_id().equals(AccountManager.getUserId())) {
                        friendCircleCount += model.getNum();
                        // A friend-circle post goes to updateFriendBadge when that feed is on
                        // screen (main tab count plus hint bar). Otherwise it goes to
                        // updateSquareBadge, which shows the friend count on the title and in the
                        // popup. For example, 2 posts while the square feed is shown set the title
                        // count to 2.
                        switch (tabIndex) {
                            case TAB_SQUARE:
                                updateFriendBadge();
                                break;
                            case TAB_FRIEND_CIRCLE:
                                updateSquareBadge();
                                break;
                        }
                    }
                }
                break;
            case SQUARE_PUBLISH:
                Object tagSquare = entity.getTag();
                if (tagSquare != null && tagSquare instanceof SquarePublishModel) {
                    SquarePublishModel model = (SquarePublishModel) tagSquare;
                    if (!model.getUser_id().equals(AccountManager.getUserId())) {
                        squareCount += model.getNum();
                        // A square post while the square feed is on screen shows the main tab dot
                        // and the hint bar; while the friend feed is on screen it only marks the
                        // title and the popup with a dot.
                        switch (tabIndex) {
                            case TAB_SQUARE:
                                updateSquareBadge();
                                break;
                            case TAB_FRIEND_CIRCLE:
                                updateFriendBadge();
                                break;
                        }
                    }
                }
                break;
            case REFRESH_USER:
                MUser user = AccountManager.getUser();
                // Each post written by the current user gets the fresh user object, so a changed
                // name or avatar shows without reloading. The whole list is then redrawn.
                if (user != null && user.getId() != null && adapter != null) {
                    List<MRadio> datas = ((SquareAdapter) adapter).getData();
                    if (!ListUtils.isEmpty(datas)) {
                        for (MRadio radio : datas) {
                            if (radio != null && radio.getUser() != null && user.getId()
                                    .equals(radio.getUser().getId())) {
                                radio.setUser(user);
                            }
                        }
                        ((SquareAdapter) adapter).notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Created lazily because onDestroy drops the shared instance.
     */
    private static ApiRadio getApiRadio() {
        if (apiRadio == null) {
            apiRadio = new ApiRadio(apiTag);
        }
        return apiRadio;
    }

    @Override
    protected void loadPage(final int page) {
        // Without network it shows the no-network view and stops the refresh indicator; the
        // dispatch below runs either way.
        if (!hasNetwork()) {
            showNoNetwork();
            stopRefresh();
        }

        switch (tabIndex) {
            case TAB_SQUARE:
                loadFriendCircle(page);
                break;
            case TAB_FRIEND_CIRCLE:
                loadSquare(page);
                break;
        }
    }

    /**
     * Requests the type-2 feed. The cursor from the previous page is sent for every page except
     * the first, and only when one is known.
     */
    private void loadFriendCircle(final int page) {
        RadioParams params = new RadioParams();
        params.setType(2);
        if (page != 1 && friendLastId != null) {
            params.setLastId(friendLastId);
        }
        // Cancels whatever list request is held in request, so only one list request is in flight
        // and a late answer for the other feed cannot reach the adapter.
        LApi.cancelRequest(request);
        params.setPage(page);
        params.prepare();
        request = getApiRadio().getRadios(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                onRadiosLoaded((RespRadios) response);
            }

            public void onRadiosLoaded(RespRadios respRadios) {
                // Responses that arrive after the fragment is destroyed do nothing, so no view is
                // touched.
                if (!destroyed) {
                    stopRefresh();
                    if (respRadios != null && respRadios.getResult() != null) {
                        ArrayList<MRadio> data = respRadios.getResult().getDatas();
                        // The cache is taken after onDataLoaded, so it holds the adapter's list
                        // including this page.
                        onDataLoaded(data, page);
                        friendList = ((SquareAdapter) adapter).getData();
                        if (page == 1) {
                            listView.z();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!destroyed) {
                    stopRefresh();
                }
            }
        }, params);
    }

    /**
     * Same flow as loadFriendCircle, for the type-1 feed and the square fields.
     */
    private void loadSquare(final int page) {
        RadioParams params = new RadioParams();
        params.setType(1);
        if (page != 1 && squareLastId != null) {
            params.setLastId(squareLastId);
        }
        LApi.cancelRequest(request);
        params.setPage(page);
        params.prepare();
        request = getApiRadio().getRadios(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                onRadiosLoaded((RespRadios) response);
            }

            public void onRadiosLoaded(RespRadios respRadios) {
                if (!destroyed) {
                    stopRefresh();
                    if (respRadios != null && respRadios.getResult() != null) {
                        ArrayList<MRadio> data = respRadios.getResult().getDatas();
                        onDataLoaded(data, page);
                        squareList = ((SquareAdapter) adapter).getData();
                        if (page == 1) {
                            listView.z();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!destroyed) {
                    stopRefresh();
                }
            }
        }, params);
    }

    /**
     * An empty page turns load-more off. A non-empty page stores its last id as the cursor, turns
     * load-more on, and replaces the list on page 1 or appends to it otherwise. The page counter
     * advances in both cases; e.g. an empty page 3 still sets the next page to 4.
     */
    @Override
    protected void onDataLoaded(ArrayList datas, int encryptionPage) {
        if (listView == null || adapter == null) {
            return;
        }
        if (CommonUtils.isEmpty(datas)) {
            listView.setEnableLoadingMore(false);
        } else {
            // Any exception while reading the last item's id is swallowed, and the previous cursor
            // stays.
            try {
                switch (tabIndex) {
                    case TAB_SQUARE:
                        friendLastId = ((BaseModle) datas.get(datas.size() - 1)).id;
                        break;
                    case TAB_FRIEND_CIRCLE:
                        squareLastId = ((BaseModle) datas.get(datas.size() - 1)).id;
                        break;
                }
            } catch (Exception e) {
            }
            listView.setEnableLoadingMore(true);
            if (encryptionPage == 1) {
                ((SquareAdapter) adapter).setData(datas);
            } else {
                ((SquareAdapter) adapter).addData(datas);
            }
        }
        switch (tabIndex) {
            case TAB_SQUARE:
                friendPage = encryptionPage + 1;
                break;
            case TAB_FRIEND_CIRCLE:
                squarePage = encryptionPage + 1;
                break;
        }
    }

    /**
     * Requests the stored next page of the feed on screen and shows the load-more footer.
     */
    @Override
    public void onLoadMore() {
        switch (tabIndex) {
            case TAB_SQUARE:
                loadPage(friendPage);
                break;
            case TAB_FRIEND_CIRCLE:
                loadPage(squarePage);
                break;
        }

        if (listView != null) listView.setLoadingMore(true);
    }

    /**
     * Zeroes the unread counter of the feed on screen only; the other feed keeps its count.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        switch (tabIndex) {
            case TAB_SQUARE:
                friendCircleCount = 0;
                break;
            case TAB_FRIEND_CIRCLE:
                squareCount = 0;
                break;
        }
        resetTabState();
    }

    /**
     * For the feed on screen: drops its cache, hides its title badge and popup indicator, clears
     * MainActivity's tab count and badge, and retracts the hint bar.
     */
    private void resetTabState() {
        switch (tabIndex) {
            case TAB_SQUARE:
                friendList = null;
                if (popupPointCount.getVisibility() == View.VISIBLE) {
                    titleBar.hideCount();
                    popupPointCount.setVisibility(View.GONE);
                }
                ((MainActivity) context).clearTabCount();
                ((MainActivity) context).refreshTabBadge();
                break;
            case TAB_FRIEND_CIRCLE:
                squareList = null;
                if (popupPoint.getVisibility() == View.VISIBLE) {
                    titleBar.hidePoint();
                    popupPoint.setVisibility(View.GONE);
                }
                ((MainActivity) context).clearTabCount();
                ((MainActivity) context).refreshTabBadge();
                break;
        }

        hideHintBar();
    }

    /**
     * Called for new posts in the feed on screen. The friend feed shows its count on the main tab;
     * the square feed shows only a dot. Both then slide the hint bar in.
     */
    private void updateFriendBadge() {
        switch (tabIndex) {
            case TAB_SQUARE:
                ((MainActivity) context).showTabCount(friendCircleCount);
                break;
            case TAB_FRIEND_CIRCLE:
                ((MainActivity) context).showTabPoint(true);
                break;
        }
        showHintBar();
    }

    /**
     * Called for new posts in the other feed. Square news gets a dot on the title and in the
     * popup; friend news gets friendCircleCount on the title and in the popup.
     */
    private void updateSquareBadge() {
        switch (tabIndex) {
            case TAB_SQUARE:
                titleBar.showPoint();
                popupPoint.setVisibility(View.VISIBLE);
                break;
            case TAB_FRIEND_CIRCLE:
                titleBar.setCount(friendCircleCount);
                titleBar.showCount();
                popupPointCount.setText(String.valueOf(friendCircleCount));
                popupPointCount.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The hint text uses the counter of the feed on screen, and the bar slides from its current
     * margin to 0 over 400 ms, so a half-hidden bar continues from where it is.
     */
    private void showHintBar() {
        switch (tabIndex) {
            case TAB_SQUARE:
                countText.setText("有" + friendCircleCount + "条动态，下拉刷新~");
                break;
            case TAB_FRIEND_CIRCLE:
                countText.setText("有" + squareCount + "条动态，下拉刷新~");
                break;
        }

        hintLayout.setVisibility(View.VISIBLE);

        // The running animation is cancelled first so two animators never write the same margin.
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }

        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintLayout.getLayoutParams();
        hintAnimator = ValueAnimator.ofInt(params.topMargin, 0);
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new margin and reapplies the params so the layout updates.
                int value = (Integer) animation.getAnimatedValue();
                params.topMargin = value;
                hintLayout.setLayoutParams(params);
            }
        });
        hintAnimator.setDuration(400);
        hintAnimator.start();
    }

    /**
     * One animator shared by showHintBar and hideHintBar, so either one cancels the other.
     */
    ValueAnimator hintAnimator;

    /**
     * Animates from the current margin back to hiddenMargin over 400 ms.
     */
    private void hideHintBar() {
        if (hintAnimator != null) hintAnimator.cancel();
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintLayout.getLayoutParams();
        hintAnimator = ValueAnimator.ofInt(params.topMargin, hiddenMargin);
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.topMargin = value;
                hintLayout.setLayoutParams(params);
            }
        });
        hintAnimator.setDuration(400);
        hintAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Only notificationCount and apiRadio are reset; the two post counters and apiTag keep
        // their values for the next instance.
        notificationCount = 0;
        apiRadio = null;
        super.onDestroy();
    }


    /**
     * Row layout: the notification row at position 0 when notificationCount is above zero, then
     * the posts, then a footer at the last position. Post positions shift by one whenever the
     * notification row is present.
     */
    static class SquareAdapter extends FooterAdapter {

        /**
         * View types besides these: 0 is the footer and 1 a regular post.
         */
        public static final int TYPE_AD = 2;
        public static final int TYPE_NOTIFICATION = 3;
        /**
         * One delete dialog is reused; pendingRadio holds the post chosen last, so its confirm
         * button always acts on the latest choice.
         */
        private AlertDialog deleteDialog;
        private MRadio pendingRadio;
        /**
         * Bound to each own post's delete button, whose tag bindRadio sets to that post.
         */
        private View.OnClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (v.getTag() != null || v.getTag() instanceof MRadio) {
                    MRadio radio = (MRadio) v.getTag();
                    showDeleteDialog(radio);
                }
            }
        };

        @Override
        public Object getItem(int position) {
            return getRadio(position);
        }

        /**
         * Reads the static counter, so every adapter instance sees the same state.
         */
        boolean hasNotification() {
            return notificationCount > 0;
        }

        /**
         * A single holder is created with the adapter and returned for every notification row, so
         * at most one such row is laid out.
         */
        private NotificationHolder notificationHolder = new NotificationHolder(context);

        public SquareAdapter(Context context) {
            super(context);
        }

        /**
         * Adds the model's count to the running total and writes the total back into the model, so
         * the row shows everything unread. For example, 2 pending plus a model with 3 shows 5. A
         * click opens the notification screen, zeroes the total (which removes the row on redraw),
         * and clears the main tab dot when hasNoUnread allows it.
         */
        public void bindNotification(SquareLikeModel model) {
            notificationCount += model.getNum();
            model.setNum(notificationCount);
            notificationHolder.bindCount(model);
            notificationHolder.setOnNotificationClick(new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    ApiLog.getInstance().logNotificationClick();
                    Intent intent = new Intent(context, NotificationActivity.class);
                    context.startActivity(intent);
                    notificationCount = 0;
                    notifyDataSetChanged();
                    if (hasNoUnread() && context instanceof MainActivity) {
                        ((MainActivity) context).showTabPoint(false);
                    }
                }
            });
            notifyDataSetChanged();
        }

        /**
         * The dialog is built once; every call updates pendingRadio before showing it.
         */
        private void showDeleteDialog(MRadio radio) {
            pendingRadio = radio;
            if (deleteDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.b("是否删除该动态")
                        .a("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteRadio(pendingRadio);
                            }
                        })
                        .b("否", null);
                deleteDialog = builder.b();
            }
            deleteDialog.show();
        }

        /**
         * Without network only a toast shows. On a response the post is removed from the adapter's
         * data and the list is redrawn; errors leave the list unchanged.
         */
        private void deleteRadio(final MRadio radio) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showToast(context, (CharSequence) "网络不可用");
            } else {
                getApiRadio().delete(new IReqCallback() {
                    @Override
                    public void deliverResponse(BaseResponse response) {
                        onDeleted((RespBoolean) response);
                    }

                    public void onDeleted(RespBoolean respBoolean) {
                        data.remove(radio);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, radio.id);
            }

        }

        /**
         * A base count of zero or less returns 0, so no notification row appears on an empty list.
         * Otherwise a pending notification adds one slot; e.g. a base count of 11 becomes 12.
         */
        @Override
        public int getItemCount() {
            int size = super.getItemCount();
            if (size <= 0) {
                return 0;
            } else if (hasNotification()) {
                size++;
            }
            return size;
        }

        /**
         * Converts an adapter position to a data index by skipping the notification row; with the
         * row present, position 1 reads item 0.
         */
        public MRadio getRadio(int position) {
            if (hasNotification()) {
                position--;
            }
            return (MRadio) super.getItem(position);
        }

        /**
         * The checks run in order: the notification row at position 0, the footer at the last
         * position, ad posts (type 1) as TYPE_AD, and everything else as a regular post.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && hasNotification()) {
                return TYPE_NOTIFICATION;
            } else if (position == getItemCount() - 1) {
                // footer
                return 0;
            } else {
                MRadio radio = getRadio(position);
                if (radio != null && radio.type == 1) {
                    return TYPE_AD;
                }
            }
            return 1;
        }

        /**
         * Notification rows reuse the adapter's one holder; post holders get the shared delete
         * listener.
         */
        @Override
        public ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            if (viewType == TYPE_NOTIFICATION) {
                holder = notificationHolder;
            } else if (viewType == TYPE_AD) {
                holder = new AdHolder(context);
            } else {
                holder = new RadioHolder(context);
                ((RadioHolder) holder).setDeleteListener(itemClickListener);
            }
            return holder;
        }

        /**
         * Stays GONE until bindCount receives a non-null model, so an empty row takes no space.
         */
        private static class NotificationHolder extends ViewHolder {
            private ImageView thumbView;
            private TextView countText;

            @Override
            public void onBind(Object object) {
                bindCount((SquareLikeModel) object);
            }

            public NotificationHolder(Context context) {
                super(context, inflate(context, R.layout.item_square_notification));
                itemView.setVisibility(View.GONE);
                notificationContainer = findChild(R.id.l_notification);
                thumbView = (ImageView) findChild(R.id.iv_thumb);
                countText = (TextView) findChild(R.id.tv_count);
            }

            public void bindCount(SquareLikeModel model) {
                if (model == null) {
                    return;
                }

                itemView.setVisibility(View.VISIBLE);

                loadImage(thumbView, model.getAvatar());
                countText.setText("收到" + model.getNum() + "个新提醒");
            }

            private View notificationContainer;

            public void setOnNotificationClick(View.OnClickListener listener) {
                notificationContainer.setOnClickListener(listener);
            }

        }

        /**
         * The number of ad slots comes from the children of the layout's ad container, not from
         * the data.
         */
        private static class AdHolder extends ViewHolder {
            TextView titleText, fromText;
            ImageView[] adImages;
            TextView[] adNames;
            View[] adViews;
            LinearLayout adContainer;
            /**
             * Three images share the width left after two paddings and four 12 dp gaps. At density
             * 3 on a 1080 px screen: (1080 - 48 - 144) / 3 = 296 px.
             */
            private static final int adImageHeight = (AppHolder.screenWidth - padding * 2 - AppHolder.dp2px(12) * 4) / 3;

            @Override
            public void onBind(Object object) {
                bindAd((MRadio) object);
            }

            public AdHolder(Context context) {
                super(context, inflate(context, R.layout.item_square_ad));
                titleText = (TextView) findChild(R.id.tv_title);
                fromText = (TextView) findChild(R.id.tv_from);
                adContainer = (LinearLayout) findChild(R.id.l_ads);
                int adCount = adContainer.getChildCount();
                adViews = new View[adCount];
                adImages = new ImageView[adCount];
                adNames = new TextView[adCount];
                for (int i = 0; i < adCount; i++) {
                    View adView = adContainer.getChildAt(i);
                    ImageView adImage = (ImageView) adView.findViewById(R.id.iv_image);
                    ViewGroup.LayoutParams params = adImage.getLayoutParams();
                    params.height = adImageHeight;
                    TextView adName = (TextView) adView.findViewById(R.id.tv_name);
                    adViews[i] = adView;
                    adImages[i] = adImage;
                    adNames[i] = adName;
                }
            }

            /**
             * No ads hides the container. Slots past the end of the list become INVISIBLE, so the
             * remaining slots keep their width. A null entry leaves its slot as it was last bound.
             */
            public void bindAd(MRadio radio) {
                if (radio == null) {
                    return;
                }
                titleText.setText(radio.content);
                String name = "";
                if (radio.getUser() != null) {
                    name = radio.getUser().getName();
                }
                // Shows the "from" prefix followed by the poster's name in green; with no user the
                // name is empty.
                fromText.setText(SpanUtils.colorText(new String[]{"来自"}, new String[]{name}, "#00AE05"));
                ArrayList<MRadioAd> ads = radio.obj;
                if (CommonUtils.isEmpty(ads)) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                    int adSizeCount = ads.size();
                    int adCount = adViews.length;
                    for (int i = 0; i < adCount; i++) {
                        if (adSizeCount <= i) {
                            adViews[i].setVisibility(View.INVISIBLE);
                        } else {
                            MRadioAd ad = ads.get(i);
                            if (ad != null) {
                                adViews[i].setVisibility(View.VISIBLE);
                                adViews[i].setTag(ad);
                                adViews[i].setOnClickListener(adClickListener);
                                loadImage(adImages[i], ad.pic);
                                adNames[i].setText(ad.name);
                            }
                        }
                    }
                }
            }

            /**
             * The ad in the slot's tag and the holder's bound post are both passed on to open the
             * ad.
             */
            private View.OnClickListener adClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    Object tag = v.getTag();
                    if (tag == null || !(tag instanceof MRadioAd)) {
                        return;
                    }
                    MRadioAd ad = (MRadioAd) tag;
                    LuckyUtils.openAd(context, (MRadio) data, ad);
                }
            };
        }

        private static class RadioHolder extends ViewHolder {

            ImageView avatarView, imageView;
            TextView nameView, contentView, timeView, distanceView, doingView, likeView, toggleView;
            View deleteView, menuView;

            @Override
            public void onBind(Object object) {
                bindRadio((MRadio) object);
            }

            /**
             * maxLines already holds COLLAPSED_LINES here, because field initializers run before
             * the constructor body.
             */
            public RadioHolder(Context context) {
                super(context, inflate(context, R.layout.item_squre));
                avatarView = (ImageView) findChild(R.id.iv_avatar);
                imageView = (ImageView) findChild(R.id.iv_image);
                nameView = (TextView) findChild(R.id.tv_name);
                contentView = (TextView) findChild(R.id.tv_content);
                contentView.setMaxLines(maxLines);
                timeView = (TextView) findChild(R.id.tv_time);
                distanceView = (TextView) findChild(R.id.tv_distance);
                doingView = (TextView) findChild(R.id.tv_doing);
                likeView = (TextView) findChild(R.id.tv_like);
                deleteView = findChild(R.id.v_delete);
                menuView = findChild(R.id.v_menu);
                toggleView = (TextView) findChild(R.id.v_toggle);
                avatarView.setOnClickListener(contentClickListener);
                nameView.setOnClickListener(contentClickListener);
                likeView.setOnClickListener(contentClickListener);
                toggleView.setOnClickListener(contentClickListener);
                menuView.setOnClickListener(contentClickListener);

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // Image height is the screen width minus 80 dp.
                lp.height = AppHolder.screenWidth - AppHolder.dp2px(40 * 2);
            }

            public void setDeleteListener(View.OnClickListener listener) {
                deleteView.setOnClickListener(listener);
            }

            /**
             * The user's own posts show a delete button tagged with the post; other posts show the
             * block/report menu instead. Type-2 posts show the linked thing's picture and name and
             * make the whole row clickable. Other posts show their text content and clear the row
             * click.
             */
            public void bindRadio(MRadio radio) {
                MUser user = radio.getUser();
                if (user == null) {
                    nameView.setText("");
                } else {
                    nameView.setText(user.name);
                    loadImageWithOptions(avatarView, user.avatar, ImageConfig.AVATAR);
                }

                if (user != null && user.getId().equals(AccountManager.getUserId())) { // 自己
                    deleteView.setTag(radio);
                    deleteView.setVisibility(View.VISIBLE);
                    menuView.setVisibility(View.GONE);
                } else {
                    deleteView.setTag(null);
                    deleteView.setVisibility(View.GONE);
                    menuView.setVisibility(View.VISIBLE);
                }


                String imageUrl = null;
                String text = null;
                if (((MRadio) data).getType() == 2) {
                    itemView.setOnClickListener(contentClickListener);
                    MThing thing = ((MRadio) data).getThing();
                    if (thing != null) {
                        doingView.setVisibility(View.VISIBLE);
                        imageUrl = thing.getPic_500();
                        text = thing.getName();
                        doingView.setText(SpanUtils.colorText(new String[]{"在 "}, new String[]{thing.type_name}, "#6285B9"));
                    }
                } else {
                    doingView.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                    text = ((MRadio) data).content;
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    displayImage(imageView, imageUrl, ImageConfig.PIC);
                }

                if (TextUtils.isEmpty(text)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(text);
                }
                // Holders are recycled, so the content limit is put back to collapsed on every
                // bind.
                if (maxLines != COLLAPSED_LINES) {
                    maxLines = COLLAPSED_LINES;
                    contentView.setMaxLines(maxLines);
                }

                // When the text is already laid out the toggle is updated now. The posted runnable
                // runs after the new text has been laid out and updates it again with the final
                // line count.
                if (contentView.getLineCount() > 0) {
                    expandOrCollapse();
                }

                timeView.setText(TimeUtils.formatTime(radio.create_time));
                distanceView.setText(LuckyUtils.formatDistance(radio.distance) + " " + radio.getPos());
                changeLike();

                contentView.postDelayed(new Runnable() {
                    public void run() {
                        expandOrCollapse();
                    }
                }, 0);
            }

            int maxLines = COLLAPSED_LINES;
            boolean expanded = false;

            /**
             * The toggle shows only when the text has more than COLLAPSED_LINES lines. The flag is
             * true while the text is cut at that limit, and the label then offers 全文.
             */
            private void expandOrCollapse() {
                int lines = contentView.getLineCount();
                expanded = lines > COLLAPSED_LINES;
                System.out.println(contentView.getLayout() + "line count" + contentView.getLineCount() + " maxLine ");

                if (lines <= COLLAPSED_LINES) {
                    toggleView.setVisibility(View.GONE);
                } else {
                    toggleView.setVisibility(View.VISIBLE);
                }
                toggleState();
            }

            private void toggleState() {
                if (expanded) {
                    toggleView.setText("全文");
                } else {
                    toggleView.setText("收起");
                }
            }

            /**
             * 喜欢改变。
             */
            private void changeLike() {
                // Red text and icon for liked, gray otherwise, followed by the like count.
                if (((MRadio) data).is_like == 1) {
                    likeView.setTextColor(0xfff2687a);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0);
                } else {
                    likeView.setTextColor(0xff999999);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_gray, 0, 0, 0);
                }
                likeView.setText("喜欢" + ((MRadio) data).like_count);
            }

            /**
             * All clicks inside a post row land here and are dispatched by the view tapped.
             */
            private View.OnClickListener contentClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (data == null) {
                        return;
                    }
                    if (v == itemView) {
                        if (((MRadio) data).getType() == 2 && ((MRadio) data).thing != null) { // 查看信物
                            MThingInfo thingInfo = new MThingInfo();
                            thingInfo.setUser(((MRadio) data).getUser());
                            thingInfo.setThing(((MRadio) data).thing);
                            PeopleDetailActivity.open(context, thingInfo, false); // 跳转到下是来自的人的信息
                        }
                    } else if (v == likeView) { // 喜欢
                        toggleLike((MRadio) data);
                    } else if (v == nameView || v == avatarView) { // 头像 或者名字
                        if (((MRadio) data).getUser() != null) {
                            LuckyActivityUtils.openUserPage(context, ((MRadio) data).getUser().getId());
                        }
                    } else if (v == toggleView) { // 展开或者收起
                        // Flipping the flag swaps the label and the limit. From true it goes to
                        // false and lifts the limit to Integer.MAX_VALUE; tapping again returns to
                        // 5 lines.
                        expanded = !expanded;
                        toggleState();
                        if (expanded) {
                            maxLines = COLLAPSED_LINES;
                        } else {
                            maxLines = Integer.MAX_VALUE;
                        }
                        contentView.setMaxLines(maxLines);
                    } else if (v == menuView) {
                        showBlockDialog();
                    }
                }
            };

            /**
             * Updates the post before sending, and the count never drops below zero; e.g. liked
             * with 4 becomes unliked with 3. The response and any error are not handled, so the
             * local change stays as made.
             */
            private void toggleLike(MRadio radio) {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToast(context, (CharSequence) "网络不可用");
                    return;
                }
                int likeCount = radio.like_count;
                if (radio.is_like == 1) {
                    radio.is_like = 0;
                    if (likeCount > 0) {
                        likeCount = likeCount - 1;
                    }
                } else {
                    radio.is_like = 1;
                    likeCount += 1;
                }
                radio.like_count = likeCount;
                changeLike();

                getApiRadio().like(new IReqCallback() {
                    @Override
                    public void deliverResponse(BaseResponse response) {
                        onResult((RespBoolean) response);
                    }

                    public void onResult(RespBoolean respSquarPublish) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, radio.id);
            }

            private void showBlockDialog() {
                // The first call builds the dialog and wires its buttons; every call shows it.
                if (blockDialog == null) {
                    blockDialog = DialogBlock.create(context);
                    blockDialog.setOnShieldClickListener(confirmBlockListener);
                    blockDialog.setOnReportClickListener(reportClickListener);
                    blockDialog.setOnBlockClickListener(blockClickListener);
                }
                blockDialog.show();
            }

            /**
             * Needs a bound post with a user and a signed-in session. The dialog closes right
             * after sending, without waiting for the answer; the toast shows only on a non-null
             * result.
             */
            private View.OnClickListener confirmBlockListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (data == null || ((MRadio) data).getUser() == null || !checkLogin()) {
                        return;
                    }
                    getApiRadio().shieldUser(new IReqCallback() {
                        @Override
                        public void deliverResponse(BaseResponse response) {
                            onResult((RespBoolean) response);
                        }

                        public void onResult(RespBoolean respBoolean) {
                            if (respBoolean != null && respBoolean.getResult() != null) {
                                showToast("屏蔽成功");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, ((MRadio) data).getUser().getId());
                    if (blockDialog != null) {
                        blockDialog.dismiss();
                    }
                }
            };

            /**
             * Reports the bound post by its id; it needs only a post and a signed-in session, not
             * a user.
             */
            private View.OnClickListener reportClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (data == null || !checkLogin()) {
                        return;
                    }
                    getAccountApi().report(new IReqCallback() {
                        @Override
                        public void deliverResponse(BaseResponse response) {
                            onResult((RespBoolean) response);
                        }

                        public void onResult(RespBoolean respBoolean) {
                            if (respBoolean != null && respBoolean.getResult() != null) {
                                showToast("举报成功");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, "2", ((MRadio) data).getId());
                    if (blockDialog != null) {
                        blockDialog.dismiss();
                    }
                }
            };

            /**
             * Created lazily per holder with the holder's request tag.
             */
            private ApiAccount getAccountApi() {
                if (apiAccount == null) {
                    apiAccount = new ApiAccount(requestTag);
                }
                return apiAccount;
            }

            private ApiAccount apiAccount;

            /**
             * Same flow as confirmBlockListener but calls blockUser with the extra argument 1.
             */
            private View.OnClickListener blockClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if (data == null || ((MRadio) data).getUser() == null || !checkLogin()) {
                        return;
                    }
                    getApiRadio().blockUser(new IReqCallback() {
                        @Override
                        public void deliverResponse(BaseResponse response) {
                            onResult((RespBoolean) response);
                        }

                        public void onResult(RespBoolean respBoolean) {
                            if (respBoolean != null && respBoolean.getResult() != null) {
                                showToast("屏蔽成功");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, ((MRadio) data).getUser().getId(), 1);
                    if (blockDialog != null) {
                        blockDialog.dismiss();
                    }
                }
            };

            /**
             * COLLAPSED_LINES is the line limit that decides whether the toggle shows and where
             * collapsed text is cut.
             */
            static final int UNLIMITED_LINES = Integer.MAX_VALUE;
            static final int COLLAPSED_LINES = 5;

            /**
             * Built on first use by showBlockDialog and kept for the holder's lifetime.
             */
            private DialogBlock blockDialog;
        }

    }

    /**
     * Gives each item padding on its left, top and right but none below, so neighbouring items are
     * separated by exactly one top offset.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {

        private static final int SPACING = padding;
        private int spacing = SPACING;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, 0);
        }

        @Override
        public void b(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.b(c, parent, state);
        }
    }

}
