/*
 * Runs the topic screen as a paged list, with the topic header as the adapter's first view. When a
 * Topic is passed in, the header is filled at once. Every later reply refreshes the header, adds
 * the tabs once and hands its feeds to showData. The method field, set through the tabs, is sent
 * with every request together with a cursor taken from the last feed already in the adapter.
 * Switching to the nearby method turns the list into a two-column grid with DisItemDecoration
 * spacing; every other method uses a single column.
 */
package com.ixronix.lucky.app.ui.thing;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.common.view.HeaderGridLayoutManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiTopic;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.thing.ThingTab;
import com.ixronix.lucky.bean.topic.RespTopicInfo;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.bean.topic.TopicInfo;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页: the topic's cover, name, post count and its button (publish into the topic, or the
 * topic's own route), then the topic's feeds under the tabs the server gives. The nearby tab is a
 * two-column grid, the others are feed lists.
 */
public class TopicActivity extends BaseListActivity {

    private String topicId;
    /**
     * The latest reply that carried topic info. The join button does nothing until such a reply
     * has arrived.
     */
    private TopicInfo topicInfo;
    /**
     * Sent with every request. It starts at METHOD_NEW and changes only through selectMethod.
     */
    private int method = ApiTopic.METHOD_NEW;
    private ApiTopic topicApi;

    private View headerView;
    private ImageView coverView;
    private TextView nameView, countView, joinView;
    private TabLayout tabLayout;
    /**
     * Kept so that selectMethod can switch the span count between 1 and 2 without replacing the
     * layout manager.
     */
    private HeaderGridLayoutManager gridManager;
    /**
     * Made once, and attached to the list only while the nearby grid is shown.
     */
    private DisItemDecoration itemDecoration;

    /**
     * Passing the Topic lets initialize fill the header before the first reply; the id still goes
     * under STRING_EXTRA for the requests.
     */
    public static void openTopic(BaseView baseView, Topic topic) {
        Intent intent = new Intent(baseView.getActivity(), TopicActivity.class);
        intent.putExtra(STRING_EXTRA, topic.getId());
        intent.putExtra(DATA_EXTRA, topic);
        baseView.startActivity(intent);
    }

    /**
     * Only the id is passed, so the header stays empty until the first reply with topic info
     * arrives.
     */
    public static void openTopicById(BaseView baseView, String topicId) {
        Intent intent = new Intent(baseView.getActivity(), TopicActivity.class);
        intent.putExtra(STRING_EXTRA, topicId);
        baseView.startActivity(intent);
    }

    @Override
    public void getExtras(Bundle extras) {
        // With no extras, topicId stays null and is sent as null.
        if (extras != null) {
            topicId = extras.getString(STRING_EXTRA);
        }
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_topic;
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // The header views bound below are assigned in createAdapter and must already exist here,
        // so the base setup runs first.
        super.initialize(savedInstanceState);
        Topic topic = (Topic) getIntent().getSerializableExtra(DATA_EXTRA);
        if (topic != null) {
            bindTopic(topic);
        }
        joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a reply with topic info has arrived are ignored.
                if (topicInfo != null && topicInfo.getInfo() != null) {
                    LuckyUtils.openTopic(TopicActivity.this, topicInfo);
                }
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Starts with one column; selectMethod later switches the span count on this same manager.
        gridManager = new HeaderGridLayoutManager(this, 1);
        return gridManager;
    }

    @Override
    protected BaseViewHolders createAdapter() {
        // The header is inflated here and every header view field is taken from it, so this must
        // run before bindTopic, bindTabs or the join listener use those fields.
        headerView = inflateView(R.layout.header_topic);
        coverView = headerView.findViewById(R.id.iv_cover);
        nameView = headerView.findViewById(R.id.tv_title);
        countView = headerView.findViewById(R.id.tv_count);
        joinView = headerView.findViewById(R.id.v_join);
        tabLayout = headerView.findViewById(R.id.tab);
        DataTypedAdapter adapter = new DataTypedAdapter(this);
        // Starts in feed mode to match the default method; selectMethod changes the mode together
        // with the span count.
        adapter.setMode(DataTypedAdapter.TYPE_FEED);
        adapter.addHeaderView(headerView);
        itemDecoration = new DisItemDecoration();
        return adapter;
    }

    /**
     * Created lazily with mVolleyTag on first use, then reused for every later request.
     */
    private ApiTopic getTopicApi() {
        if (topicApi == null) {
            topicApi = new ApiTopic(mVolleyTag);
        }
        return topicApi;
    }

    @Override
    protected void requestData(final int page) {
        // Without a network, loading ends at once and no request is sent.
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        // The previous request is passed to BaseApi.cancelRequest before a new one replaces it in
        // request, so only the newest request is meant to deliver into the list.
        BaseApi.cancelRequest(request);
        // Page 1 starts without a cursor; later pages go on from the last feed shown (its id, or
        // its distance on the nearby tab).
        String lastId = null;
        float distance = 0;
        List<Feed> shown = ((DataTypedAdapter) adapter).getItems();
        // Example: for page 3 with 20 feeds shown, the 20th feed's id and distance are sent. On
        // page 1, or with an empty list, null and 0 are sent.
        if (page > 1 && shown != null && !shown.isEmpty()) {
            Feed last = shown.get(shown.size() - 1);
            lastId = last.getId();
            distance = last.getDistance();
        }
        request = getTopicApi().getTopicInfo(new IReqCallback<RespTopicInfo>() {
            @Override
            public void deliverResponse(RespTopicInfo response) {
                if (isDestroy) {
                    return;
                }
                // finishLoading runs before the reply is checked, so a reply with no data still
                // reaches it.
                finishLoading();
                TopicInfo info = response == null || response.getResult() == null ? null
                        : response.getResult().getData();
                if (info != null) {
                    // A reply without topic info keeps the current header and tabs, but its feeds
                    // are still shown.
                    if (info.getInfo() != null) {
                        topicInfo = info;
                        bindTopic(info.getInfo());
                        bindTabs(info.getTab());
                    }
                    // A missing feed list is passed to showData as an empty list, never as null.
                    showData(info.getFeeds() == null ? new ArrayList<Feed>() : info.getFeeds(), page);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only ends the loading state; the list keeps the feeds it already had.
                if (!isDestroy) {
                    finishLoading();
                }
            }
        }, topicId, method, lastId, distance);
    }

    private void bindTopic(Topic topic) {
        // The name goes into both the toolbar and the header.
        mToolbar.setTitleText(topic.getName());
        nameView.setText(topic.getName());
        countView.setText(getString(R.string.topic_activity_count, topic.getActivity_count()));
        // The big picture is preferred. TextUtils.isEmpty treats null the same as an empty string,
        // so in either case the cover falls back to pic.
        loadImage(coverView, TextUtils.isEmpty(topic.getPic_big()) ? topic.getPic() : topic.getPic_big());
        // An empty or null button text keeps whatever text the join view already shows.
        if (!TextUtils.isEmpty(topic.getButton_text())) {
            joinView.setText(topic.getButton_text());
        }
    }

    /**
     * The tabs come with the first answer and are added once; a tab's id is the request method.
     */
    private void bindTabs(ArrayList<ThingTab> tabs) {
        // The tab count check makes every later reply skip this method, so tabs are never added
        // twice and the listener is registered once.
        if (tabs == null || tabs.isEmpty() || tabLayout.getTabCount() > 0) {
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        for (ThingTab tab : tabs) {
            // Tab ids must be decimal integers; Integer.valueOf throws NumberFormatException
            // otherwise.
            int tabMethod = Integer.valueOf(tab.getId());
            // The tab whose id matches the current method is selected as it is added.
            tabLayout.addTab(tabLayout.newTab().setText(tab.getName()).setTag(tabMethod), tabMethod == method);
        }
        // The listener is registered after the tabs are added, so selecting the starting tab
        // inside addTab does not call selectMethod and send a second request.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectMethod((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void selectMethod(int newMethod) {
        method = newMethod;
        DataTypedAdapter dataAdapter = (DataTypedAdapter) adapter;
        // The decoration is removed first in every case. Choosing nearby twice therefore never
        // adds it twice, and leaving nearby drops it.
        recyclerView.removeItemDecoration(itemDecoration);
        if (method == ApiTopic.METHOD_NEARBY) {
            gridManager.setSpanCount(2);
            recyclerView.addItemDecoration(itemDecoration);
            dataAdapter.setMode(DataTypedAdapter.TYPE_HOTS_CELL);
        } else {
            gridManager.setSpanCount(1);
            dataAdapter.setMode(DataTypedAdapter.TYPE_FEED);
        }
        // The old feeds are cleared before page 1 is requested, so the previous tab's feeds are
        // not shown in the new mode while page 1 loads.
        dataAdapter.setItems(new ArrayList<Feed>());
        requestData(1);
    }

    /**
     * Spacing of the two-column cells: a full gap on the outer edges and half a gap on each side of
     * the middle, so both columns of DataTypedAdapter's square cells fit the screen. The header
     * (position 0) and the footer (last) get none.
     */
    public static class DisItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 8dp converted to pixels once for each decoration instance.
         */
        private final int gap = AppContext.dpToPx(8.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // NO_POSITION (-1), the header at position 0 and the last item all get zero offsets.
            if (position <= 0 || position >= state.getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else if ((position & 1) == 1) {
                outRect.set(gap, 0, gap / 2, gap);
            } else {
                outRect.set(gap / 2, 0, gap, gap);
            }
        }
    }
}
