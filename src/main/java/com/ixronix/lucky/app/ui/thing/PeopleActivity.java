/*
 * Shows a paged list of things that users posted for one thing type, with a header and up to two
 * tabs that switch between a one-column timeline and a two-column grid. requestData asks ApiThing
 * for a page of the current tab. On the first page the response fills the header. cachePage then
 * stores the items per tab id in thingsByTab with the next page number, and the last item's
 * distance and id become the cursor for the next page. refreshList sets the grid's span count and
 * hands the selected tab's cached list to ThingAdapter, which picks TimeThingHolder or
 * DistanceThingHolder by that tab id; tab changes and a publish event lead back into refresh or
 * refreshList.
 */
package com.ixronix.lucky.app.ui.thing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.android.volley.VolleyError;
import com.common.view.BaseViewHolders;
import com.common.view.HeaderGridLayoutManager;
import com.common.view.LegacyHeaderAdapter;
import com.common.view.ScrollVisibilityListener;
import com.common.view.SingleClickListener;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.api.BaseApi;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.LogUtil;
import com.common.util.AndroidUtils;
import com.common.util.TimeFormatUtils;
import com.common.util.DefaultImages;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiThing;
import com.ixronix.lucky.api.param.ThingParams;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.app.ui.account.RegisterActivity;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.camera.TakePictureActivity;
import com.ixronix.lucky.app.ui.dialog.DialogBlock;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.MThing;
import com.ixronix.lucky.bean.thing.MThingData;
import com.ixronix.lucky.bean.thing.MThingInfo;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.bean.thing.RespThings;
import com.ixronix.lucky.bean.thing.ThingTab;
import com.ixronix.lucky.utils.ListUtils;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen state is kept per tab id in four parallel maps keyed by currentTab; a tab that has never
 * loaded a non-empty page has no entry in any of them.
 */
public class PeopleActivity extends BaseListActivity {
    /**
     * Gap in pixels between grid cells, used both by GridSpacingDecoration and by the cell width
     * in DistanceThingHolder, so both sides of the layout agree.
     */
    private static final int ITEM_SPACING     = AppContext.dpToPx(8.0F);
    private static final int FIRST_PAGE       = 1;
    /**
     * Id of the selected tab, taken from the tab tags built from the server's tab list; it is sent
     * as the method parameter, and tab 1 is shown as the one-column timeline. Before any tab is
     * selected it is 1.
     */
    private int              currentTab       = 1;
    private MThingType       thingType;
    private ThingHeaderHolder headerHolder;
    /**
     * Items loaded so far for each tab id, kept so that switching back to a tab shows them without
     * a new request.
     */
    private HashMap<Integer, ArrayList<MThingInfo>> thingsByTab = new HashMap<>();
    /**
     * Id of the last item of the newest non-empty page per tab, sent as the last id when asking
     * for the following page.
     */
    private HashMap<Integer, String> cursorByTab = new HashMap<>();
    /**
     * Next page to request per tab; SparseIntArray returns 0 for a missing key, which getNextPage
     * turns into page 1.
     */
    private SparseIntArray pageByTab = new SparseIntArray();
    /**
     * Distance of the last loaded item per tab, sent as the minimum distance for the following
     * page.
     */
    private HashMap<Integer, Double> distanceByTab = new HashMap<>();
    private String typeId;
    /**
     * Scroll amount of 175dp; past it the toolbar gets its dark background and shows its title.
     */
    private int scrollThreshold = AppContext.dpToPx(175.0F);
    /**
     * Whether the last scroll update was past scrollThreshold; the toolbar changes only when this
     * flips.
     */
    private boolean pastThreshold = false;
    private Button createButton;
    private HeaderGridLayoutManager layoutHelper;
    private ApiThing api;
    /**
     * Static, so every instance shares it: onCreate clears it and onDestroy sets it, and with two
     * instances open it reflects whichever one changed last. It starts true, before any instance
     * is created.
     */
    private static boolean activityDestroyed = true;

    /**
     * 打开类型完整页
     */
    public static void open(Context context, MThingType type) {
        // The type id and the type itself are both passed as extras. delayClick later reads the
        // type back through "KEY_TYPE_THING".
        ApiLog.getInstance().onThingTypeSelected(type.getId());
        Intent intent = new Intent(context, PeopleActivity.class);
        intent.putExtra("EXTRA_STRING", type.getId());
        intent.putExtra("KEY_TYPE_THING", type);
        context.startActivity(intent);
    }

    public static boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    /**
     * The header holder and its tab listener are created inside createAdapter, so the header
     * exists as soon as the adapter does.
     */
    protected BaseViewHolders onCreateAdapter() {
        return createAdapter();
    }

    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return createLayoutManager();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDestroyed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
    }

    /**
     * Turning on the event bus is what lets onEventMainThread receive PUBLISH_THINGS.
     */
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_people_list;
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_white;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.setTitleColor(Color.WHITE);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        // The title starts fully transparent on a clear toolbar; the scroll listener in
        // setupRecyclerView fades it in once the list has scrolled past scrollThreshold.
        mToolbar.titleText.setAlpha(0);
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // The per-position margins from GridSpacingDecoration depend on the span count that
        // refreshList sets.
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.addOnScrollListener(new ScrollVisibilityListener() {

            @Override
            protected void onHide() {
            }

            @Override
            protected void onShow() {
            }

            @Override
            protected void onScrollChanged(int firstVisibleItem, int dy) {
                // Example: with a threshold of 525 px, a dy of 600 makes past true and a dy of 400
                // makes it false. The color is half-transparent black when past and fully
                // transparent otherwise.
                boolean past = dy > scrollThreshold;
                int color = 0;
                if (past) {
                    color = 0x80000000;
                }
                // Comparing with pastThreshold limits the background change and the title
                // animation to one call per crossing instead of one per scroll event.
                if (pastThreshold != past) {
                    pastThreshold = past;
                    mToolbar.setBackgroundColor(color);
                    if (past) {
                        mToolbar.titleText.animate().alpha(1).start();
                    } else {
                        mToolbar.titleText.animate().alpha(0).start();
                    }
                }
            }
        });
    }

    private void hideCreateButton() {
        // Moves the button down by its bottom margin plus its own height, which puts its top edge
        // at the bottom of the parent so it is fully off screen; showCreateButton brings it back
        // to translation 0.
        int margin = ((RelativeLayout.LayoutParams) createButton.getLayoutParams()).bottomMargin;
        createButton.animate()
                .translationY(margin + createButton.getHeight())
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
    }

    private void showCreateButton() {
        createButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    protected ThingAdapter createAdapter() {
        headerHolder = new ThingHeaderHolder(this);
        headerHolder.setTabListener(tabSelectedListener);
        ThingAdapter adapter = new ThingAdapter(this);
        adapter.setHeaderHolder(headerHolder);
        return adapter;
    }

    private int getNextPage() {
        // SparseIntArray.get yields 0 for a tab that has not cached a page yet; any value at or
        // below 0 falls back to the first page.
        int next = pageByTab.get(currentTab);
        if (next <= 0) {
            next = 1;
        }
        return next;
    }

    @Override
    public void onLoadMore() {
        if (recyclerView != null) {
            recyclerView.setLoadingMore(true);
        }
        requestData(getNextPage());
    }

    public void bindHeader(MThingData data) {
        // The toolbar title uses the type name from the response; headerHolder.bind fills the
        // header views and builds the tabs the first time it receives any.
        mToolbar.setTitleText("正在" + data.name + "的人");
        headerHolder.bind(data);
    }

    @Override
    public void findViews() {
        super.findViews();
        createButton = findView(R.id.create);
        // Logged-out users see a register label with no icons; delayClick checks the login state
        // again when the button is pressed.
        if (!AccountManager.isLogin()) {
            createButton.setText(R.string.register);
            createButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    null,
                    null);
        }
    }

    protected HeaderGridLayoutManager createLayoutManager() {
        // Two spans is only the starting value; refreshList switches between one and two spans
        // each time the list is shown.
        layoutHelper = new HeaderGridLayoutManager(this, 2) {
            // Items without their own layout params get grid params that match the parent in both
            // directions.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        return layoutHelper;
    }

    @Override
    public void getExtras(Bundle savedInstanceState) {
        // The type comes from the extras: the whole type under EXTRA_DATA, else its id under
        // EXTRA_STRING.
        if (savedInstanceState != null) {
            // Reads only from the given bundle. When savedInstanceState is null, neither thingType
            // nor typeId is set here, and requestData sends whatever typeId already holds.
            thingType = (MThingType) savedInstanceState.getSerializable("EXTRA_DATA");
            if (thingType != null) {
                typeId = thingType.id;
            } else {
                typeId = savedInstanceState.getString("EXTRA_STRING");
            }
        }
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        createButton.setOnClickListener(mOnClickListener);
    }

    /**
     * Stores a response page for one tab and redraws. Page 1 replaces the tab's list, later pages
     * append to it, and the stored next page becomes page + 1. An empty or null result leaves the
     * list and page counter as they were but still refreshes the view. Example: page 1 with 10
     * items sets next page 2; page 2 with 6 items makes the list 16 long and next page 3.
     */
    private void cachePage(int tab, ArrayList<MThingInfo> result, int page) {
        // Nothing is cached before createLayoutManager has run, because refreshList needs
        // layoutHelper to set the span count.
        if (layoutHelper != null) {
            if (!AndroidUtils.isEmpty(result)) {
                recyclerView.setEnableLoadingMore(true);
                if (page == 1) {
                    thingsByTab.put(tab, result);
                } else {
                    ArrayList<MThingInfo> list = thingsByTab.get(tab);
                    if (list == null) {
                        // The result list itself becomes the cache, so later pages are added to
                        // the same list object the response delivered.
                        thingsByTab.put(tab, result);
                    } else {
                        list.addAll(result);
                    }
                }
                pageByTab.put(tab, page + 1);
            }
            refreshList();
        }
    }

    /**
     * Shows the cached list of currentTab: tab 1 uses one column, any other tab two. The adapter's
     * page is set before its items so the new rows get the view type for this tab. A tab with no
     * cache passes null to setItems.
     */
    private void refreshList() {
        boolean justOne = currentTab == 1;
        if (justOne) {
            layoutHelper.setSpanCount(1);
        } else {
            layoutHelper.setSpanCount(2);
        }
        ArrayList<MThingInfo> list = thingsByTab.get(currentTab);
        ((ThingAdapter) adapter).setPage(currentTab);
        ((ThingAdapter) adapter).setItems(list);
    }

    /**
     * Created lazily with the screen's volley tag, then reused for every request.
     */
    private ApiThing getApi() {
        if (api == null) {
            api = new ApiThing(mVolleyTag);
        }
        return api;
    }

    @Override
    protected void requestData(final int page) {
        // The tab is captured now so the response is cached under the tab that asked for it, even
        // if the user switches tabs before it arrives.
        final int tab = currentTab;
        // Cancels any request still running, even one for another tab or page, so only the newest
        // load delivers.
        BaseApi.cancelRequest(request);
        ThingParams params = new ThingParams();
        params.setTypeId(typeId);
        params.putInt("method", tab);
        LuckyUtils.addLocationParams(params.getParams());
        double distance = 0;
        // The first page is sent with distance 0 and no last id; later pages continue from the
        // last item of the previous page. Example: if tab 2's previous page ended with an item at
        // distance 1.5, page 2 is requested with minimum distance 1.5 and that item's id as the
        // last id.
        if (page > 1) {
            distance = distanceByTab.containsKey(tab) ? distanceByTab.get(tab) : 0;
            String cursor = cursorByTab.get(tab);
            if (cursor != null) {
                params.setLastId(cursor);
            }
        }
        params.setMinDistance(distance);
        request = getApi().getThingsByType(new IReqCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // isDestroy keeps the callback from touching views after the screen has gone;
                // apart from ending the loading state, the error is dropped.
                if (!isDestroy) {
                    finishLoading();
                }
            }

            @Override
            public void deliverResponse(BaseResponse baseResp) {
                RespThings result = (RespThings) baseResp;
                if (!isDestroy) {
                    finishLoading();
                    if (result != null) {
                        if (result.getResult() != null) {
                            MThingData data = result.getResult().getData();
                            if (data != null) {
                                LuckyUtils.setTimestamp((long) data.expire_time);
                                ArrayList<MThingInfo> infoList = data.things;
                                // Only the first page rebuilds thingType from the response. The
                                // header and the type name used by ThingAdapter's clicks are
                                // therefore updated on each refresh but not on load-more.
                                if (page == FIRST_PAGE) {
                                    MThingType type = new MThingType();
                                    type.pic = data.pic;
                                    type.count = data.users_count;
                                    type.name = data.name;
                                    thingType = type;
                                    // 头部固定只有首次加载
                                    bindHeader(data);
                                    ((ThingAdapter) adapter).setThingType(type);
                                }
                                // 缓存内容
                                cachePage(tab, infoList, page);
                                // The cursor is taken from the last item after caching. An empty
                                // page leaves the previous cursor and page counter in place, so a
                                // further load-more asks for the same page again.
                                if (!AndroidUtils.isEmpty(infoList)) {
                                    MThing last = infoList.get(infoList.size() - 1).thing;
                                    distanceByTab.put(tab, last.dis);
                                    cursorByTab.put(tab, last.id);
                                }
                            }
                        }
                    }
                }
            }
        }, params);
    }

    /**
     * In debug builds an empty or null list is replaced by ten entries that all refer to the same
     * MThingInfo, built from the logged-in user and a sample thing; otherwise the list is returned
     * as given.
     */
    private ArrayList<MThingInfo> addDebugData(ArrayList<MThingInfo> infoList) {
        if (LogUtil.isDebug() && ListUtils.isEmpty(infoList)) {
            infoList = new ArrayList<>();
            MThingInfo info = new MThingInfo();
            info.setUser(AccountManager.getUser());
            MThing thing = new MThing();
            thing.setPic("http://images.example/sample?imageMogr2/thumbnail/!500x500r/gravity/Center/crop/500x500/dx/0/dy/0");
            thing.setName("test");
            thing.setDis(11);
            info.setThing(thing);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    protected void delayClick(View v) {
        // Logged out, the create button leads to registration; logged in, it opens picture taking
        // for this type. The type used is the one open put into the intent under KEY_TYPE_THING,
        // not the one rebuilt from the first response.
        if (v == createButton) {
            if (!AccountManager.isLogin()) {
                // RegisterActivity.launch opens the register screen.
                RegisterActivity.launch(this, ApiLog.TAB_MARK.PEOPLE, null);
            } else {
                TakePictureActivity.start(this, (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
            }
        }
    }

    /**
     * Tab tags are the Integer ids set in ThingHeaderHolder.addTabs; the selected tab's id becomes
     * currentTab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            currentTab = (Integer) tab.getTag();
            // A tab with no cached items loads from scratch; otherwise its cached list is shown
            // without a request, in the layout for that tab.
            if (AndroidUtils.isEmpty(thingsByTab.get(currentTab))) {
                refresh();
            } else {
                refreshList();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the current tab always reloads it, even when it has cached items.
            currentTab = (Integer) tab.getTag();
            refresh();
        }

    };

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        super.onEventMainThread(event);
        // A publish event reloads the current tab so a new post can appear.
        switch (event.getEventBusType()) {
            case PUBLISH_THINGS:
                refresh();
                break;
            default:
                break;
        }

    }



    /**
     * Header row with the cover, colored title, user count and tab bar; it holds the activity's
     * tab listener and attaches it only when the tabs are built.
     */
    private static class ThingHeaderHolder extends BaseViewHolders.BaseHolder {
        TextView            titleView;
        TextView            countView;
        ImageView           coverView;

        private TabLayout.OnTabSelectedListener tabSelectedListener;
        TabLayout           tabLayout;

        public void setTabListener(TabLayout.OnTabSelectedListener listener) {
            tabSelectedListener = listener;
        }

        public ThingHeaderHolder(BaseView host) {
            super(host, inflateItemView(host, R.layout.header_people));
            coverView = findView(R.id.iv_cover);
            titleView = findView(R.id.tv_title);
            countView = findView(R.id.tv_count);
            tabLayout = findView(R.id.tab);

        }

        @Override
        public void setData(Object obj) {
            bind((MThingData) obj);
        }

        public void bind(MThingData data) {
            loadImage(coverView, data.pic, DefaultImages.PLACEHOLDER);
            // The type name is placed between the two text fragments and shown in the given color.
            Spanned spanned = StringUtil.buildColoredText(new String[] { "跟你一样正在", "的人" }, new String[] { data.name },
                    "#84A7D1");
            titleView.setText(spanned);
            countView.setText("共" + data.getUsers_count() + "人");
            ArrayList<ThingTab> tabs = data.getTab();
            if (tabs != null) {
                addTabs(tabs);
            }
        }

        /**
         * Tabs are built only once, so later binds return at once even if the server sends a
         * different tab list. At most the first two server tabs are shown, each tagged with its id
         * as an Integer. The listener is set after the tabs are added, so any selection made while
         * adding them does not reach it.
         */
        private void addTabs(ArrayList<ThingTab> tabs) {
            if (tabLayout.getTabCount() > 0) {
                return;
            }
            if (tabLayout.getVisibility() != View.VISIBLE) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            int tabCount = tabs.size();
            if (tabCount > 2) {
                tabCount = 2;
            }
            for (int index = 0; index < tabCount; index++) {
                ThingTab tab = tabs.get(index);
                TabLayout.Tab tabItem = tabLayout.newTab();
                tabItem.setText(tab.getName());
                tabItem.setTag(Integer.valueOf(tab.getId()));
                tabLayout.addTab(tabItem);
            }
            if (tabSelectedListener != null) {
                tabLayout.setOnTabSelectedListener(tabSelectedListener);
            }
        }
    }

    /**
     * Row for the one-column timeline of tab 1, with text that can be folded to five lines.
     * maxLines and expanded belong to the holder and are reset on each bind because holders are
     * reused for other items.
     */
    private static class TimeThingHolder extends BaseViewHolders.BaseHolder {

        ImageView avatarView;
        ImageView imageView;
        TextView  nameView;
        TextView  contentView;
        TextView  timeView;
        TextView  distanceView;
        TextView likeView;
        TextView toggleView;
        /**
         * Current line limit of contentView: five when folded, Integer.MAX_VALUE after the toggle
         * opens the text.
         */
        int     maxLines = 5;
        /**
         * When true, the text is limited to five lines and the toggle reads 全文; when false, it is
         * unlimited and the toggle reads 收起.
         */
        boolean expanded = false;
        static final int UNLIMITED_LINES = Integer.MAX_VALUE;
        static final int COLLAPSED_LINES = 5;

        public TimeThingHolder(BaseView host) {
            super(host, inflateItemView(host, R.layout.item_thing_time));
            avatarView = findView(R.id.iv_avatar);
            imageView = findView(R.id.iv_image);
            nameView = findView(R.id.tv_name);
            contentView = findView(R.id.tv_content);
            contentView.setMaxLines(maxLines);
            timeView = findView(R.id.tv_time);
            distanceView = findView(R.id.tv_distance);
            likeView = findView(R.id.tv_like);
            toggleView = findView(R.id.v_toggle);
            avatarView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
            likeView.setOnClickListener(clickListener);
            toggleView.setOnClickListener(clickListener);

            itemView.setOnClickListener(clickListener);
            // The image height is the screen width minus 80dp; on a 1080 px screen where 80dp is
            // 240 px, the image is 840 px high.
            imageView.getLayoutParams().height = AppContext.screenWidth - AppContext.dpToPx(80.0F);
        }

        @Override
        public void setData(Object obj) {
            bind((MThingInfo) obj);
        }

        public void bind(MThingInfo data) {
            // The tag lets ThingAdapter's click listener find the item from the clicked row.
            itemView.setTag(R.id.data, data);
            MUser user = data.getUser();
            String imgUrl = null;
            String content = null;
            if (user==null) {
                nameView.setText("");
                avatarView.setImageResource(DefaultImages.DEFAULT_AVATAR);
            } else {
                nameView.setText(user.name);
                loadImage(avatarView, user.avatar, DefaultImages.DEFAULT_AVATAR);
            }
            MThing thing = ((MThingInfo) this.item).getThing();
            if (thing != null) {
                imgUrl = thing.getPic_500();
                content = thing.getName();
            }
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                loadImage(imageView, imgUrl, DefaultImages.PLACEHOLDER);
            }
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }

            // A reused holder may have been opened for a previous item, so the limit goes back to
            // five before the lines are counted.
            if(maxLines!=5){
                maxLines = 5;
                contentView.setMaxLines(maxLines);
            }
            // getLineCount is 0 until the text has a layout, so this check only runs for views
            // already measured; the posted call below runs the count again from the message queue,
            // by which time the text normally has a layout.
            if (contentView.getLineCount() > 0) {
                updateContentLines();
            }

            if (thing != null) {
                timeView.setText(TimeFormatUtils.formatRelativeSeconds(thing.created_at));
                distanceView.setText(thing.getDistance() + " " + thing.getPos());
            }
            updateLikeView();
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateContentLines();
                }
            },0);

        }

        /**
         * Click handler for the block dialog; it only closes the dialog, and only when the row has
         * a user and someone is logged in.
         */
        private View.OnClickListener dismissListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // 拉黑
                if (item != null && ((MThingInfo) item).getUser() != null) {
                    if (AccountManager.isLogin()) {
                        if (blockDialog != null) {
                            blockDialog.dismiss();
                        }
                    }
                }

            }
        };

        private DialogBlock blockDialog;

        /**
         * The first call creates and shows the dialog and attaches its listener; later calls show it
         * again.
         */
        private void showBlockDialog() {
            if (blockDialog == null) {
                blockDialog = DialogBlock.showBlock(host);
                blockDialog.setBlockClickListener(dismissListener);
            } else {
                blockDialog.show();
            }
        }

        /**
         * Replaces the row click listener set in the constructor; after ThingAdapter calls this,
         * row taps go to the adapter's listener instead of clickListener.
         */
        public void setClickListener(View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Decides from the laid-out line count whether to offer the toggle. Example: 8 lines set
         * expanded to true and show the toggle as 全文; 3 lines set it to false and hide the toggle.
         */
        private void updateContentLines() {
            int lineCount = contentView.getLineCount();
            expanded = lineCount > COLLAPSED_LINES;
            System.out.println(contentView.getLayout() + "line count"+contentView.getLineCount()+" maxLine ");
            if (lineCount <= COLLAPSED_LINES) {
                toggleView.setVisibility(View.GONE);
            } else {
                toggleView.setVisibility(View.VISIBLE);
            }
            updateToggleText();
        }

        private void updateToggleText() {
            if (expanded) {
                toggleView.setText("全文");
            } else {
                toggleView.setText("收起");
            }
        }

        /**
         * Liked things get a red icon and pink text, others a gray icon and gray text; the label
         * ends with the thing's formatted like count.
         */
        private void updateLikeView() {
            MThing thing = ((MThingInfo) item).thing;
            if (thing != null) {
                if (thing.is_like == 1) {
                    likeView.setTextColor(0xFFF2687A);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red,0,0,0);
                } else {
                    likeView.setTextColor(0xFF999999);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_gray,0,0,0);
                }
                likeView.setText("喜欢" + thing.getLikeCountStr());
            }
        }

        public ApiThing getApi() {
            if (api == null) {
                api = new ApiThing(this.volleyTag);
            }
            return api;
        }

        private ApiThing api;

        private ApiAccount accountApi;

        private ApiAccount getAccountApi() {
            if (accountApi == null) {
                accountApi = new ApiAccount(this.volleyTag);
            }
            return accountApi;
        }

        /**
         * Updates the thing in place before the request: liking adds one, and unliking removes one
         * but never goes below 0. Example: liked with count 0 becomes not liked with count 0; not
         * liked with count 3 becomes liked with count 4. Both callbacks are empty, so the local
         * state stays as set whatever the server answers. Without a connection nothing changes and
         * a network error is shown.
         */
        private void toggleLike(final MThingInfo info) {
            if (!isNetworkConnected()) {
                showNetError();
            } else {
                MThing thing = info.thing;
                if (thing != null) {
                    int like_count = thing.like_count;
                    if (thing.is_like == 1) {
                        thing.is_like = 0;
                        if (like_count > 0) {
                            like_count--;
                        } else {
                            like_count = 0;
                        }
                    } else {
                        thing.is_like = 1;
                        like_count++;
                    }
                    thing.like_count = like_count;
                    updateLikeView();
                    getApi().likeThing(new IReqCallback() {

                        @Override
                        public void deliverResponse(BaseResponse baseResp) {
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, info.thing.id);
                }
            }
        }

        /**
         * Handles avatar, name, like and toggle clicks, and row clicks only while setClickListener
         * has not replaced the row listener.
         */
        private View.OnClickListener clickListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (item != null) {
                    if (v == itemView) {
                        // 看详情
                        if (((MThingInfo) item).thing!=null) {
                            // The detail screen gets a fresh MThingInfo carrying the same user and
                            // thing objects.
                            MThingInfo thingInfo = new MThingInfo();
                            thingInfo.setUser(((MThingInfo) item).getUser());
                            thingInfo.setThing(((MThingInfo) item).thing);
                            PeopleDetailActivity.start(host.getActivity(), thingInfo, false);
                        }
                    } else if (v == likeView) {
                        toggleLike((MThingInfo) item);
                    } else if (v == nameView || v == avatarView) {
                        // 跳转用户主页
                        if (((MThingInfo) item).getUser()!=null) {
                            LuckyActivityUtils.openUser(host, ((MThingInfo) item).getUser().getId());
                        }
                    } else if (v == toggleView) {
                        // Flips the fold state: expanded true folds back to five lines, and false
                        // lifts the limit. Example: a folded 8-line post with expanded true
                        // becomes expanded false, reads 收起 and shows all 8 lines.
                        expanded = !expanded;
                        updateToggleText();
                        if (expanded) {
                            maxLines = COLLAPSED_LINES;
                        } else {
                            maxLines = UNLIMITED_LINES;
                        }
                        contentView.setMaxLines(maxLines);
                    }
                }
            }
        };
    }

    /**
     * Square cell for the two-column grid used by every tab other than 1, showing the image,
     * distance, owner with a sex mark, and likes.
     */
    private static class DistanceThingHolder extends BaseViewHolders.BaseHolder {
        /**
         * Cell width for two columns with three gaps: left edge, middle and right edge. Example: a
         * 1080 px screen with 24 px spacing gives (1080 - 72) / 2 = 504 px. It is computed once,
         * when the class loads.
         */
        static int itemWidth         = (AppContext.screenWidth - ITEM_SPACING * 3) / 2;
        private View imageContainer;
        ImageView  thingImage;

        ImageView  avatarView;
        TextView   nameView;
        TextView   distanceView;
        TextView   likeView;

        public DistanceThingHolder(BaseView host) {
            super(host, inflateItemView(host, R.layout.item_thing_distance));
            itemView.invalidate();
            avatarView = findView(R.id.iv_avatar);
            thingImage = findView(R.id.iv_image);
            nameView = findView(R.id.tv_name);
            distanceView = findView(R.id.tv_distance);
            likeView = findView(R.id.tv_like);
            imageContainer = findView(R.id.v_image);
            avatarView.setOnClickListener(clickListener);
            likeView.setOnClickListener(clickListener);
            imageContainer.getLayoutParams().width = itemWidth;
            imageContainer.getLayoutParams().height = itemWidth;
        }

        @Override
        public void setData(Object obj) {
            bind((MThingInfo) obj);
        }

        public void bind(MThingInfo data) {
            itemView.setTag(R.id.data, data);
            if (data.getThing()!=null) {
                loadImage(thingImage, data.getThing().getPic_250(), DefaultImages.PLACEHOLDER);
                distanceView.setText(data.getThing().getDistance());
            }
            MUser user = data.getUser();
            if (user != null) {
                loadImage(avatarView, user.getAvatar(), DefaultImages.DEFAULT_AVATAR);
                nameView.setText(user.getName());
                // A sex of 1 gets the male mark; any other value gets the female mark.
                int resId = user.sex == 1 ? R.drawable.ic_male_mark:R.drawable.ic_female_mark;
                nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
            updateLikeView();
        }

        private void updateLikeView() {
            MThing thing = ((MThingInfo) item).thing;
            if (thing != null) {
                // Liked things get the small red icon, others the small white one.
                int resId = thing.getIs_like() == 1 ? R.drawable.ic_like_red_small: R.drawable.ic_like_white_small;
                likeView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                likeView.setText("喜欢" + thing.getLikeCountStr());
            }
        }

        private View.OnClickListener clickListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // Only the avatar and like views use this listener; row taps go to the listener
                // set through setClickListener.
                if (v == avatarView) {
                    if (((MThingInfo) item).user!=null) {
                        UserActivity.launch(host, ((MThingInfo) item).user.id);
                    }
                } else if (v == likeView) {
                    toggleLike((MThingInfo) item);
                }
            }
        };

        public void setClickListener(View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
        }

        private ApiThing api;

        public ApiThing getApi() {
            if (api == null) {
                api = new ApiThing(this.volleyTag);
            }
            return api;
        }

        /**
         * The same in-place like change as in TimeThingHolder: the count moves by one, never below
         * 0, and the reply is ignored.
         */
        private void toggleLike(final MThingInfo info) {
            if (!isNetworkConnected()) {
                showNetError();
            } else {
                MThing thing = info.thing;
                if (thing != null) {
                    int like_count = thing.like_count;
                    if (thing.is_like == 1) {
                        thing.is_like = 0;
                        if (like_count > 0) {
                            like_count--;
                        } else {
                            like_count = 0;
                        }
                    } else {
                        thing.is_like = 1;
                        like_count++;
                    }
                    thing.like_count = like_count;
                    updateLikeView();
                    getApi().likeThing(new IReqCallback() {

                        @Override
                        public void deliverResponse(BaseResponse baseResp) {

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }, info.thing.id);
                }
            }
        }
    }

    interface ToggleListener {
        void onToggle(int position, boolean isOn);
    }

    /**
     * Adapter for the rows below the header; page holds the current tab id and decides the row
     * type for every item.
     */
    static class ThingAdapter extends LegacyHeaderAdapter<MThingInfo> {
        /**
         * Only VIEW_TYPE_TIME is checked when creating holders; any other type gets a
         * DistanceThingHolder.
         */
        public static final int VIEW_TYPE_DISTANCE = 1;
        public static final int VIEW_TYPE_TIME     = 3;
        private int             page;
        private MThingType      thingType;

        public ThingAdapter(BaseView host) {
            super(host);
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        protected int getDefaultItemType(int position) {
            // Tab 1 gives timeline rows; any other tab id gives grid cells.
            return page == 1 ? VIEW_TYPE_TIME : VIEW_TYPE_DISTANCE;
        }

        @Override
        public BaseHolder createItemViewHolder(ViewGroup parent, int type) {
            BaseHolder holder;
            if (type==VIEW_TYPE_TIME) {
                TimeThingHolder timeHolder = new TimeThingHolder(this.host);
                holder = timeHolder;
                timeHolder.setClickListener(clickListener);
            }else {
                DistanceThingHolder distanceHolder = new DistanceThingHolder(this.host);
                holder = distanceHolder;
                distanceHolder.setClickListener(clickListener);
            }

            return holder;
        }

        private View.OnClickListener clickListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The item comes from the tag that each holder's bind sets on its row.
                Object obj = v.getTag(R.id.data);
                if (obj != null && obj instanceof MThingInfo) {
                    MThingInfo info = (MThingInfo) obj;
                    if (info.thing!=null) {
                        // Copies the type name from the first page's response, set through
                        // setThingType in requestData, into the thing before opening the detail.
                        info.thing.type_name = thingType.name;
                    }
                    PeopleDetailActivity.start(host.getActivity(), info,false);
                }
            }
        };

        public void setThingType(MThingType thingType) {
            this.thingType = thingType;
        }
    }

    /**
     * Spacing around list rows: the header gets none, every other row gets space below, and the
     * side spacing depends on the column.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private static final int DEFAULT_SPACING = ITEM_SPACING;

        private int              spacing         = DEFAULT_SPACING;

        public GridSpacingDecoration() {

        }

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spanCount = 1;
            if (parent.getLayoutManager() != null) {
                // This cast assumes the layout manager is a GridLayoutManager, which holds for the
                // HeaderGridLayoutManager built in createLayoutManager.
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            // Half the spacing, for the inner side of each grid column; with integer division a
            // spacing of 25 px gives 12.
            int gap = spacing / 2;
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int bottom = 0;
            int top = 0;
            int left = 0;
            int right = 0;
            // Position 0 is the header row and keeps zero offsets.
            if (position == 0) {
            } else {
                top = 0;
                bottom = spacing;
                if (spanCount == 2) {
                    // In two columns, odd positions get the full spacing on the left and half on
                    // the right, and even positions the reverse; with the header at 0, position 1
                    // is the first grid cell. Example with 24 px: position 1 gets left 24 and
                    // right 12, and position 2 gets left 12 and right 24. Neighbours end up 24 px
                    // apart with 24 px at both outer edges, matching itemWidth.
                    if ((position & 1) == 1) {
                        left = spacing;
                        right = gap;
                    } else {
                        left = gap;
                        right = spacing;
                    }
                } else {
                    // A single column gets the full spacing on both sides.
                    right = left = spacing;
                }
            }
            outRect.set(left, top, right, bottom);
        }
    }
}
