/*
 * Lists topics that match a keyword, as a list fragment. setKeyword stores the keyword and loads
 * page 1 at once, and any later requestData call reuses it. requestData cancels any earlier
 * request, asks searchTopics for pages of 15, and passes the result list to showData.
 * CircleItemAdapter shows a header, the topic rows and a footer, or a header and a placeholder
 * when there are no topics. It borrows its row holders from SearchTypeLableFragment and
 * SearchTypeUserFragment.
 */
package com.ixronix.lucky.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.bean.topic.RespTopic;
import com.ixronix.lucky.bean.topic.Topic;

import java.util.ArrayList;

public class SearchLableResultFragment extends BaseListFragment {
    private ApiOther api;
    private String keyword;
    private CircleItemAdapter circleItemAdapter;
    @Override
    public int contentViewRes() {
        return R.layout.fragment_common_header;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }

    /**
     * Each call replaces the keyword and restarts from page 1.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        requestData(1);
    }

    /**
     * Creates one ApiOther tagged with the fragment's tag and returns the same instance on every
     * later call.
     */
    private ApiOther getPageName() {
        if (null == api) {
            api = new ApiOther(getTag());
        }
        return api;
    }

    @Override
    protected void requestData(final int page) {
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        BaseApi.cancelRequest(request);
        // The last argument, 15, is the page size passed to searchTopics.
        request = getPageName().searchTopics(new IReqCallback<RespTopic>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleTopics(null);
            }

            @Override
            public void deliverResponse(RespTopic response) {
                handleTopics(response);
            }

            void handleTopics(RespTopic topics) {
                // Dismisses the progress dialog before the isDestroyed check, so it closes even
                // after the fragment is gone.
                hideProgress();
                if (isDestroyed) {
                    return;
                }
                finishLoading();

                // A null response, which is also what the error path passes in, or a missing
                // result or data list returns without showData, so the current rows stay.
                if (topics == null) {
                    return;
                }
                BaseResult<Topic> result = topics.getResult();
                if (result == null || result.getDatas() == null) {
                    return;
                }
                ArrayList<Topic> list = result.getDatas();
                    showData(list, page);
            }
        }, keyword, page, 15);
    }

    @Override
    protected BaseViewHolders createAdapter() {
        // The adapter is built once and the same instance is returned on every later createAdapter
        // call.
        if (circleItemAdapter == null) {
            circleItemAdapter = new CircleItemAdapter(host);
        }
        return circleItemAdapter;
    }

    public static class CircleItemAdapter extends BaseRecyclerAdapter {
        public CircleItemAdapter(BaseView baseView) {
            super(baseView);
        }

        @Override
        public int getItemCount() {
            // For example, 3 topics give 5 rows: 0 is the header, 1 to 3 are topics and 4 is the
            // footer. No topics give 2 rows, the header and the placeholder.
            return size() == 0 ? 2 : size() + 2;
        }

        @Override
        public int getItemViewType(int i) {
            return i == 0 ? TYPE_HEADER : getItemCount() == 2 ? TYPE_PLACEHOLDER : i == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public BaseViewHolders.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolders.BaseHolder holder = null;
            if (viewType == TYPE_ITEM) {
                holder = new SearchTypeLableFragment.SearchLableItemHolder(host, inflateView(R.layout.item_location_head, parent));
            } else if (viewType == TYPE_PLACEHOLDER) {
                holder = new SearchTypeUserFragment.NothingItemHolder(host, inflateView(R.layout.item_mes_tip, parent));
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER) {
                return;
            }
            if (viewType == TYPE_PLACEHOLDER) {
                // The placeholder is bound with null so that NothingItemHolder can fill it without
                // a topic.
                holder.setData(null);
            }
            Topic topic = (Topic) getItem(position);
            if (topic != null) {
                holder.setData(topic);
            }
        }
    }
}
