/*
 * Lists users who match a keyword, one page at a time, on the search screen. search() stores the
 * keyword, sets the shared static mEmptyState to 1 and asks for page 1. requestData sends the
 * query after cancelling any earlier one, and showData replaces the list on page 1 or appends on
 * later pages. SearchUserAdapter shows a header, then users and a footer, or a single empty row
 * when there are no users, and that row's text depends on mEmptyState. onDestroy sets mEmptyState
 * back to 0, so the empty row stays blank until the next search.
 */
package com.ixronix.lucky.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.BaseViewHolders.BaseHolder;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;

import java.util.ArrayList;

public class SearchTypeUserFragment extends BaseListFragment {

    private String keyword;

    private ApiOther otherApi;

    /**
     * Static, so it is shared with the static holder and adapter classes: 0 makes the empty row
     * blank, and 1 shows the no-results text.
     */
    protected static int mEmptyState = 0;

    private ApiOther getOtherApi() {
        if (otherApi == null) {
            // Created on first use and then reused for every search from this fragment.
            otherApi = new ApiOther(tag);
        }
        return otherApi;
    }

    public void search(String keywod) {
        this.keyword = keywod;
        // From the first search on, an empty result reads as no match instead of a blank row.
        mEmptyState = 1;
        requestData(1);
    }

    @Override
    public int contentViewRes() {
        return R.layout.refresh_list;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }

    @Override
    protected void requestData(final int page) {
        // Without network the indicator is ended and nothing is sent.
        if (!hasNetwork()){
            toastNoNetwork();
            finishLoading();
            return;
        }
        // Cancelling the last request keeps responses from searches typed earlier from mixing into
        // the current list. Errors only end the loading indicator.
        BaseApi.cancelRequest(request);
        request = getOtherApi().searchUsers(new IReqCallback<RespUser>() {

            @Override
            public void deliverResponse(RespUser result) {
                if (!isDestroyed) {
                    finishLoading();
                    if (result != null && result.getResult() != null) {
                        ArrayList<MUser> users = result.getResult().getDatas();
                        if (users != null) {
                            // page goes along so that page 1 replaces the list and later pages add
                            // to it.
                            showData(users, page);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                if (!isDestroyed) {
                    finishLoading();
                }
            }
        }, keyword, page);
    }

    @Override
    protected void showData(ArrayList data, int page) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        finishLoading();
        // An empty page stops loading more, but the list is still set, so an empty page 1 leaves
        // only the header and the empty row.
        if (AndroidUtils.isEmpty(data)) {
            recyclerView.setEnableLoadingMore(false);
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

    @Override
    protected BaseViewHolders createAdapter() {
        return new SearchUserAdapter(host);
    }

    private static class SearchUserItemHolder extends BaseHolder {

        private ImageView avatarImage;
        private TextView nameView;
        private TextView introView;
        private ImageView echoIcon;
        private TextView sexView;
        private TextView ageView;
        private TextView constellationView;

        @Override
        public void setData(Object data) {
            bindUser((MUser) data);
        }

        public SearchUserItemHolder(BaseView view, View itemView) {
            super(view, itemView);

            avatarImage = findView(R.id.search_avatar);
            nameView = findView(R.id.search_name);
            introView = findView(R.id.search_intro);
            echoIcon = findView(R.id.echo_icon);
            sexView = findView(R.id.tv_sex);
            ageView = findView(R.id.tv_age);
            constellationView = findView(R.id.tv_xingzuo);

            itemView.setOnClickListener(clickListener);
        }

        public void bindUser(MUser user) {
            if (user != null) {
                // Keeping the user in item lets the click listener open the profile this row last
                // showed.
                item = user;
                nameView.setText(((MUser) item).getName());

                String intro = ((MUser) item).getIntro();
                if (TextUtils.isEmpty(intro)) {
                    intro = host.getResources().getString(R.string.resume_none);
                }
                introView.setText(intro);
                String sex;
                // Only sex 1 counts as male; any other value, 0 included, gets the female label
                // and background.
                if (((MUser) item).sex == 1) {
                    sex = host.getResources().getString(R.string.male);
                    sexView.setBackgroundResource(R.drawable.background_male);
                } else {
                    sex = host.getResources().getString(R.string.female);
                    sexView.setBackgroundResource(R.drawable.background_female);
                }
                sexView.setText(sex);
                sexView.setTextColor(Color.WHITE);
                ageView.setText(String.format(host.getResources().getString(R.string.user_age), user.getAge()));
                constellationView.setText(user.getConstellation());

                // The icon shows only for a positive echo user id and is hidden otherwise, so a
                // reused row does not keep it.
                if (((MUser) item).getEcho_user_id() > 0) {
                    echoIcon.setVisibility(View.VISIBLE);
                } else {
                    echoIcon.setVisibility(View.GONE);
                }
                loadImage(avatarImage, ((MUser) item).getAvatar());
            }
        }

        /**
         * Built as a field initializer, so it exists before the constructor attaches it to the
         * row; clicks arrive through onSingleClick.
         */
        private View.OnClickListener clickListener = new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // item is set only by bindUser, so a row that was never bound opens nothing.
                if (item != null) {
                    int id = v.getId();
                    String userId = ((MUser) item).getId();
                    UserActivity.launch(host, userId);
                }
            }
        };
    }

    public static class NothingItemHolder extends BaseHolder<MUser> {

        public TextView emptyView;

        public NothingItemHolder(BaseView view, View itemView) {
            super(view, itemView);
            emptyView = findView(R.id.tv_empty_noti);

            // Sets the first text from the state at creation time; onBindViewHolder sets it again
            // on each bind.
            if (mEmptyState == 0) {
                emptyView.setText("");
            } else if (mEmptyState == 1) {
                emptyView.setText(R.string.search_nothing);
            }
        }

    }

    public static class SearchUserAdapter extends BaseRecyclerAdapter {
        public SearchUserAdapter(BaseView host) {
            super(host);
        }

        @Override
        public int getItemCount() {
            // Adds one row each for the header and the footer, or the header and the empty row
            // when there are no users; 4 users give 6 rows.
            return size() == 0 ? 2 : size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With no data, position 1 is the empty row. Otherwise the last position is the
            // footer, and the rows between are users.
            return position == 0
                    ? TYPE_HEADER
                    : getItemCount() == 2 ? TYPE_PLACEHOLDER : position == getItemCount() - 1
                            ? TYPE_FOOTER
                            : TYPE_ITEM;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_ITEM
                    ? new SearchUserItemHolder(host, inflateView(R.layout.item_search_user, parent))
                    : viewType == TYPE_PLACEHOLDER ? new NothingItemHolder(host, inflateView(R.layout.item_search_nothing, parent))
                            :  super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            int type = getItemViewType(position);

            if (type == TYPE_FOOTER || type == TYPE_HEADER) {
                ;
            } else {
                if (type == TYPE_PLACEHOLDER) {
                    holder.setData(null);
                    // The text is set again on every bind, not only when the holder is created, so
                    // a reused empty row follows the current mEmptyState.
                    TextView emptyView = holder.itemView.findViewById(R.id.tv_empty_noti);

                    if (mEmptyState == 0) {
                        emptyView.setText("");
                    } else if (mEmptyState == 1) {
                        emptyView.setText(R.string.search_nothing);
                    }
                    LogUtil.debug("UserFragmentTest:mFlag==" + mEmptyState);
                }
                // getItem is tried for every row that is neither header nor footer, and only a
                // non-null result is bound.
                MUser data = (MUser) getItem(position);
                if (data != null) {
                    holder.setData(data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared static makes the next instance show a blank empty row until
        // search() runs.
        mEmptyState = 0;
    }
}
