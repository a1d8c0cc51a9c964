/*
 * Shows topic results on the search screen in two modes, kept in the static searchActive. Before
 * any search, requestData clears the three topic lists, asks for a topic list and wires up the tag
 * layout. The callback puts the first three topics in the base list adapter and the rest in the
 * tag layout, which wraps the same otherTopics list. After search(), requestData hides both of
 * those views and pages through keyword results with showData, which replaces the list on page 1
 * and appends on later pages. onStop clears the lists and goes back to the no-search mode, so the
 * next requestData loads hot topics again.
 */
package com.ixronix.lucky.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.BaseViewHolders.BaseHolder;
import com.common.view.flowlayout.FlowLayout;
import com.common.view.flowlayout.TagAdapter;
import com.common.view.flowlayout.TagFlowLayout;
import com.common.widget.BaseRecyclerView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.api.ApiTopic;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.thing.TopicActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.topic.RespTopic;
import com.ixronix.lucky.bean.topic.RespTopicLists;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.utils.ListUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchTypeLableFragment extends BaseListFragment {

    private String keyword;
    private ApiTopic topicApi;
    private ApiOther otherApi;

    /**
     * Static, so every instance of this fragment shares the mode. Only search() sets it to
     * MODE_SEARCH, and only onStop sets it back to MODE_NONE.
     */
    private static int  searchActive   = 0;
    private static final int    MODE_NONE     = 0;
    private static final int    MODE_SEARCH = 1;

    private TagFlowLayout tagFlowLayout;
    private TagAdapter<Topic> tagAdapter;

    private BaseRecyclerView lableRecyclerView;

    /**
     * allTopics holds the last topic-list response; hotTopics takes its first three entries for
     * the list and otherTopics takes the rest for the tag layout.
     */
    private ArrayList<Topic> allTopics;
    private ArrayList<Topic> hotTopics;
    private ArrayList<Topic> otherTopics;

    /**
     * Static, and read by NothingItemHolder only when a holder is constructed. showData sets it to
     * 1 when a page comes back empty, and nothing in this class sets it back to 0.
     */
    protected static int mEmptyState = 0;

    public static class NothingItemHolder extends BaseHolder<MUser> {

        private TextView emptyView;

        public NothingItemHolder(BaseView view, View itemView) {
            super(view, itemView);
            emptyView = findView(R.id.tv_empty_noti);

            // The text is picked when the holder is created, from the state at that moment: 0
            // gives a blank row and 1 the no-such-label message.
            if (mEmptyState == 0) {
                emptyView.setText("");
            } else if (mEmptyState == 1) {
                emptyView.setText(R.string.search_no_this_lable);
            }
            LogUtil.debug("LableTest:" + mEmptyState);
        }

    }

    public static class TopicListAdapter extends BaseViewHolders {

        public TopicListAdapter(BaseView view) {
            super(view);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type, header and footer included, gets a topic row holder built from
            // item_location_head with no parent.
            return new SearchLableItemHolder(host, inflateView(R.layout.item_location_head, null));
        }
    }

    public static class SearchLableItemHolder extends BaseHolder {

        private CircleImageView avatarImage;
        private TextView        tagNameView;
        private TextView        activityCountView;

        @Override
        public void setData(Object data) {
            bindTopic(((Topic) data));
        }

        public SearchLableItemHolder(BaseView view, View itemView) {
            super(view, itemView);
            avatarImage = ((CircleImageView) findView(R.id.iv_fragment_cicler_image));
            tagNameView = ((TextView) findView(R.id.tv_tag_name));
            activityCountView = findView(R.id.tv_topic_activity_count);

            // clickListener is a field initializer, so it is already assigned when the constructor
            // body reaches this line.
            itemView.setOnClickListener(clickListener);
        }

        public void bindTopic(Topic topic) {

            if (topic != null) {
                // Keeping the topic in item lets the click listener open the topic this row last
                // showed.
                item = topic;

                String tag_name = ((Topic) item).getTagName();
                if (!TextUtils.isEmpty(tag_name)) {
                    tagNameView.setText(tag_name);
                }

                // Joining the count to an empty string gives text such as "12" that is never
                // empty, so the count line is always filled in.
                String act_count = "" + ((Topic) item).getActivity_count();
                if (!TextUtils.isEmpty(act_count)) {
                    activityCountView.setText(String.format(host.getResources().getString(R.string.search_lable_item_count), act_count));
                }

                String url = ((Topic) item).getPic();
                // With no picture URL, loadImage is skipped and avatarImage is left as it was.
                if (!TextUtils.isEmpty(url)) {
                    loadImage(avatarImage, url);
                }

            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicActivity.openTopic(host, ((Topic) item));
            }
        };

    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // setupLableRecyclerView uses both lableRecyclerView and adapter, so both must already be
        // set when this runs.
        setupLableRecyclerView();

    }

    /**
     * Stores the keyword, switches to search mode and reloads from page 1, so a new keyword
     * replaces the old list instead of adding to it.
     */
    public void search(String keywod) {
        this.keyword = keywod;
        searchActive = MODE_SEARCH;
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        if (searchActive == MODE_NONE) {
            lableRecyclerView.setVisibility(View.VISIBLE);
            tagFlowLayout.setVisibility(View.VISIBLE);
            clearTopicLists();
            // The hot topics are asked for with order 2. The callback then passes page 1 to
            // showData, so the list is replaced.
            loadHotTopics(2);//加载最热话题
            // Runs right after the request is sent, building tagAdapter over the otherTopics list
            // that loadHotTopics just created; the response callback later fills that list and
            // calls notifyDataChanged.
            setupTagFlowLayout();
        } else {
            hideResults();
            loadSearchResults(page);//加载搜索结果
        }
    }

    @Override
    public void findViews() {
        super.findViews();

        tagFlowLayout = findView(R.id.hot_tag_flowlayout);
        lableRecyclerView = findView(R.id.rv_lable_recyclerview);
    }

    @Override
    public int contentViewRes() {
        return R.layout.fragment_search_user;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the lists and resetting the static mode means the next requestData starts from
        // the hot topics, not the last search.
        clearTopicLists();
        searchActive = MODE_NONE;
    }

    private void setupLableRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(host.getActivity());
        lableRecyclerView.setLayoutManager(layoutManager);
        // The same adapter that showData fills is attached here, so both hot topics and search
        // results go into it.
        lableRecyclerView.setAdapter(adapter);
    }

    @Override
    protected BaseViewHolders createAdapter() {
        return new CircleItemAdapter(host);
    }

    public static class CircleItemAdapter extends BaseRecyclerAdapter {

        public CircleItemAdapter(BaseView host) {
            super(host);
        }

        @Override
        public int getItemCount() {
            // Adds one row each for the header and the footer; with no data the two rows are the
            // header and the empty placeholder. For 3 topics the count is 5.
            return size() == 0 ? 2 : size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With no data, position 1 becomes the placeholder rather than the footer, because
            // getItemCount() is 2. With three topics, positions 1 to 3 are items and position 4 is
            // the footer.
            return position == 0
                    ? TYPE_HEADER
                    : getItemCount() == 2 ? TYPE_PLACEHOLDER : position == getItemCount() - 1
                            ? TYPE_FOOTER
                            : TYPE_ITEM;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only items and the placeholder get holders of their own; header and footer types go
            // to the base adapter.
            return viewType == TYPE_ITEM
                    ? new SearchLableItemHolder(host, inflateView(R.layout.item_search_lable_list, parent))
                    : viewType == TYPE_PLACEHOLDER ? new NothingItemHolder(host, inflateView(R.layout.item_search_nothing, parent))
                            :super.onCreateViewHolder(parent, viewType);
        }
        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            int type = getItemViewType(position);

            // Header and footer rows get no data here.
            if (type == TYPE_FOOTER||type== TYPE_HEADER) {
                ;
            } else {
                if (type == TYPE_PLACEHOLDER) {
                    // The placeholder first gets null; getItem is still tried for it, and a null
                    // result leaves it as it is.
                    holder.setData(null);
                }
                Topic data = (Topic) getItem(position);

                if (data != null) {
                    holder.setData(data);
                }
            }

        }

    }

    public ApiTopic getTopicApi() {
        if (topicApi == null) {
            // Created on first use and then reused, so every request from this fragment goes
            // through one ApiTopic.
            topicApi = new ApiTopic(tag);
        }
        return topicApi;
    }

    private ApiOther getOtherApi() {
        if (otherApi == null) {
            otherApi = new ApiOther(getTag());
        }
        return otherApi;
    }

    public void hideResults() {
        lableRecyclerView.setVisibility(View.GONE);
        tagFlowLayout.setVisibility(View.GONE);
    }

    public void loadSearchResults(final int page) {

        // Without network the loading indicator is ended and no request is made.
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        // Only one request is in flight at a time; a new search drops the response of any earlier
        // one. A failed request only ends the loading and leaves the list as it was.
        BaseApi.cancelRequest(request);
        // The page size is 15.
        request = getOtherApi().searchTopics(new IReqCallback<RespTopic>() {

            @Override
            public void deliverResponse(RespTopic topic) {
                hideProgress();
                if (!isDestroyed) {

                    finishLoading();
                    if (topic != null) {
                        BaseResult<Topic> result = topic.getResult();
                        if (result != null) {
                            if (result.getDatas() != null) {
                                ArrayList<Topic> topics = result.getDatas();
                                // page is passed on so that page 1 replaces the list and later
                                // pages add to it.
                                showData(topics, page);
                            }
                        }
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError e) {
                hideProgress();
                if (!isDestroyed) {
                    finishLoading();
                }
            }
        }, keyword, page, 15);
    }

    public void loadHotTopics(final int order) {

        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        // New lists are made before the request, so the setupTagFlowLayout call that follows in
        // requestData gives this otherTopics object to the tag adapter.
        otherTopics = new ArrayList<>();
        hotTopics = new ArrayList<>();

        BaseApi.cancelRequest(request);
        request = getTopicApi().getTopicList(new IReqCallback<RespTopicLists>() {

            @Override
            public void deliverResponse(RespTopicLists topic) {
                if (!isDestroyed) {
                    hideProgress();
                    // Clearing first empties the shared lists, so a second response does not
                    // double the tags.
                    clearTopicLists();
                    finishLoading();
                    if (topic != null && topic.getResult() != null && topic.getResult().getDatas() != null) {
                        allTopics = topic.getResult().getDatas();
                        for (int i = 0; i < allTopics.size(); i++) {
                            Topic item = allTopics.get(i);

                            // Each topic gets status 1 before it is sorted into a list.
                            item.setStatus(1);
                            // With 5 topics, indices 0 to 2 go to hotTopics and indices 3 and 4
                            // become tags.
                            if (i < 3) {//前三个话题
                                hotTopics.add(item);
                            } else {
                                otherTopics.add(item);
                            }
                        }
                        // Page 1 makes showData replace the list with the hot topics.
                        showData(hotTopics, 1);
                        // Redraws the tags from otherTopics, the same list object the adapter was
                        // built with.
                        tagAdapter.notifyDataChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                if (!isDestroyed) {
                    hideProgress();
                    finishLoading();
                }
            }
        }, order, 1);
    }

    private void setupTagFlowLayout() {
        TextView item = (TextView) inflateView(R.layout.item_hot_tag);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthMeasureSpec, heightMeasureSpec);
        tagAdapter = new TagAdapter<Topic>(otherTopics) {

            @Override
            public View getView(FlowLayout parent, int position, Topic data) {
                // Each tag view is built by the topic itself.
                return data.getTagView(host, true);
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new com.common.view.flowlayout.TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes otherTopics, which holds topics in the same order as the tags.
                Topic topic = otherTopics.get(position);
                if (topic != null) {
                    TopicActivity.openTopic(host, topic);
                }
                return false;
            }
        });
        // Runs before the response arrives, so the tags start out empty; clearing in place keeps
        // the list object the adapter holds.
        clearTopicLists();//清空otherTopics hotTopics allTopics
    }

    @Override
    protected void showData(ArrayList data, int page) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        finishLoading();

        // An empty page turns off loading more and sets mEmptyState, so a placeholder created
        // after this shows the no-label text.
        if (AndroidUtils.isEmpty(data)) {
            recyclerView.setEnableLoadingMore(false);
            mEmptyState = 1;
        } else {
            recyclerView.setEnableLoadingMore(true);
        }

        if (page == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        // Stores the next page to ask for: after page 1 is shown, the next load asks for page 2.
        this.page = page + 1;
    }

    /**清空话题列表*/
    private void clearTopicLists() {
        // The lists are cleared in place, not replaced, because tagAdapter holds the otherTopics
        // object itself.
        if (!ListUtils.isEmpty(allTopics)) {
            allTopics.clear();
        }
        if (!ListUtils.isEmpty(hotTopics)) {
            hotTopics.clear();
        }
        if (!ListUtils.isEmpty(otherTopics)) {
            otherTopics.clear();
        }
    }

}
