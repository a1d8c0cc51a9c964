/*
 * Shows one feed's details: a header holder bound to the feed, bottom counters for relays,
 * comments and likes, and one list that switches among three tabs listing relays, comments and
 * users who liked it. Tab choice is mirrored between the tab layout inside the header and a
 * floating copy that onScrolled shows once the header tabs slide under the toolbar; currentTab
 * indexes every per-tab cache and scroll flag. refresh and onLoadMore set each tab's paging state
 * (a page number for relays and likes, a last-id/last-time cursor for comments) before requestData
 * dispatches to the matching loader, which replaces or appends that tab's cached rows and redraws
 * only if the tab is still shown. loadFeed reloads the feed for header, counts and titles, and
 * event-bus events rerun it and refresh the affected tab.
 */
package com.ixronix.lucky.app.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.api.ApiRadio;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.feed.holder.FeedBottomHolder;
import com.ixronix.lucky.app.ui.feed.holder.SquareDetailsHolder;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespComment;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.feed.RespLike;
import com.ixronix.lucky.bean.feed.RespRelay;

import java.util.ArrayList;

/**
 * 广场详情
 */
public class FeedDetailsFragment extends BaseListFragment {

    public static final String EXTRA_FEED_ID   = "feed_extra_id";
    public static final String EXTRA_FEED_DATA = "feed_extra_data";
    public static final int TAB_RELAY = 0;
    public static final int TAB_COMMENT = 1;
    public static final int TAB_LIKE = 2;

    private String activityId;
    private Feed   feed;

    private ApiFeed feedApi;
    private ApiRadio radioApi;

    /**
     * The one list request in flight across all tabs; requestData cancels it before starting
     * another, and every loader callback clears it.
     */
    private BaseRequest currentRequest;

    // 各个TAB的数据列表
    private SparseArray<ArrayList> tabDataLists = new SparseArray<>(3);
    // 各个TAB已加载的页码
    private SparseIntArray tabPageNumbers = new SparseIntArray(3);
    // 各个TAB下一个要请求的页码
    private SparseIntArray tabNextPages = new SparseIntArray(3);
    // 各个TAB最后一条记录的ID，用于下一页判断
    private SparseArray<String> tabLastIds = new SparseArray<>(3);
    // 各个TAB最后一条记录的时间，用于下一页判断
    private SparseArray<String> tabLastTimes = new SparseArray<>(3);
    // 各个TAB页面的滚动状态
    private boolean[] tabScrollUp = new boolean[]{false, false, false};

    private SquareDetailsHolder detailsHolder;

    /**
     * Kept in fields so selectTab can detach and reattach them around a programmatic select.
     */
    private TabLayout.OnTabSelectedListener holderTabListener;
    private TabLayout.OnTabSelectedListener fixedTabListener;

    /**
     * Holds the floating tab layout; onScrolled toggles its visibility.
     */
    private RelativeLayout fixedTabContainer;

    private FeedBottomHolder bottomHolder;

    public static final String ENTER_TAB_KEY = "enter_tab_key";
    /**
     * Indexes tabScrollUp and the tab layouts, so it must stay within 0..2; getExtras overwrites
     * this default with the entry tab, which Bundle.getInt turns into 0 (relays) when the key is
     * absent.
     */
    private int currentTab = TAB_COMMENT;
    /**
     * Set after the first successful loadFeed, so the automatic jump to the like tab happens at
     * most once per feed.
     */
    private boolean entryTabChecked;

    private TabLayout holderTabLayout;
    private TabLayout fixedTabLayout;
    private ShareFeedManager shareManager;

    @Override
    protected BaseViewHolders createAdapter() {
        return buildAdapter();
    }

    @Override
    public void getExtras(@Nullable Bundle extras) {
        if (extras != null) {
            currentTab = extras.getInt(ENTER_TAB_KEY);
            feed = (Feed) extras.getSerializable(EXTRA_FEED_DATA);
            // Every request in this class is keyed by activityId, so extras must carry a Feed
            // under EXTRA_FEED_DATA.
            activityId = feed.getActivity_id();
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.fragment_square_details;
    }

    @Override
    public void findViews() {
        super.findViews();
        fixedTabContainer = findView(R.id.rl_square_details_tab_fixed);
        fixedTabLayout = findView(R.id.square_details_tab_fixed);
        repostText = findView(R.id.tv_square_repost);
        commentText = findView(R.id.tv_square_comment);
        likeText = findView(R.id.tv_square_like);

        // All three counters share detailsClickListener, which dispatches by the clicked view.
        repostText.setOnClickListener(detailsClickListener);
        commentText.setOnClickListener(detailsClickListener);
        likeText.setOnClickListener(detailsClickListener);
    }

    protected TextView repostText;
    protected TextView commentText;
    protected TextView likeText;
    private View placeholderView2;


    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Created here because the loaders call feedApi directly rather than through getFeedApi.
        feedApi = new ApiFeed(tag);
        initTitleBar();
        // initTabs reads detailsHolder.tabLayout, so the header holder from buildAdapter must
        // exist by now.
        initTabs();
        bindHeader();
        loadFeed();
        // Both calls select with the listeners detached, so they only put both layouts on the
        // entry tab and start no load themselves.
        selectTab(holderTabLayout, holderTabLayout.getTabAt(currentTab));
        selectTab(fixedTabLayout, fixedTabLayout.getTabAt(currentTab));
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Enables the scroll-to-end callback that reaches onLoadMore.
        recyclerView.setEnableLoadingMore(true);
    }

    public void openRelayActivity() {
        FeedRelayActivity.startWithFeed(host, feed, false);
    }

    public void openCommentActivity() {
        FeedCommentActivity.start(host, feed, false);
    }

    protected void updateLikeView() {
        // A filled heart when is_like is 1, the outline otherwise, with the current like count
        // beside it.
        if (feed.getIs_like() == 1) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.square_loved, 0, 0, 0);
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.square_love, 0, 0, 0);
        }
        likeText.setText(String.valueOf(feed.getLike_count()));
    }

    /**
     * Updates the feed and counter before any request is sent, so the UI reacts at once; without a
     * network nothing changes and only a toast appears.
     */
    protected void toggleLike() {
        if (!AndroidUtils.isNetworkAvailable(host.getActivity())) {
            toastNoNetwork();
        } else {
            if (feed.getIs_like() == 1) {
                feed.setIs_like(0);
                // The count never goes below zero: unliking with a count of 0 leaves 0.
                if (feed.getLike_count() > 0) {
                    feed.setLike_count(feed.getLike_count() - 1);
                    likeText.setText(String.valueOf(feed.getLike_count()));
                } else {
                    feed.setLike_count(0);
                    likeText.setText(String.valueOf(feed.getLike_count()));
                }
            } else {
                feed.setIs_like(1);
                feed.setLike_count(feed.getLike_count() + 1);
                likeText.setText(String.valueOf(feed.getLike_count()));
            }
            updateLikeView();
            // The same likeFeed call is sent for liking and unliking; on success a FEED_LIKE event
            // carrying the feed is posted, which onEventMainThread handles by reloading the feed.
            getFeedApi().likeFeed(new IReqCallback<RespLike>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void deliverResponse(RespLike respLike) {
                    LuckyEventBusEntity eventBusEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_LIKE);
                    eventBusEntity.setTag(feed);
                    eventBusEntity.post();
                }
            }, activityId);
        }
    }

    /**
     * Lazily creates the API so like and feed-info calls work even if initialize has not created
     * it yet.
     */
    private ApiFeed getFeedApi() {
        if (feedApi == null) {
            feedApi = new ApiFeed(tag);
        }
        return feedApi;
    }

    protected void updateCounts() {
        repostText.setText(String.valueOf(feed.getRelay_count()));
        commentText.setText(String.valueOf(feed.getComment_count()));
        likeText.setText(String.valueOf(feed.getLike_count()));
    }

    /**
     * Also creates the header holder, whose tab layout initTabs later takes as holderTabLayout.
     */
    protected FeedDetailsAdapter buildAdapter() {
        FeedDetailsAdapter adapter = new FeedDetailsAdapter(this);
        adapter.setFeed(feed);

        detailsHolder = new SquareDetailsHolder(this);
        adapter.addHeaderView(detailsHolder.itemView);
        return adapter;
    }

    private void initTitleBar() {
        // The left arrow and the right "share" text both go through detailsClickListener.
        toolbar.setLeftButton(null, R.drawable.ic_arrow, detailsClickListener);
        setToolbarTitleRes(R.string.feed_details_title);
        toolbar.initRightButton();
        toolbar.rightText.setVisibility(View.VISIBLE);
        toolbar.rightText.setText(R.string.share);
        toolbar.rightText.setOnClickListener(detailsClickListener);
    }

    private void initTabs() {
        // With no feed, counters and tab titles fall back to 0 until loadFeed delivers one.
        if (feed != null) {
            updateCounts();
            updateLikeView();
        }

        int relay_count = 0;
        int comment_count = 0;
        int like_count = 0;

        if (feed != null) {
            relay_count = feed.getRelay_count();
            comment_count = feed.getComment_count();
            like_count = feed.getLike_count();
        }
        holderTabLayout = detailsHolder.tabLayout;
        TabLayout.Tab tabRelay = holderTabLayout.newTab();
        tabRelay.setText(getString(R.string.feed_relay) + " " + relay_count);
        // Tags 0, 1 and 2 equal TAB_RELAY, TAB_COMMENT and TAB_LIKE; selectTab reads currentTab
        // back from them.
        tabRelay.setTag(0);

        TabLayout.Tab tabComment = holderTabLayout.newTab();
        tabComment.setText(getString(R.string.feed_comment) + " " + comment_count);
        tabComment.setTag(1);

        TabLayout.Tab tabLike = holderTabLayout.newTab();
        tabLike.setText(getString(R.string.feed_like) + " " + like_count);
        tabLike.setTag(2);

        holderTabLayout.addTab(tabRelay);
        holderTabLayout.addTab(tabComment);
        holderTabLayout.addTab(tabLike);

        // The floating layout gets the same three tabs in the same order, so an index means the
        // same tab in both layouts.
        TabLayout.Tab tab1Relay = fixedTabLayout.newTab();
        tab1Relay.setText(getString(R.string.feed_relay) + " " + relay_count);
        tab1Relay.setTag(0);

        TabLayout.Tab tab1Comment = fixedTabLayout.newTab();
        tab1Comment.setText(getString(R.string.feed_comment) + " " + comment_count);
        tab1Comment.setTag(1);

        TabLayout.Tab tab1Like = fixedTabLayout.newTab();
        tab1Like.setText(getString(R.string.feed_like) + " " + like_count);
        tab1Like.setTag(2);

        fixedTabLayout.addTab(tab1Relay);
        fixedTabLayout.addTab(tab1Comment);
        fixedTabLayout.addTab(tab1Like);

        // A user pick in one layout mirrors the selection into the other (with that one's listener
        // detached, so it does not fire back) and then loads or shows the chosen tab.
        holderTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(fixedTabLayout, tab);
                loadCurrentTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        fixedTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(holderTabLayout, tab);
                loadCurrentTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Attached only after the tabs are added, so the first tab's automatic selection during
        // addTab triggers no load.
        holderTabLayout.setOnTabSelectedListener(holderTabListener);
        fixedTabLayout.setOnTabSelectedListener(fixedTabListener);
    }

    private void refreshTabTitles() {
        // Requires a non-null feed; titles read "label count", for example the comment label
        // followed by " 5".
        holderTabLayout.getTabAt(0).setText(getString(R.string.feed_relay) + " " + feed.getRelay_count());
        holderTabLayout.getTabAt(1).setText(getString(R.string.feed_comment) + " " + feed.getComment_count());
        holderTabLayout.getTabAt(2).setText(getString(R.string.feed_like) + " " + feed.getLike_count());

        fixedTabLayout.getTabAt(0).setText(getString(R.string.feed_relay) + " " + feed.getRelay_count());
        fixedTabLayout.getTabAt(1).setText(getString(R.string.feed_comment) + " " + feed.getComment_count());
        fixedTabLayout.getTabAt(2).setText(getString(R.string.feed_like) + " " + feed.getLike_count());
    }

    private void selectTab(TabLayout tabLayout, TabLayout.Tab tab) {
        // 保存当前Tab页的滚动状态
        tabScrollUp[currentTab] = recyclerView.isScrollUp();

        // 记录新选中的Tab
        currentTab = (int) tab.getTag();

        // 恢复跟Tab对应的滚动记录
        recyclerView.setScrollUp(tabScrollUp[currentTab]);

        // The tab may come from the other layout; only its tag is used, to select the same index
        // in tabLayout.
        boolean isHolderTab = tabLayout == holderTabLayout;
        if (isHolderTab) { // 同步顶部Tab的选中状态
            if (0 == currentTab) {
                // 此处需要注意，需要统一关闭所有的Tab事件，不然会出现TAB的选中状态错乱，因为切换Tab的时候会产生级联的切换
                holderTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                holderTabLayout.getTabAt(0).select();
                holderTabLayout.setOnTabSelectedListener(holderTabListener);
            } else if (1 == currentTab) {
                holderTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                holderTabLayout.getTabAt(1).select();
                holderTabLayout.setOnTabSelectedListener(holderTabListener);
            } else if (2 == currentTab) {
                holderTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                holderTabLayout.getTabAt(2).select();
                holderTabLayout.setOnTabSelectedListener(holderTabListener);
            }
        } else { // 同步悬浮Tab的选中状态
            if (0 == currentTab) {
                fixedTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                fixedTabLayout.getTabAt(0).select();
                fixedTabLayout.setOnTabSelectedListener(fixedTabListener);
            } else if (1 == currentTab) {
                fixedTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                fixedTabLayout.getTabAt(1).select();
                fixedTabLayout.setOnTabSelectedListener(fixedTabListener);
            } else if (2 == currentTab) {
                fixedTabLayout.setOnTabSelectedListener((TabLayout.OnTabSelectedListener) null);
                fixedTabLayout.getTabAt(2).select();
                fixedTabLayout.setOnTabSelectedListener(fixedTabListener);
            }
        }
    }

    private void loadCurrentTab() {

        showProgressRes(R.string.loading);

        // Only a tab with nothing cached is fetched again; a tab already loaded is redrawn from
        // tabDataLists without any request.
        if (AndroidUtils.isEmpty(tabDataLists.get(currentTab))) {
            refresh();
        } else {
            hideProgress();
            showTab(currentTab);
        }
    }

    private void bindHeader() {
        // Both checks matter: detailsHolder is missing before buildAdapter runs and feed before
        // getExtras or loadFeed supplies it.
        if (feed != null && detailsHolder != null) {
            detailsHolder.bindFeed(feed);
        }
    }

    @Override
    protected void autoRefresh() {
        super.autoRefresh();
    }

    @Override
    public void refresh() {
        // Resetting relays or likes to page 1 makes their loader replace the list; clearing the
        // comment cursor to "" does the same for comments.
        if (currentTab == TAB_RELAY || currentTab == TAB_LIKE) {
            tabNextPages.put(currentTab, 1); // 刷新的时候最新的页码数是1
        } else {
            tabLastIds.put(currentTab, "");
            tabLastTimes.put(currentTab, "");
        }
        super.refresh();
    }

    @Override
    public void onLoadMore() {
        // Next page is last loaded plus one: with page 2 of relays held, 3 is requested; a tab
        // never loaded reads 0 from SparseIntArray and asks for page 1.
        if (currentTab == TAB_RELAY || currentTab == TAB_LIKE) {
            tabNextPages.put(currentTab, tabPageNumbers.get(currentTab) + 1);
        } else {
            // The cursor comes from the last comment held, its id and created_at; with nothing
            // held it is cleared, so the load replaces instead of appending.
            ArrayList dataList = tabDataLists.get(TAB_COMMENT);
            if (dataList != null && !dataList.isEmpty()) {
                Comment comment = (Comment) dataList.get(dataList.size() - 1);
                tabLastIds.put(currentTab, comment.getId());
                tabLastTimes.put(currentTab, String.valueOf(comment.getCreated_at()));
            } else {
                tabLastIds.put(currentTab, "");
                tabLastTimes.put(currentTab, "");
            }
        }
        super.onLoadMore();
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored; each loader reads the page or cursor that refresh or
        // onLoadMore stored for its tab.
        BaseApi.cancelRequest(currentRequest);
        if (currentTab == TAB_RELAY) {
            loadRelays();
        } else if (currentTab == TAB_COMMENT) {
            loadComments();
        } else if (currentTab == TAB_LIKE) {
            loadLikes();
        }
    }

    /**
     * 加载转发
     */
    private void loadRelays() {
        // Captured before the call so the callback knows whether this response replaces (page 1)
        // or appends to the held relays; pages hold 10 rows.
        final int page = tabNextPages.get(TAB_RELAY);

        currentRequest = feedApi.getFeedRelays(new IReqCallback<RespRelay>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                currentRequest = null;
                finishLoading();
                if (currentTab == TAB_RELAY) {
                    showTab(currentTab);
                }
            }

            @Override
            public void deliverResponse(RespRelay respRelay) {
                currentRequest = null;
                finishLoading();
                if (respRelay != null && respRelay.getResult() != null) {
                    ArrayList dataList = respRelay.getResult().getDatas();
                    // Page 1 replaces the cached list outright, dropping rows from an earlier
                    // scroll.
                    if (page == 1) {
                        tabDataLists.put(TAB_RELAY, dataList);
                    } else {
                        ArrayList oldDataList = tabDataLists.get(TAB_RELAY);
                        if (oldDataList == null) {
                            oldDataList = new ArrayList();
                        }
                        oldDataList.addAll(dataList);
                        tabDataLists.put(TAB_RELAY, oldDataList);
                    }
                    // Recorded only on success, so after a failed page 3 the loaded page stays 2
                    // and the next onLoadMore asks for 3 again.
                    tabPageNumbers.put(TAB_RELAY, page);
                }
                if (currentTab == TAB_RELAY) {
                    showTab(currentTab);
                }
            }
        }, activityId, page, 10);
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        final String lastId = tabLastIds.get(TAB_COMMENT);
        final String lastTime = tabLastTimes.get(TAB_COMMENT);

        // Comments always send page 1 and page by the lastTime/lastId cursor; an empty lastId
        // marks a first load, whose result replaces the cached comments instead of appending.
        currentRequest = feedApi.getComments(new IReqCallback<RespComment>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                currentRequest = null;
                finishLoading();
                if (currentTab == TAB_COMMENT) {
                    showTab(currentTab);
                }
            }

            @Override
            public void deliverResponse(RespComment respComment) {
                currentRequest = null;
                finishLoading();
                if (respComment != null && respComment.getResult() != null) {
                    ArrayList dataList = respComment.getResult().getDatas();
                    if (StringUtil.isEmpty(lastId)) {
                        tabDataLists.put(TAB_COMMENT, dataList);
                    } else {
                        ArrayList oldDataList = tabDataLists.get(TAB_COMMENT);
                        if (oldDataList == null) {
                            oldDataList = new ArrayList();
                        }
                        oldDataList.addAll(dataList);
                        tabDataLists.put(TAB_COMMENT, oldDataList);
                    }
                }
                if (currentTab == TAB_COMMENT) {
                    showTab(currentTab);
                }
            }
        }, activityId, 1, lastTime, lastId);
    }

    /**
     * 加载赞
     */
    private void loadLikes() {
        // Same paging as loadRelays: page 1 replaces, later pages append, 10 rows each, and
        // tabPageNumbers advances only on success.
        final int page = tabNextPages.get(TAB_LIKE);

        currentRequest = feedApi.getFeedLikes(new IReqCallback<RespUser>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                currentRequest = null;
                finishLoading();
                if (currentTab == TAB_LIKE) {
                    showTab(currentTab);
                }
            }

            @Override
            public void deliverResponse(RespUser respUser) {
                currentRequest = null;
                finishLoading();
                if (respUser != null && respUser.getResult() != null) {
                    ArrayList dataList = respUser.getResult().getDatas();
                    if (page == 1) {
                        tabDataLists.put(TAB_LIKE, dataList);
                    } else {
                        ArrayList oldDataList = tabDataLists.get(TAB_LIKE);
                        if (oldDataList == null) {
                            oldDataList = new ArrayList();
                        }
                        oldDataList.addAll(dataList);
                        tabDataLists.put(TAB_LIKE, oldDataList);
                    }
                    tabPageNumbers.put(TAB_LIKE, page);
                }
                if (currentTab == TAB_LIKE) {
                    showTab(currentTab);
                }
            }
        }, activityId, page, 10);
    }

    /**
     * 获取动态详情，刷新头部、计数和Tab标题
     */
    public void loadFeed() {
        // Errors are ignored, leaving the current feed and header as they were.
        getFeedApi().getFeedInfo(new IReqCallback<RespFeeds>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void deliverResponse(RespFeeds respFeeds) {
                // Skips all view work once the fragment is destroyed, since the response can
                // arrive after that.
                if (isDestroyed) return;
                if (respFeeds != null
                        && respFeeds.getResult() != null
                        && respFeeds.getResult().getData() != null
                        ) {
                    feed = respFeeds.getResult().getData();
                    bindHeader();
                    refreshTabTitles();
                    updateCounts();

                    int relay_count = feed.getRelay_count();
                    int comment_count = feed.getComment_count();
                    int like_count = feed.getLike_count();

                    // For example, 0 comments and 3 likes on the first load moves to the like tab;
                    // later reloads, such as those triggered by events, never switch.
                    if (!entryTabChecked && comment_count <= 0 && like_count > 0) { // 如果评论为空同时赞不为空，那么将页面跳在赞上面
                        switchTab(TAB_LIKE);
                    }
                    entryTabChecked = true;
                }
            }
        }, activityId);
    }

    /**
     * selectTab alone starts no load because listeners are detached, so refresh is called here to
     * fetch the new tab.
     */
    private void switchTab(int tabIndex) {
        selectTab(holderTabLayout, holderTabLayout.getTabAt(tabIndex));
        selectTab(fixedTabLayout, fixedTabLayout.getTabAt(tabIndex));
        refresh();
    }

    private void showTab(int type) {
        // The adapter is told the tab before it gets the rows; a tab never loaded passes whatever
        // tabDataLists holds for it, possibly null.
        LogUtil.d("FeedDetailsFragment", "type=" + type);
        ((FeedDetailsAdapter) adapter).setTab(type);
        ((FeedDetailsAdapter) adapter).setItems(tabDataLists.get(type));
        hideProgress();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Compares screen positions: with the toolbar at y 50 and 56 high the limit is 106, so
        // header tabs at 120 hide the floating tabs and at 106 or above they show.
        int[] holderTabLocation = new int[2];
        holderTabLayout.getLocationOnScreen(holderTabLocation);
        int holderTabY = holderTabLocation[1];

        int[] titleBarLocation = new int[2];
        toolbar.getLocationOnScreen(titleBarLocation);
        int titleBarY = titleBarLocation[1];

        int titleBarHeight = toolbar.getMeasuredHeight();

        if (holderTabY > titleBarY + titleBarHeight) {
            fixedTabContainer.setVisibility(View.GONE);
        } else {
            fixedTabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Most events reload the feed for fresh counts and titles, and refresh the list only when its
     * tab is visible. A new comment is inserted at the top of the comment list already held (key
     * 1, the comment tab) without any request; with none held, the tab loads all comments when
     * shown.
     */
    @Override
    public void onEventMainThread(LuckyEventBusEntity busEntity) {
        switch (busEntity.getEventBusType()) {
            case FEED_LIKE:
                loadFeed();
                if (currentTab == TAB_LIKE) {
                    refresh();
                }
                break;
            case FEED_COMMENT:
                loadFeed();
                // Null when the event carries no comment, in which case only the feed reload
                // happens.
                Comment comment = (Comment) busEntity.getTag(R.string.key_feed_comment);
                if (comment != null && tabDataLists.get(1) != null) {
                    ArrayList oldDataList = tabDataLists.get(1);
                    oldDataList.add(0, comment);
                    tabDataLists.put(1, oldDataList);
                    if (currentTab == TAB_COMMENT) {
                        showTab(currentTab);
                    }
                }
                break;
            case FEED_RELAY:
                loadFeed();
                if (currentTab == TAB_RELAY) {
                    refresh();
                }
                break;
            case REMOVE_COMMENT:
                loadFeed();
                // When the comment tab is not showing, the held comments stay as they were until
                // that tab is refreshed.
                if (currentTab == TAB_COMMENT) {
                    refresh();
                }
                break;
            case FEED_DEL:
                finish();
                break;
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Feed getFeed() {
        return feed;
    }

    /**
     * activityId is left unchanged here; since every request is keyed by it, it has to be set
     * through setActivityId as well.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
        // Another feed: the relays, comments and likes held for the old one no longer apply,
        // and its first load may again open on the like tab.
        tabDataLists.clear();
        entryTabChecked = false;
        if (adapter != null) {
            ((FeedDetailsAdapter) adapter).setFeed(feed);
        }
    }

    /**
     * Clicks go through SingleClickListener, whose onSingleClick is the only handler for the
     * toolbar buttons and the three counters.
     */
    private SingleClickListener detailsClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // No return after finish, so a back click still falls through to the checks below,
            // which match none of the other views.
            if (v == toolbar.leftText) {
                finish();
            }
            // Every action below needs the feed, so without one those clicks do nothing.
            if (feed == null) {
                return;
            }
            if (v == likeText) {
                toggleLike();
            } else if (v == repostText) {
                openRelayActivity();
            } else if (v == commentText) {
                openCommentActivity();
            } else if (v == toolbar.rightText) {
                // A new share manager is built on each click from the current feed; the field
                // keeps only the latest.
                shareManager = new ShareFeedManager(host, feed);
                shareManager.bindViews();
            }
        }
    };
}
