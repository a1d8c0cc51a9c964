/*
 * Runs a single-list user search on top of BaseListActivity. autoRefresh is empty, so nothing
 * loads until the user searches. A search stores the trimmed keyword, sets searchState to 1, shows
 * a progress dialog and requests page 1. requestData cancels any earlier request, calls
 * searchUsers with the keyword and page, and passes the returned list to showData. DataAdapter
 * always adds a header row and one trailing row: a footer, or a placeholder when the list is
 * empty. The placeholder's SearchEmptyHolder reads the static searchState and is blank before a
 * search and shows the search_nothing text after one.
 */
package com.ixronix.lucky.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.util.Handler_System;
import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;

import java.util.ArrayList;

/**
 * 搜索Activity
 */
public class SearchActivity extends BaseListActivity {
    private EditText keywordsView;
    private TextView cancelView;//取消/搜索文字
    private ApiOther api;

    /**
     * The field is static so that the static nested SearchEmptyHolder can read it. It is reset to
     * 0 when the field is cleared and in onDestroy.
     */
    private static int searchState = 0;//0 默认状态，不搜索 1搜索状态
    @Override
    protected BaseViewHolders createAdapter() {
        // Subclasses can supply a different adapter by overriding createDataAdapter.
        return createDataAdapter();
    }

    public static void start(BaseView baseView) {
        baseView.startActivity(new Intent(baseView.getActivity(), SearchActivity.class));
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_search_test;
    }

    @Override
    public void findViews() {
        super.findViews();
        keywordsView = findView(R.id.et_keywords);
        cancelView = findView(R.id.cancel_search);


    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        cancelView.setOnClickListener(mOnClickListener);
        keywordsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null){
                    cancelView.setText(R.string.search_text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    cancelView.setText(R.string.cancel);
                    // Once the text is cleared, the placeholder shows blank text again the next
                    // time it is bound.
                    searchState =0;
                }
            }
        });
        keywordsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    keywordsView.setHint(R.string.input_keywords);
                    keywordsView.setHintTextColor(0xff999999);
                }
            }
        });
        keywordsView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // There is no action check here, so both the down and up events of Enter reach
                // delayClick. The second call's requestData cancels the first call's request.
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    delayClick(cancelView);
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Left empty, so the list stays empty when the screen opens and shows only the header and a
     * blank placeholder.
     */
    @Override
    protected void autoRefresh() {

    }

    @Override
    protected void delayClick(View v) {
        if (v == cancelView){
            if (TextUtils.isEmpty(keywordsView.getText().toString())){
                finish();
            } else{
                Handler_System.closeSoftKeyboard(this);
                // Set before the request so that an empty result makes the placeholder show the
                // search_nothing text.
                searchState = 1;
                keyword = keywordsView.getText().toString().trim();
                showProgress(R.string.loading);
                requestData(1);
            }
        }
    }

    protected DataAdapter createDataAdapter() {
        return new DataAdapter(this);
    }

    /**
     * Creates the ApiOther once, tagged with mVolleyTag, and reuses it for every later request.
     */
    private ApiOther getApi() {
        if (null == api) {
            api = new ApiOther(mVolleyTag);
        }
        return api;
    }

    /**
     * Set only in delayClick and read by requestData for every page, so loading any later page
     * reuses the last searched keyword.
     */
    private String keyword;

    @Override
    protected void requestData(final int page) {
        // Without a network connection no request is sent; finishLoading still runs so that any
        // refresh or load indicator stops.
        if (!hasNetwork()) {
            toastNoNetwork();
            finishLoading();
            return;
        }
        // Cancels any request still in flight before a new one is stored in request, so only the
        // latest search can deliver its data.
        BaseApi.cancelRequest(request);


        request = getApi().searchUsers(new IReqCallback<RespUser>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleResponse(null);
            }

            @Override
            public void deliverResponse(RespUser response) {
                handleResponse(response);
            }

            // Handles both the success path and the error path, where it receives null.
            // hideProgress runs before the isDestroy check, so the dialog is dismissed even when
            // the screen has already closed.
            void handleResponse(RespUser response) {
                hideProgress();
                if (isDestroy) return;

                finishLoading();


                // An error, a null result or a null data list returns without calling showData, so
                // the rows already shown stay as they are.
                if (response == null || response.getResult() == null) {
                    return;
                }

                ArrayList<MUser> datas = response.getResult().getDatas();

                if (datas == null) return;
                       showData(datas, page);
            }
        }, keyword, page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchState = 0;
    }

    protected static class DataAdapter extends BaseRecyclerAdapter {
        public DataAdapter(BaseView host) {
            super(host);
        }

        @Override
        public int getItemCount() {
            // Adds a header and one trailing row to the data size. With no users the count is
            // still 2, which leaves room for the placeholder.
            return size() == 0 ? 2 : size()+2;
        }

        @Override
        public int getItemViewType(int i) {
            // Example: with 3 users the count is 5, so index 0 is the header, indexes 1 to 3 are
            // items and index 4 is the footer. With no users, index 0 is the header and index 1 is
            // the placeholder.
            return i==0?TYPE_HEADER:getItemCount()==2?TYPE_PLACEHOLDER:i==getItemCount()-1?TYPE_FOOTER:TYPE_ITEM;
        }

        @Override
        public BaseViewHolders.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolders.BaseHolder holder;
            LogUtil.log("SearchActivity:viewType "+viewType);
            if(viewType == TYPE_ITEM){
                LogUtil.log("SearchActivity:102");
                // SearchUserHolder inflates item_search_user itself, so parent is not passed to
                // it.
                holder = new SearchUserHolder(host);
            }else if (viewType == TYPE_PLACEHOLDER){
                LogUtil.log("SearchActivity:103");
                holder = new SearchEmptyHolder(host,inflateView(R.layout.item_search_nothing,parent));
            }else{
                holder = super.onCreateViewHolder(parent,viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER){
                return;
            }
            // Binds the placeholder with null, which lets SearchEmptyHolder fill its text from
            // searchState.
            if(viewType == TYPE_PLACEHOLDER){
                LogUtil.log("SearchActivity:设置空值运行了");
                holder.setData(null);
            }
            // A null item is skipped, so the holder keeps whatever it last showed.
            MUser user = (MUser)getItem(position);
            if(user != null){
                holder.setData(user);
            }
        }
    }

    /**
     * Shows one MUser row. A tap opens UserActivity with that user's id.
     */
    private static class SearchUserHolder extends BaseViewHolders.BaseHolder{
        private ImageView avatarView;//头像
        private TextView nameView;//名字
        private TextView introView;//简介
        private ImageView echoIcon;//回声icon
        private TextView sexView;
        private TextView ageView;
        private TextView constellationView;

        public SearchUserHolder(BaseView baseView) {
            super(baseView, inflateItemView(baseView, R.layout.item_search_user));

            avatarView = findView(R.id.search_avatar);
            nameView = findView(R.id.search_name);
            introView = findView(R.id.search_intro);
            echoIcon = findView(R.id.echo_icon);

            sexView = findView(R.id.tv_sex);
            ageView = findView(R.id.tv_age);
            constellationView = findView(R.id.tv_xingzuo);
            itemView.setOnClickListener(itemClickListener);
        }

        /**
         * item stays null until bindUser receives a non-null user, so a tap before that does
         * nothing.
         */
        private View.OnClickListener itemClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (item != null){
                    v.getId();
                    String userId = ((MUser)item).getId();
                    UserActivity.launch(host,userId);
                }
            }
        };

        @Override
        public void setData(Object data) {
            this.bindUser((MUser) data);
        }

        /**
         * A null user only logs, and the views keep their previous content.
         */
        public void bindUser(MUser user){
            if (user != null){
                this.item = user;
                nameView.setText(((MUser) item).getName());
                String intro = ((MUser) item).getIntro();
                // An empty or null intro falls back to the resume_none string.
                String intros = TextUtils.isEmpty(intro)?host.getResources().getString(R.string.resume_none):intro;
                introView.setText(intros);
                // sex equal to 1 shows male; any other value shows female.
                String sexVi = ((MUser)item).sex == 1?host.getResources().getString(R.string.male)
                        :host.getResources().getString(R.string.female);
                sexView.setText(sexVi);
                ageView.setText(user.getAge() + "");
                constellationView.setText(user.getConstellation());
                // The echo icon is visible only when getEcho_user_id is greater than 0. It is
                // hidden otherwise, so a recycled row does not keep the icon from an earlier user.
                if (((MUser)item).getEcho_user_id() >0){
                    echoIcon.setVisibility(View.VISIBLE);
                }else{
                    echoIcon.setVisibility(View.GONE);
                }
                DefaultImages.loadImage(host,avatarView,((MUser)item).getAvatar());
            }else {
                LogUtil.log(getClass().getName()+"  169");
            }
        }
    }

    private static class SearchEmptyHolder extends BaseViewHolders.BaseHolder{
        private TextView emptyView;
        public SearchEmptyHolder(BaseView baseView,View itemView) {
            super(baseView,itemView);
            emptyView = findView(R.id.tv_empty);
        }

        @Override
        public void setData(Object data) {
            this.bindUser((MUser)data);
        }

        /**
         * The user argument is ignored, and the text depends only on searchState. A value other
         * than 0 or 1 leaves the text unchanged.
         */
        public void bindUser(MUser user){
            if (searchState == 0){
                emptyView.setText("");
            }else if (searchState == 1){
                emptyView.setText(R.string.search_nothing);
            }
            LogUtil.log("SearchActivity:  +++"+searchState);
        }
    }
}
