/*
 * Hosts a two-tab search screen with one fragment for users and one for labels, shown in a
 * ViewPager through SearchTabAdapter and linked to a TabLayout. Typing in the keyword field
 * switches the cancel view's text to the search label, and clearing the field switches it back to
 * cancel. Pressing Enter calls delayClick with the cancel view. With empty input delayClick closes
 * the screen; otherwise it hides the keyboard, trims the text and passes it to the search method
 * of the fragment on the selected tab.
 */
package com.ixronix.lucky.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.util.Handler_System;
import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 */
public class Search2Activity extends BaseLuckyActivity {
    private TabLayout tabLayout;
    private SearchTabAdapter tabAdapter;
    private EditText     keywordsView;
    private TextView     cancelView;//取消/搜索文字
    /**
     * The adapter holds this same list object, and its instantiateItem may replace entries after a
     * restore, so delayClick reads the fragments from this list rather than from userFragment and
     * lableFragment. Index 0 holds the user fragment and index 1 the label fragment.
     */
    private List<BaseLuckyFragment> fragments;
    private List<String> titles;
    private ViewPager  viewPager;
    private SearchTypeUserFragment userFragment;
    private SearchTypeLableFragment lableFragment;
    private String keyword ;
    public static void start(BaseView baseView) {
        baseView.startActivity(new Intent(baseView.getActivity(), Search2Activity.class));
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_search;
    }

    @Override
    public void findViews() {
        keywordsView = findView(R.id.et_keywords);
        cancelView = findView(R.id.cancel_search);

        tabLayout = findView(R.id.tl_title);
        viewPager = findView(R.id.vp_content);

    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        userFragment = new SearchTypeUserFragment();
        lableFragment = new SearchTypeLableFragment();
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        fragments.add(userFragment);
        fragments.add(lableFragment);
        titles.add(getResources().getString(R.string.user));
        titles.add(getResources().getString(R.string.tag));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        // Uses the platform FragmentManager because the v13 FragmentPagerAdapter works with
        // android.app fragments.
        tabAdapter = new SearchTabAdapter(getFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabAdapter);
        // Keeps tab selection and page swipes in step. The tab titles come from the adapter's
        // getPageTitle, which reads titles.
        tabLayout.setupWithViewPager(viewPager);
        cancelView.setOnClickListener(mOnClickListener);
        keywordsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit switches the label to search. Clearing the field still ends on cancel,
                // because afterTextChanged runs after this and resets the label when the field is
                // empty.
                if(s != null){
                    cancelView.setText(R.string.search_text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    cancelView.setText(R.string.cancel);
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
                // Only the key-down event triggers a search, so one press of Enter runs one
                // search. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    delayClick(cancelView);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void delayClick(View v) {
        if (v == cancelView){
            // The emptiness check uses the untrimmed text, so input made only of spaces still
            // searches, with an empty keyword after trim.
            if (TextUtils.isEmpty(keywordsView.getText().toString())){
                finish();
            } else{
                Handler_System.closeSoftKeyboard(this);
                keyword = keywordsView.getText().toString().trim();
                // The casts rely on the order set in initialize: position 0 is the user fragment
                // and position 1 the label fragment. Any other position does nothing.
                if (tabLayout.getSelectedTabPosition() == 0){
                    ((SearchTypeUserFragment) fragments.get(0)).search(keyword);
                }else if (tabLayout.getSelectedTabPosition() == 1){
                    ((SearchTypeLableFragment) fragments.get(1)).search(keyword);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
