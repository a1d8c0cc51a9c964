/*
 * Drives a paged, vertical feed list backed by the feed API, a local cache and an upload queue.
 * The adapter has a notification header and a banner header. On initialize, queued uploads are
 * prepended and a cached page is restored asynchronously. refresh and onLoadMore set the paging
 * cursors that requestData sends. Event bus messages patch the list in place and keep a per-user
 * notification badge in shared preferences. onPause caches published feeds, and onDestroy releases
 * the banner holder and adapter; subclasses supply the adapter setup, the feed type and the hint
 * count format.
 */
package com.ixronix.lucky.app.ui.feed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.android.volley.VolleyError;
import com.core.account.AccountManager;
import com.common.api.BaseApi;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.common.view.BaseViewHolders;
import com.google.gson.reflect.TypeToken;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiBanner;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.app.chat.ui.infotip.InfoTipActivity;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.feed.holder.BannerHolder;
import com.ixronix.lucky.app.ui.feed.holder.NotificationHolder;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespFeedList;
import com.ixronix.lucky.bean.message.SquareLikeModel;
import com.ixronix.lucky.bean.other.BannerModel;
import com.ixronix.lucky.bean.other.RespBanner;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.ListUtils;
import com.ixronix.lucky.utils.cache.CacheData;
import com.ixronix.lucky.utils.cache.DataCacheManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFeedFragment extends BaseListFragment {
    public static final String TAG = BaseFeedFragment.class.getSimpleName();
    public static final int SMALL_SPACING = AppContext.dpToPx(5f);
    protected ApiFeed apiFeed;
    protected String queryParams;
    protected String pastQuery;
    protected View hintView;
    protected TextView countView;
    /**
     * Static, so it is shared by every instance in the process; onCreate fills it once and nothing
     * here resets it.
     */
    protected static String feedUrl;
    /**
     * Number shown in the hint banner through getCountFormat; hideHint puts it back to 0.
     */
    protected int newCount = 0;
    /**
     * Negative top margin that slides the hint view out of sight; showHint animates from the
     * current margin to 0, and hideHint animates back to this value.
     */
    protected int hiddenMargin = -AppContext.dpToPx(30f);
    protected BannerHolder bannerHolder;
    protected NotificationHolder notificationHolder;
    protected boolean firstLoad = true;// 是否是第一次加载
    protected boolean enabled = true;
    protected boolean loaded = false;
    protected boolean noticeShown = false;
    /**
     * One animator shared by showHint and hideHint, so starting either one cancels the other
     * mid-way.
     */
    ValueAnimator offsetAnimator;
    int count = 0;
    /**
     * Shared-preference key prefixes for the badge counters (comments, likes, mentions) and for
     * the saved notification JSON; they are always combined with the user id through userKey.
     */
    public static final String KEY_COMMENT = "LUCKY_COMMENT";
    public static final String KEY_LIKE = "LUCKY_LIKE";
    public static final String KEY_ALT_ME = "LUCKY_ALT_ME";
    public static final String KEY_NEWS_TIP = "HOME_TOP_NEWS_TIP";

    @Override
    protected BaseViewHolders createAdapter() {
        return buildAdapter();
    }

    @Override
    public int contentViewRes() {
        return R.layout.fragment_square_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first fragment created sets the URL; later instances with another tag still
        // reuse it, because getFeedApi builds ApiFeed from this static field.
        if (feedUrl == null) {
            feedUrl = tag;
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // The hint view starts hidden: right after lookup its top margin is set to hiddenMargin,
        // and the show/hide animators start from that value.
        hintView = findView(R.id.l_hint);
        countView = findView(R.id.tv_count);

        ((LinearLayout.LayoutParams) hintView.getLayoutParams()).topMargin = hiddenMargin;

    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        hintView.setOnClickListener(clickListener);
        recyclerView.setBackgroundColor(0xffe8e8e8);

        initAdapter();
        setNoticeShown(noticeShown);

        // Pending uploads are prepended before the cache is loaded, and restoreCache relies on
        // this when it decides whether to keep cached items.
        registerUploadListener();

        DataCacheManager.getInstance().loadAsync(getActivity(), getCacheKey(), getDataType(), cacheData -> restoreCache(cacheData));
    }

    /**
     * Ignores the cache if the fragment is already destroyed or the data is stale. An empty list
     * takes the cached items and page counter. A non-empty list gets the cache appended only if
     * its last item has nonzero post_status, as when it holds only prepended uploads. A list
     * ending in a published feed keeps its items and ignores the cache.
     */
    void restoreCache(CacheData cacheData) {
        if (adapter == null || !cacheData.isFresh()) {
            return;
        }

        final List<Feed> feeds = adapter.getItems();

        if (AndroidUtils.isEmpty(feeds)) {
            // Restores the page counter that onLoadMore turns into the next page (totalCount + 1).
            totalCount = cacheData.getVersion();
            adapter.setItems(cacheData.getItems());
            return;
        }

        if (!isPosting(feeds.get(feeds.size() - 1))) {
            return;
        }

        adapter.addItems(cacheData.getItems());
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        recyclerView.setEnableLoadingMore(true);
    }

    protected FeedAdapter buildAdapter() {
        FeedAdapter tempAdapter = new FeedAdapter(host);
        tempAdapter.setStyle(1);

        // Headers are added in this order, notification first and then banner, so both sit above
        // the feed items.
        notificationHolder = new NotificationHolder(host);
        notificationHolder.setContainerClickListener(v -> onNotificationClick(v));

        // Restores the last notification summary saved as JSON by the event handler, so the header
        // shows a badge before any new event arrives.
        String tips = Handler_SharedPreferences.getStringByKey(userKey(KEY_NEWS_TIP));
        SquareLikeModel model = JsonUtil.fromJson(tips, SquareLikeModel.class);
        notificationHolder.bindModel(model);
        tempAdapter.addHeaderView(notificationHolder.itemView);

        bannerHolder = new BannerHolder(host);
        tempAdapter.addHeaderView(bannerHolder.itemView);
        return tempAdapter;
    }

    /**
     * Besides opening the tip screen, this posts NOTIFICATION_DISMISS, which this fragment also
     * receives and uses to zero the stored counters.
     */
    private void onNotificationClick(View v) {
        InfoTipActivity.start(host, 0);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.NOTIFICATION_DISMISS);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == hintView) {
            autoRefresh();
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity busEntity) {
        switch (busEntity.getEventBusType()) {
            case REFRESH_FEED:
                autoRefresh();
                break;
            case REFRESH_USER:
                // When the current user changes, the user object is swapped into every feed whose
                // author id matches, and the whole list is redrawn once at the end.
                MUser user = AccountManager.getUser();
                if (user == null || user.getId() == null)
                    return;

                if (adapter != null) {
                    List<Feed> list = adapter.getItems();
                    if (!ListUtils.isEmpty(list)) {
                        for (Feed f : list) {
                            if (f != null && f.getUser() != null) {
                                if (user.getId().equals(f.getUser().getId())) {
                                    f.setUser(user);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case SQUARE_LIKE:
            case NOTIFICATION_COMMENT:
            case NOTIFICATION_ALT_ME:
                // Works on a copy of the event's model and sets its count to the sum of the three
                // stored counters; for example, 2 comments + 1 mention + 4 likes gives 7. That
                // copy is saved as JSON and bound to the header.
                Object model = busEntity.getTag();
                if (model != null && model instanceof SquareLikeModel) {
                    SquareLikeModel m = new SquareLikeModel((SquareLikeModel) model);
                    int num = Handler_SharedPreferences.getIntByKey(userKey(KEY_COMMENT))
                            + Handler_SharedPreferences.getIntByKey(userKey(KEY_ALT_ME))
                            + Handler_SharedPreferences.getIntByKey(userKey(KEY_LIKE));
                    m.setNum(num);
                    Handler_SharedPreferences.saveStringByKey(userKey(KEY_NEWS_TIP),
                            JsonUtil.toJson(m));
                    notificationHolder.bindModel(m);

                }
                break;
            case NOTIFICATION_DISMISS:
                // Zeroes all three counters and clears the saved summary. The model already shown
                // is then set to 0 in place rather than replaced.
                Handler_SharedPreferences.saveIntByKey(userKey(KEY_ALT_ME), 0);
                Handler_SharedPreferences.saveIntByKey(userKey(KEY_COMMENT), 0);
                Handler_SharedPreferences.saveIntByKey(userKey(KEY_LIKE), 0);
                Handler_SharedPreferences.saveStringByKey(userKey(KEY_NEWS_TIP), null);

                if (notificationHolder != null && notificationHolder.getItem() != null) {
                    ((SquareLikeModel) notificationHolder.getItem()).setNum(0);
                    notificationHolder.refresh();
                }
                break;
            case NOTIFICATION_DECREASE_HOME_TIPS:
                // Acts only when a model is already shown: it recomputes the badge from the stored
                // counters and saves the updated model again.
                if (notificationHolder != null && notificationHolder.getItem() != null) {
                    int num = Handler_SharedPreferences.getIntByKey(userKey(KEY_COMMENT))
                            + Handler_SharedPreferences.getIntByKey(userKey(KEY_ALT_ME))
                            + Handler_SharedPreferences.getIntByKey(userKey(KEY_LIKE));
                    SquareLikeModel s = (SquareLikeModel) notificationHolder.getItem();
                    s.setNum(num);
                    Handler_SharedPreferences.saveStringByKey(userKey(KEY_NEWS_TIP), JsonUtil.toJson(s));
                    notificationHolder.bindModel(s);
                }

                break;
            case FEED_DEL:
                removeFeed((Feed) busEntity.getTag());
                break;
            case FEED_LIKE:
                replaceFeed((Feed) busEntity.getTag());
                break;
            case FEED_RELAY:
                refresh();
                break;
            case FEED_COMMENT:
                replaceFeed((Feed) busEntity.getTag());
                break;
            case FEED_POST_START:
                // Relies on adapter being the FeedAdapter that buildAdapter returns.
                Feed postFeed = (Feed) busEntity.getTag();
                ((FeedAdapter) adapter).addItem(postFeed, true, 1);
                break;
            case FEED_POST_PROGRESSING:
                Feed result = (Feed) busEntity.getTag();

                // indexOf depends on Feed equality. The list index is shifted by one when
                // converted to an adapter position.
                final int index = adapter.getItems().indexOf(result);

                if (index >= 0) {
                    adapter.notifyItemChanged(index + 1);
                }

                break;
            case FEED_POST_FAILED:
                Feed failedFeed = (Feed) busEntity.getTag();
                ((FeedAdapter) adapter).addItem(failedFeed, true, 1);
                break;
            case REMOVE_COMMENT:
                replaceFeed((Feed) busEntity.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 用新数据替换列表中 activity_id 相同的动态
     */
    private void replaceFeed(Feed feed) {
        final List<Feed> feeds = adapter.getItems();
        if (ListUtils.isEmpty(feeds)) return;

        if (feed != null) {
            for (int i = 0, size = feeds.size(); i < size; i++) {
                Feed obj = feeds.get(i);
                if (obj != null && obj.getActivity_id().equals(feed.getActivity_id())) {
                    feeds.remove(i);
                    feeds.add(i, feed);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 从列表中删除 activity_id 相同的动态
     */
    private void removeFeed(Feed feed) {
        final List<Feed> feeds = adapter.getItems();
        if (ListUtils.isEmpty(feeds)) return;

        if (feed != null) {
            for (int i = 0, size = feeds.size(); i < size; i++) {
                Feed obj = feeds.get(i);
                if (obj != null && obj.getActivity_id().equals(feed.getActivity_id())) {
                    feeds.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * Created lazily from the static feedUrl; onDestroy clears it so a later instance builds a new
     * one.
     */
    private ApiFeed getFeedApi() {
        if (apiFeed == null) {
            apiFeed = new ApiFeed(feedUrl);
        }
        return apiFeed;
    }

    @Override
    protected void requestData(int start) {
        // With no network, the loading state is closed at once so the refresh or load-more
        // indicator does not hang.
        if (!hasNetwork()) {
            finishLoading();
            return;
        }
        // Cancels any request still in flight, so only the latest page's response updates the
        // list.
        BaseApi.cancelRequest(request);

        // Requests 10 feeds starting at start. Page 1 sends empty past ids and query, while later
        // pages send the ids already shown and the query saved from the previous response, along
        // with lastId and nextPageKey from onLoadMore.
        request = getFeedApi().getFeedList(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse baseResponse) {
                onFeedsLoaded((RespFeedList) baseResponse);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isDestroyed) return;
                finishLoading();
            }

            public void onFeedsLoaded(RespFeedList response) {
                if (isDestroyed) return;

                // Reads the URL of the request that just answered, so the next page repeats its
                // parameters.
                updateQueryParams();
                finishLoading();
                // finishLoading has already run, so a response with no data still stops the
                // loading indicator.
                if (response == null
                        || response.getResult() == null
                        || response.getResult().getData() == null)
                    return;

                ArrayList<Feed> feeds = response.getResult().getData().getFeeds();
                // An empty page leaves the list as it is and does not re-enable loading more here.
                if (!AndroidUtils.isEmpty(feeds)) {
                    if (start == 1) {
                        // A first page resets the page counter and replaces the list and banners,
                        // with an empty banner list unbinding them. Pending uploads are then
                        // prepended again, since setItems dropped them.
                        totalCount = 1;
                        ArrayList<BannerModel> banners = response.getResult().getData().getBanners();
                        if (banners != null && !banners.isEmpty() && bannerHolder != null) {
                            bannerHolder.bindBanners(banners);
                        } else if (bannerHolder != null) {
                            bannerHolder.bindBanners(null);
                        }
                        adapter.setItems(feeds);

                        registerUploadListener();
                    } else {
                        adapter.addItems(feeds);
                        // Records the page just appended, so the next onLoadMore asks for start +
                        // 1.
                        totalCount = start;
                    }
                    recyclerView.setEnableLoadingMore(true);
                }
            }
        }, lastId, getFeedType(), start, 10, start == 1 ? "" : getPastIds(), start == 1 ? "" : queryParams, nextPageKey);
    }

    /**
     * 记下本次请求的参数（去掉 past_ids 和 past_query），供加载下一页时使用
     */
    private void updateQueryParams() {
        // Keeps every query pair except past_ids and past_query, joined with '&'. For example,
        // "a=1&past_ids=5,6&b=2" becomes "a=1&b=2", though the order follows the HashMap. A
        // malformed URL leaves queryParams unchanged.
        String url = request.getUrl();
        URL u = null;
        try {
            u = new URL(url);
            Map<String, String> params = parseQuery(u.getQuery());
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!entry.getKey().equals("past_ids") && !entry.getKey().equals("past_query")) {
                    sb.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            queryParams = sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only pairs that split into exactly two parts: "k=v" is kept, while "k=" (trailing
     * empty part dropped by split) and "k=a=b" are skipped. A repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String queryString) {
        String[] params = queryString.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            if (param.split("=").length == 2)
                map.put(param.split("=")[0], param.split("=")[1]);
        }
        return map;
    }

    @Override
    public void refresh() {
        // Clears all paging cursors and hides the new-items hint before the base class reloads.
        lastId = "";
        nextPageKey = "";
        page = 1;
        setNoticeShown(false);
        firstLoad = false;
        hideHint();
        resetLoadState();
        super.refresh();

    }

    /**
     * 上拉加载更多方法
     */
    @Override
    public void onLoadMore() {
        // The next page number follows the last page loaded; for example, after page 2, totalCount
        // is 2 and page becomes 3. The cursors come from the last item's id and distance, and are
        // empty when the list is empty.
        page = totalCount + 1;
        List<Feed> list = adapter.getItems();
        if (!AndroidUtils.isEmpty(list)) {
            lastId = list.get(list.size() - 1).getId();
            nextPageKey = String.valueOf(list.get(list.size() - 1).getDistance());
        } else {
            lastId = "";
            nextPageKey = "";
        }

        super.onLoadMore();
    }

    private void onEmptyHintClick() {
        showHint();
    }

    protected void showHint() {
        // getCountFormat must hold one integer placeholder, which receives newCount.
        String text = String.format(getCountFormat(), newCount);
        countView.setText(text);
        hintView.setVisibility(View.VISIBLE);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintView.getLayoutParams();
        // Animates from the current margin, not from hiddenMargin, so a hide that is cut short
        // reverses smoothly. The run takes 400 ms.
        offsetAnimator = ValueAnimator.ofInt(params.topMargin, 0);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                params.topMargin = value;
                hintView.setLayoutParams(params);
            }
        });
        offsetAnimator.setDuration(400);
        offsetAnimator.start();
    }

    protected void hideHint() {
        newCount = 0;
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintView.getLayoutParams();
        // Mirrors showHint, sliding the view back to hiddenMargin.
        offsetAnimator = ValueAnimator.ofInt(params.topMargin, hiddenMargin);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                params.topMargin = value;
                hintView.setLayoutParams(params);
            }
        });
        offsetAnimator.setDuration(400);
        offsetAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling these fields is what the null checks in restoreCache and the banner callbacks
        // rely on after the fragment is gone.
        apiFeed = null;
        if (bannerHolder != null) {
            bannerHolder.release();
            bannerHolder = null;
        }
        if (adapter != null) {
            adapter.detachHost();
            adapter = null;
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadBanners() {
        // The callbacks check bannerHolder again because onDestroy may null it before the response
        // arrives. An error or an empty result clears the banners.
        if (bannerHolder != null) {
            new ApiBanner(tag).getBanners(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse baseResponse) {
                    onBannersLoaded((RespBanner) baseResponse);
                }

                public void onBannersLoaded(RespBanner response) {
                    if (bannerHolder == null) return;
                    if (response == null
                            || response.getResult() == null
                            || response.getResult().getDatas() == null
                            || response.getResult().getDatas().isEmpty()) {
                        bannerHolder.bindBanners(null);
                        return;
                    }
                    bannerHolder.bindBanners(response.getResult().getDatas());
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (bannerHolder == null) return;
                    bannerHolder.bindBanners(null);
                }
            }, 1);
        }

    }

    private void addDebugNotification() {
        SquareLikeModel model = new SquareLikeModel();
        model.setNum(10);
        MUser user = new MUser();
        user.setId("1000");
        model.setUser(user);
        notificationHolder.bindModel(model);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    public boolean isNoticeShown() {
        return noticeShown;
    }

    /**
     * Posts the feed type along with the tab notice event, so the tab for this feed type can
     * update; refresh calls this with false.
     */
    protected void setNoticeShown(boolean noticeShown) {
        this.noticeShown = noticeShown;
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_SQUARE_TAB_NOTICE, getFeedType());
    }

    private void registerUploadListener() {
        // Pending uploads from FeedUploadManager go to the top of the list through prependFeeds.
        FeedUploadManager.getInstance().loadFeeds(feeds -> prependFeeds(feeds));
    }

    /**
     * Puts the given feeds ahead of the current items and resets the adapter. If the adapter has
     * no list yet, a new one is used.
     */
    void prependFeeds(List feeds) {
        if (AndroidUtils.isEmpty(feeds)) {
            return;
        }

        List<Feed> oldFeeds = adapter.getItems();

        if (oldFeeds == null) {
            oldFeeds = new ArrayList<>();
        }

        oldFeeds.addAll(0, feeds);

        adapter.setItems(oldFeeds);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter == null || AndroidUtils.isEmpty(adapter.getItems())) {
            return;
        }

        // Caches only published feeds (post_status 0) with the current page counter. The max age
        // of 86400000 ms is 24 hours, and restoreCache ignores the data once isFresh fails.
        CacheData cacheData = new CacheData<>(totalCount, filterPublished(adapter.getItems()));

        cacheData.setTimestamp(System.currentTimeMillis());
        cacheData.setMaxAge(86400000);

        DataCacheManager.getInstance().put(getCacheKey(), cacheData);
    }

    private boolean isPosting(Feed feed) {
        // Any nonzero post_status counts as not yet published, matching the zero checks in
        // filterPublished and getPastIds.
        return feed.getPost_status() != 0;
    }

    private ArrayList<Feed> filterPublished(List<Feed> feeds) {
        ArrayList<Feed> published = new ArrayList<>();

        for (Feed feed : feeds) {
            if (feed.getPost_status() == 0) {
                published.add(feed);
            }
        }
        return published;
    }
    public abstract void initAdapter();

    /**
     * 取列表末尾最多 50 条已发布动态的 activity_id，用逗号连接
     */
    protected String getPastIds() {
        String pastIds;
        if (adapter == null || AndroidUtils.isEmpty(adapter.getItems())) {
            pastIds = "";
        } else {
            StringBuilder sb = new StringBuilder();
            List<Feed> feeds = adapter.getItems();

            int maxSize = 50;
            int start;
            int size = feeds.size();

            if (size > maxSize) {
                start = size - maxSize;
            } else {
                start = 0;
            }

            for (int i = size - 1; i >= start; i--) {
                Feed feed = feeds.get(i);
                if (feed.getPost_status() == 0) {
                    sb.append(feed.getActivity_id() + ",");
                }
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            pastIds = sb.toString();
        }

        return pastIds;
    }


    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    public abstract int getFeedType();

    public abstract String getCountFormat();


    @Override
    public String getCacheKey() {
        // The feed type suffix keeps each feed type's cached page separate.
        return super.getCacheKey() + "_" + getFeedType();
    }

    @Override
    public TypeToken getDataType() {
        // Tells the cache loader to rebuild the items as Feed objects.
        return new TypeToken<CacheData<Feed>>() {
        };
    }

    /**
     * Makes each key specific to the account: with user id 42, KEY_LIKE becomes "LUCKY_LIKE42". It
     * returns null when no user is logged in.
     */
    public static String userKey(String key) {
        if (AccountManager.getUser() == null) {
            return null;
        } else {
            return key + AccountManager.getUser().id;
        }
    }
}
