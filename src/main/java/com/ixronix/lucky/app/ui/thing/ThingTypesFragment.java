/*
 * Shows a scrolling list of feeds under a header that holds a horizontal strip of topics and a bar
 * of tabs, with three feed tabs and two display modes. requestData fetches one page per call,
 * keyed by the last feed id as a cursor and the tab's 1-based server number. It stores each tab's
 * feeds in feedCache, so switching tabs can reuse them instead of fetching again. onClick changes
 * the tab or the column count and adapter mode. onScrolled swaps the tab fields between the
 * in-list tab bar and a fixed copy once the list tabs scroll under the toolbar. The nested holders
 * bind topics and feed cells, and a tap on a like icon updates the count locally before it sends
 * the like request.
 */
package com.ixronix.lucky.app.ui.thing;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.HeaderGridLayoutManager;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.api.ApiTopic;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.Search2Activity;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.feed.FeedDetailsActivity;
import com.ixronix.lucky.app.ui.feed.holder.FeedHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespLike;
import com.ixronix.lucky.bean.system.MTopicTab;
import com.ixronix.lucky.bean.topic.MFindsData;
import com.ixronix.lucky.bean.topic.RespThingTopics;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.ListUtils;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;
import java.util.List;

public class ThingTypesFragment extends BaseListFragment implements
        View.OnClickListener {

    /**
     * Used both as the toolbar's side padding and as the width and height of each feed cell's VIP
     * badge.
     */
    private static final int sidePadding = AppContext.dpToPx(12.5f);

    /**
     * Header holder whose horizontal topic list is filled from the topics in a response, when
     * there are any.
     */
    public TopicHeaderHolder headerHolder;

    /**
     * Tab indexes are 0-based and match the child order in the left radio group and the keys of
     * feedCache; requests send index + 1.
     */
    private static final int TAB_RECOMMEND = 0, TAB_TODAY_HOTS = 1, TAB_WEEK_HOTS = 2;

    /**
     * The tab bar inflated as the second list header; bindTabViews points the radio and divider
     * fields at either this bar or fixedTabBar.
     */
    private View tabsView;
    private RelativeLayout fixedTabBar;
    private RadioGroup leftTabGroup, rightTabGroup;
    private RadioButton recommendRadio, todayHotsRadio, weekHotsRadio, cellRadio, barRadio;
    private View thickDivider, thinDivider;

    private ApiTopic topicApi;
    /** The server's choice of tab and mode; none is saved before the first /system/version answer. */
    private MTopicTab topicTab = ApiSystem.getVersion().getTopic_list();
    /**
     * The server order is 1 based and the tab index 0 based, so 1 maps to TAB_RECOMMEND, 2 to
     * TAB_TODAY_HOTS and 3 to TAB_WEEK_HOTS. Without a choice, the first tab.
     */
    private int tabIndex = topicTab == null ? TAB_RECOMMEND : topicTab.getOrder() - 1;// 0：推荐 1：今日热门 2一周热门
    /**
     * Holds the loaded feeds of each tab, keyed by tab index, so that selectTab can show a tab
     * again without a request.
     */
    private SparseArray<ArrayList<Feed>> feedCache = new SparseArray<ArrayList<Feed>>(3);
    private TopicActivity.DisItemDecoration itemDecoration;

    /**
     * leftTabIndex is the tab whose radio is shown checked, and viewModeIndex is 0 for two columns
     * (mode 120) or 1 for one column (mode 110), taken from the server's 1-based display value.
     */
    private int leftTabIndex = tabIndex, viewModeIndex = topicTab == null ? 0 : topicTab.getDisplay() - 1;
    /**
     * Set by createGridLayoutManager; onClick and setupRecyclerView change its span count to
     * switch modes.
     */
    private HeaderGridLayoutManager gridManager;
    /**
     * Paging cursor: null asks for the first page, otherwise it is the id of the last feed shown.
     */
    private String lastFeedId = null;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return createGridLayoutManager();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Puts the flag into the arguments bundle under the key EXTRA_BOOLEAN.
     */
    public static ThingTypesFragment newInstance(Boolean isFirst) {

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_BOOLEAN", isFirst);
        ThingTypesFragment fragment = new ThingTypesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void findViews() {
        super.findViews();
        fixedTabBar = findView(R.id.rl_findpage_tab_fix);
        // The tabs are inflated here, before createAdapter adds them as a header, so the fields
        // that bindTabViews sets exist from the start.
        tabsView = inflateView(R.layout.fragment_thing_types_checkout_tabs);
        bindTabViews(tabsView);
    }

    /**
     * Points the tab fields at the given bar and checks the radios that match the current tab and
     * mode. It also attaches this fragment as their click listener, so either bar copy forwards
     * taps to onClick.
     */
    private void bindTabViews(View tabView) {
        leftTabGroup = tabView.findViewById(R.id.leftGroup);
        recommendRadio = tabView.findViewById(R.id.type_recommend);
        todayHotsRadio = tabView.findViewById(R.id.type_today_hots);
        weekHotsRadio = tabView.findViewById(R.id.type_week_hots);

        rightTabGroup = tabView.findViewById(R.id.rightGroup);
        cellRadio = tabView.findViewById(R.id.type_cell);
        barRadio = tabView.findViewById(R.id.type_bar);
        thickDivider = tabView.findViewById(R.id.divider_thick);
        thinDivider = tabView.findViewById(R.id.divider);

        // Only indexes below 3 and 2 are applied, so a larger order or display value from the
        // server leaves that group unchecked.
        if (leftTabIndex < 3) {
            ((RadioButton) leftTabGroup.getChildAt(leftTabIndex)).setChecked(true);
        }

        if (viewModeIndex < 2) {
            ((RadioButton) rightTabGroup.getChildAt(viewModeIndex)).setChecked(true);
        }

        recommendRadio.setOnClickListener(this);
        todayHotsRadio.setOnClickListener(this);
        weekHotsRadio.setOnClickListener(this);
        cellRadio.setOnClickListener(this);
        barRadio.setOnClickListener(this);
    }

    /**
     * Reads the cursor from the last adapter item, then asks for the next page only when a cursor
     * exists. For example, if the list ends with feed "f9", lastFeedId becomes "f9", page is
     * incremented, and requestData(page) fetches the feeds after it.
     */
    @Override
    public void onLoadMore() {
        if (adapter != null && !AndroidUtils.isEmpty(adapter.getItems())) {
            // The last loaded feed id is the cursor for the next page.
            lastFeedId = ((Feed) adapter.getItems().get(adapter.getItems().size() - 1)).getId();
        }
        // page is incremented even when no request follows.
        page++;
        if (lastFeedId != null) {
            requestData(page);
            if (recyclerView != null) {
                recyclerView.setLoadingMore(true);
            }
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.fragment_thing_types;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Loading more is turned on after super.initialize, and setupTopBar styles the toolbar
        // that the base class provides.
        recyclerView.setEnableLoadingMore(true);
        setupTopBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_recommend:
                // leftTabIndex keeps the checked radio in step, so the other bar copy shows the
                // same tab after bindTabViews runs again.
                leftTabIndex = TAB_RECOMMEND;
                selectTab(TAB_RECOMMEND);
                break;
            case R.id.type_today_hots:
                leftTabIndex = TAB_TODAY_HOTS;
                selectTab(TAB_TODAY_HOTS);
                break;
            case R.id.type_week_hots:
                leftTabIndex = TAB_WEEK_HOTS;
                selectTab(TAB_WEEK_HOTS);
                break;
            case R.id.type_cell:
                viewModeIndex = 0;
                // The span checks make each mode switch happen once, so the shared item decoration
                // is never added twice or removed when absent.
                if (gridManager != null && gridManager.getSpanCount() == 1) {
                    gridManager.setSpanCount(2);
                    recyclerView.addItemDecoration(itemDecoration);
                    ((DataTypedAdapter) adapter).setMode(120);
                }
                break;
            case R.id.type_bar:
                viewModeIndex = 1;
                if (gridManager != null && gridManager.getSpanCount() == 2) {
                    gridManager.setSpanCount(1);
                    recyclerView.removeItemDecoration(itemDecoration);
                    ((DataTypedAdapter) adapter).setMode(110);
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Compares the screen top of the in-list tabs with the bottom edge of the toolbar. For
        // example, with the toolbar at y = 0 and height 48, tabs at y = 60 hide the fixed bar,
        // while tabs at y = 40 show it.
        int[] tabsLocation = new int[2];
        tabsView.getLocationOnScreen(tabsLocation);
        int tabTop = tabsLocation[1];
        int[] toolbarLocation = new int[2];
        toolbar.getLocationOnScreen(toolbarLocation);
        if (tabTop > toolbarLocation[1] + toolbar.getMeasuredHeight()) {
            fixedTabBar.setVisibility(View.GONE);
            // Rebinding on every scroll event makes the tab fields, and the radio checks applied
            // from the indexes, follow whichever bar is visible.
            bindTabViews(tabsView);

        } else {
            fixedTabBar.setVisibility(View.VISIBLE);
            bindTabViews(fixedTabBar);
            // These fields now refer to the dividers inside the fixed bar, since
            // bindTabViews(fixedTabBar) ran just before, and those dividers are hidden.
            thinDivider.setVisibility(View.GONE);
            thickDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity entity) {
        // Both publish and refresh-find events reload the list, and a like event swaps the liked
        // feed into its row.
        if (entity.getEventBusType() == LuckyEventBusEntity.EventBusType.PUBLISH_THINGS) {
            refresh();
        }
        if (entity.getEventBusType() == LuckyEventBusEntity.EventBusType.REFRESH_FIND) {
            refresh();
        } else if (entity.getEventBusType() == LuckyEventBusEntity.EventBusType.FEED_LIKE) {
            updateLikedFeed((Feed) entity.getTag());
        }
    }

    /**
     * Finds the first row whose activity id matches the given feed's and replaces that row with
     * the new object. It then redraws the whole list and stops, so at most one row changes.
     */
    private void updateLikedFeed(Feed feed) {
        if (adapter != null) {
            List<Feed> items = adapter.getItems();
            if (!ListUtils.isEmpty(items) && feed != null) {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Feed temp = items.get(i);
                    if (temp != null && temp.getActivity_id().equals(feed.getActivity_id())) {
                        items.remove(i);
                        items.add(i, feed);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        Animation animation = AnimationUtils
                .loadAnimation(host.getActivity(), R.anim.abc_fade_in);
        LayoutAnimationController controller = new LayoutAnimationController(
                animation, 0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_RANDOM);

        // The decoration is added only in two-column mode; onClick adds and removes it as the mode
        // changes.
        itemDecoration = new TopicActivity.DisItemDecoration();
        // Uses gridManager, so createGridLayoutManager must have run before this method.
        if (viewModeIndex == 0) {
            gridManager.setSpanCount(2);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            gridManager.setSpanCount(1);
            recyclerView.removeItemDecoration(itemDecoration);
        }

        recyclerView.setClipToPadding(false);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setEnableLoadingMore(true);
    }

    @Override
    protected BaseViewHolders createAdapter() {
        DataTypedAdapter adapter = new DataTypedAdapter(host);
        headerHolder = new TopicHeaderHolder(host);
        // The topic strip is added first and the tabs second, which places the tabs directly above
        // the feed rows.
        adapter.addHeaderView(headerHolder.itemView);

        adapter.addHeaderView(tabsView);
        // The starting mode follows viewModeIndex, matching the span count that setupRecyclerView
        // sets.
        if (viewModeIndex == 0) {
            adapter.setMode(120);

        } else {
            adapter.setMode(110);
        }

        return adapter;
    }

    @Override
    protected void requestData(final int page) {
        if (!hasNetwork()) {
            finishLoading();
            return;
        }
        // Any request still running is cancelled before the new one takes the shared request
        // field.
        BaseApi.cancelRequest(request);
        // The first page always starts from a null cursor, so a refresh does not continue from an
        // old position.
        if (page == 1) {
            lastFeedId = null;
        }
        // The tab is captured at call time so that a response still goes to the tab that asked for
        // it after the user switches tabs.
        final int tab = tabIndex;
        request = getTopicApi().getTopicsByLastIdAndMethod(new IReqCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isDestroyed checks keep a late response from touching views after the fragment
                // is gone.
                if (!isDestroyed) {
                    finishLoading();
                    recyclerView.setEnableLoadingMore(true);
                }
            }

            @Override
            public void deliverResponse(BaseResponse response) {
                handleTopics((RespThingTopics) response);
            }

            public void handleTopics(RespThingTopics topics) {
                if (!isDestroyed) {
                    finishLoading();
                    if (topics == null || topics.getResult() == null) {
                        return;
                    }
                    MFindsData data = topics.getResult().getData();
                    if (data == null || adapter == null) {
                        return;
                    }
                    // Topics refresh the header only when the response carries some, so an empty
                    // list keeps the previous strip.
                    if (!ListUtils.isEmpty(data.getTopics())) {
                        headerHolder.bindTopics(data.getTopics());
                    }
                    ArrayList<Feed> feeds = data.getFeeds();
                    if (AndroidUtils.isEmpty(feeds)) {
                        return;
                    } else {
                        if (LogUtil.isDebug()) {
                            LogUtil.debug(tag, "加载整页\"发现\"数据" + JsonUtil.toJson(feeds));
                        }

                        // Page 1 replaces that tab's cache. Later pages drop feeds already cached
                        // and then append the rest. The adapter is updated only if the captured
                        // tab is still the current one.
                        if (page == 1) {
                            if (tab == tabIndex) {
                                adapter.setItems(feeds);
                            }
                            feedCache.put(tab, feeds);
                        } else {
                            ArrayList<Feed> feedCacheArray = feedCache.get(tab);
                            if (feedCacheArray == null) {
                                feedCacheArray = new ArrayList<>();
                            }
                            removeDuplicates(feedCacheArray, feeds);
                            feedCacheArray.addAll(feeds);
                            feedCache.put(tab, feedCacheArray);
                            if (tab == tabIndex) {
                                ThingTypesFragment.this.adapter.setItems(feedCacheArray);
                            }

                        }
                        // Loading more is turned on again only after a non-empty page; an empty
                        // page returns early and leaves it as it is.
                        recyclerView.setEnableLoadingMore(true);
                    }
                }
            }
        }, lastFeedId, tab + 1);
    }

    /**
     * Removes from feeds, in place, every feed whose activity id is already in cachedFeeds. For
     * example, cached [a, b] and new [b, c] leave new as [c]. Duplicates within the new page
     * itself are not checked.
     */
    private void removeDuplicates(ArrayList<Feed> cachedFeeds, ArrayList<Feed> feeds) {
        // cachedCount is read once, which is correct because only feeds shrinks here.
        int cachedCount = cachedFeeds.size();
        int feedCount = feeds.size();
        if (feedCount == 0) {
            return;
        }
        for (int i = 0; i < feedCount; i++) {
            String id = feeds.get(i).getActivity_id();
            for (int j = 0; j < cachedCount; j++) {
                Feed cached = cachedFeeds.get(j);
                if (id.equals(cached.getActivity_id())) {
                    // After a removal the index is stepped back so the element shifted into slot i
                    // is checked next, and the inner loop stops for this id.
                    feeds.remove(i);
                    i--;
                    feedCount--;
                    LogUtil.info(tag, "_count < count:删除了activity_id" + id);
                    break;
                }
            }
        }
    }

    /**
     * Starts with two spans; the anonymous subclass makes the default item layout params fill the
     * parent in both directions.
     */
    protected HeaderGridLayoutManager createGridLayoutManager() {
        gridManager = new HeaderGridLayoutManager(getActivity(), 2) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        return gridManager;
    }

    private void setupTopBar() {
        // The search icon on the right text opens Search2Activity.
        toolbar.setPadding(sidePadding, 0, sidePadding, 0);
        toolbar.setLineColor(Color.parseColor("#88CCCCCC"));
        toolbar.setLineVisible(true);
        setToolbarTitleRes(R.string.thingTypesFragment_top_bar_title);
        toolbar.rightText.setVisibility(View.VISIBLE);
        toolbar.rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
        toolbar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Search2Activity.start(host);
            }
        });
    }


    /**
     * Created on first use with the fragment's tag and reused for later requests.
     */
    private ApiTopic getTopicApi() {
        if (topicApi == null) {
            topicApi = new ApiTopic(tag);
        }
        return topicApi;
    }

    /**
     * A cached tab is shown at once, and only an empty or missing cache calls refresh().
     */
    private void selectTab(int position) {
        tabIndex = position;
        ArrayList<Feed> items = feedCache.get(tabIndex);
        if (AndroidUtils.isEmpty(items)) {
            refresh();
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * Adapter for the header's topic strip; each row is a TopicHolder built from item_doing_what.
     */
    private static class TopicListAdapter extends BaseViewHolders {

        public TopicListAdapter(BaseView baseView) {
            super(baseView);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TopicHolder(host, inflateView(R.layout.item_doing_what, parent));
        }

    }

    /**
     * Binds a topic's name and picture; a tap opens the bound topic through
     * TopicActivity.openTopic.
     */
    private static class TopicHolder extends BaseViewHolders.BaseHolder {
        ImageView cover;
        TextView title;

        public TopicHolder(BaseView handler, View itemView) {
            super(handler, itemView);
            cover = findView(R.id.iv_fragment_cicler_image);
            title = findView(R.id.tv_fragment_circle_title);
            // topicClickListener is a field initializer, so it is already set when the constructor
            // body attaches it.
            itemView.setOnClickListener(topicClickListener);
        }

        public void bindTopic(Topic topic) {
            if (topic != null) {
                item = topic;
                title.setText(topic.getName());
                loadImage(cover, topic.getPic());
            } else {
                // A null topic leaves the views untouched and only logs.
                LogUtil.print(getClass().getName() + "  169");
            }
        }

        private View.OnClickListener topicClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (item != null) {
                    TopicActivity.openTopic(host, (Topic) item);
                }
            }
        };

        @Override
        public void setData(Object o) {
            bindTopic((Topic) o);
        }
    }

    /**
     * Header row holding the horizontal topic list; the one-argument constructor inflates
     * fragment_thing_types_header itself.
     */
    private static class TopicHeaderHolder extends BaseViewHolders.BaseHolder {
        RecyclerView topicList;
        TopicListAdapter topicAdapter;

        public TopicHeaderHolder(BaseView baseView) {
            this(baseView, inflateItemView(baseView, R.layout.fragment_thing_types_header));
        }

        public TopicHeaderHolder(BaseView baseView, View itemView) {
            super(baseView, itemView);
            topicList = findView(R.id.recyclerview);
            // A horizontal LinearLayoutManager makes the topics scroll sideways inside the
            // vertical feed list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.instance);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topicList.setLayoutManager(layoutManager);
            topicAdapter = new TopicListAdapter(baseView);
            topicList.setAdapter(topicAdapter);
        }

        /**
         * Stores the list as the holder's data and passes it to the inner adapter.
         */
        public void bindTopics(ArrayList<Topic> topics) {
            super.setData(topics);
            topicAdapter.setItems(topics);
        }

        @Override
        public void setData(Object o) {
            bindTopics((ArrayList<Topic>) o);
        }
    }

    /**
     * Cell for mode 120 that shows a feed's cover, author, distance and like count. Taps on the
     * cover, avatar and like icon each do something different.
     */
    private static class FeedItemHolder extends BaseViewHolders.BaseHolder {
        RelativeLayout vipBadge;
        ImageView coverImage;
        ImageView avatarImage;
        RelativeLayout uploadProgress;

        TextView nameView, likeCountView, locationView;

        ApiFeed feedApi;

        public FeedItemHolder(BaseView handler, View itemView) {
            super(handler, itemView);
            vipBadge = findView(R.id.iv_head_echo_vip);
            coverImage = findView(R.id.ll_deleted_sound);
            avatarImage = findView(R.id.iv_image);
            nameView = findView(R.id.tv_distance);
            likeCountView = findView(R.id.iv_resend);
            locationView = findView(R.id.tv_location);

            uploadProgress = findView(R.id.upload_Pb);

            // clickListener is a field initializer, already assigned when these calls run in the
            // constructor body.
            coverImage.setOnClickListener(clickListener);
            avatarImage.setOnClickListener(clickListener);
            likeCountView.setOnClickListener(clickListener);
            uploadProgress.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
            // Makes the VIP badge a square whose sides equal sidePadding.
            vipBadge.getLayoutParams().height = ThingTypesFragment.sidePadding;
            vipBadge.getLayoutParams().width = ThingTypesFragment.sidePadding;
        }

        private View.OnClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cover taps open the feed details, avatar taps open the author, and like taps
                // toggle the like. Any other id, including the row itself, does nothing.
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.ll_deleted_sound:
                            FeedDetailsActivity.start(host, (Feed) item);
                            break;
                        case R.id.iv_image:
                            if (((Feed) item).getUser() != null) {
                                LuckyActivityUtils.openUser(host, ((Feed) item).getUser().getId());
                            }

                            break;
                        case R.id.iv_resend:
                            toggleLike((Feed) item);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        @Override
        public void setData(Object o) {
            bindFeed((Feed) o);
        }

        public void bindFeed(Feed feed) {
            if (feed != null) {
                long time = System.currentTimeMillis();
                item = feed;

                MUser user = feed.getUser();
                if (user != null) {
                    // uploadProgress is shown only when the feed has a user and hidden otherwise,
                    // so a recycled cell does not keep the last state.
                    uploadProgress.setVisibility(View.VISIBLE);
                    nameView.setText(user.name);
                    loadImage(avatarImage, user.avatar);
                    int sexResId = user.sex == 1 ? R.drawable.ic_logo : R.drawable.ic_echo_rect_out;
                    nameView.setCompoundDrawablesWithIntrinsicBounds(sexResId, 0, 0, 0);

                } else {
                    uploadProgress.setVisibility(View.GONE);
                }
                // The placeholder is set first so that a recycled cell never keeps an earlier
                // feed's cover when no source below matches.
                coverImage.setImageResource(DefaultImages.PLACEHOLDER);

                // a reposted feed shows the cover of its original
                Feed originFeed = feed.getOrigin_activity();
                if (originFeed != null) {
                    // The cover source is tried in order: first image (200 size), then video
                    // cover, then sound picture, then user avatar.
                    if (originFeed.getImage() != null && !originFeed.getImage().isEmpty() && originFeed.getImage().get(0) != null)
                        loadImage(coverImage, originFeed.getImage().get(0).getUrl_200());
                    else if (originFeed.getMv() != null)
                        loadImage(coverImage, originFeed.getMv().getCover_url());
                    else if (originFeed.getSound() != null)
                        loadImage(coverImage, originFeed.getSound().getPic());
                    else if (originFeed.getUser() != null)
                        loadImage(coverImage, originFeed.getUser().getAvatar());

                } else {
                    if (feed.getImage() != null && !feed.getImage().isEmpty() && feed.getImage().get(0) != null)
                        loadImage(coverImage, feed.getImage().get(0).getUrl_200());
                    else if (feed.getMv() != null)
                        loadImage(coverImage, feed.getMv().getCover_url());
                    else if (feed.getSound() != null)
                        loadImage(coverImage, feed.getSound().getPic());
                    else if (feed.getUser() != null)
                        loadImage(coverImage, feed.getUser().getAvatar());
                }

                locationView.setText(LuckyUtils.formatDistance(feed.getDistance()));
                bindLikeState();
                // Times the bind and logs the whole feed as JSON when it takes longer than 10 ms.
                LogUtil.debug(volleyTag, "time888=" + (System.currentTimeMillis() - time));
                if (System.currentTimeMillis() - time > 10) {
                    LogUtil.debug(volleyTag, "time888=" + (System.currentTimeMillis() - time) + "");
                    LogUtil.debug(volleyTag, "time888=" + JsonUtil.toJson(item));
                }
            } else {
                LogUtil.print(getClass().getName() + "  169");
            }
        }

        /**
         * Redraws the like icon and count from the bound feed; is_like equal to 1 means liked.
         */
        private void bindLikeState() {
            Feed feed = (Feed) item;
            if (feed != null) {
                int iconId = feed.getIs_like() == 1 ? R.drawable.ic_home_selected : R.drawable.ic_info_normal;
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                likeCountView.setText(String.valueOf(feed.getLike_count()));
            }
        }

        /**
         * Changes the like flag and count first and redraws them, then sends the like request. A
         * liked feed with 5 likes drops to 4, an unliked one with 5 rises to 6, and the count
         * never goes below 0.
         */
        private void toggleLike(final Feed feed) {
            if (!AndroidUtils.isNetworkAvailable(host.getActivity())) {
                showNetError();
                return;
            }

            if (feed == null) {
                return;
            }
            int likeCount = feed.getLike_count();

            if (feed.getIs_like() == 1) {
                feed.setIs_like(0);
                feed.setLike_count(likeCount > 0 ? (likeCount - 1) : 0);
            } else {
                feed.setIs_like(1);
                feed.setLike_count(likeCount + 1);
            }
            bindLikeState();
            getFeedApi().likeFeed(new IReqCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void deliverResponse(BaseResponse response) {
                    handleLike((RespLike) response);
                }

                public void handleLike(RespLike like) {
                }
            }, feed.getActivity_id() == null ? feed.getId() : feed.getActivity_id());
        }

        /**
         * Created on first use with the holder's volley tag and reused afterwards.
         */
        public ApiFeed getFeedApi() {
            if (feedApi == null) {
                feedApi = new ApiFeed(volleyTag);
            }
            return feedApi;
        }
    }

    /**
     * Adapter choosing between the two feed cell types; setItemType sets which one the middle rows
     * use.
     */
    private static class FeedListAdapter extends BaseRecyclerAdapter {
        private int currentType;

        public FeedListAdapter(BaseView baseView) {
            super(baseView);
        }

        public void setItemType(int type) {
            this.currentType = type;
        }

        /**
         * Position 0 and the last position are the header and the footer; every other row uses
         * 120 only in grid mode and 110 otherwise.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (position == 0) {
                type = TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                type = TYPE_FOOTER;
            } else if (currentType != 120) {
                type = 110;
            } else {
                type = 120;
            }
            return type;
        }

        @Override
        public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // 120 builds a FeedItemHolder, 110 builds a FeedHolder, and header or footer types go
            // to the base class.
            if (viewType == 120) {
                return new FeedItemHolder(host, inflateView(R.layout.item_game, parent));
            } else if (viewType == 110) {
                return new FeedHolder(host, inflateView(R.layout.item_dialog_bot, parent));
            }
            return super.createItemViewHolder(parent, viewType);
        }
    }
}
