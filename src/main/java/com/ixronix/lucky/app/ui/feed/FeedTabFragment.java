/*
 * Hosts three feed pages — nearby, all and friend circle — in a ViewPager bound to a TabLayout,
 * with a custom TabView for each tab. initialize builds the adapter and tabs, picks the start tab
 * from the server version's plaza setting, and shows the avatar of the last stored friend post on
 * the friend tab. Event-bus messages toggle the all tab's dot and set or clear the friend-tab
 * avatar. Tapping the tab that is already selected scrolls its page to the top instead of
 * switching. tabViews is filled in tab order by createTabView, so its indexes match the TAB_
 * constants only after initialize has run.
 */
package com.ixronix.lucky.app.ui.feed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.PushSquarePublish;
import com.ixronix.lucky.bean.message.SquareLikeModel;
import com.ixronix.lucky.bean.message.SquarePublishModel;
import com.ixronix.lucky.widget.TabView;

import java.util.ArrayList;

public class FeedTabFragment extends BaseLuckyFragment {

    /**
     * These values are at once pager positions, indexes into tabViews and indexes into the
     * adapter's fragment array.
     */
    public static final int TAB_NEARBY = 0;
    public static final int TAB_ALL = 1;
    public static final int TAB_FRIEND_CIRCLE = 2;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FeedPagerAdapter pagerAdapter;
    private ArrayList<TabView> tabViews;
    private int pendingTab = TAB_NEARBY;
    private int selectedTab = TAB_NEARBY;

    public static FeedTabFragment newInstance(SquareLikeModel data) {
        return new FeedTabFragment();
    }

    @Override
    public int contentViewRes() {
        return R.layout.fragment_square_tab_layout;
    }

    @Override
    public void findViews() {
        viewPager = findView(R.id.vp_view);
        tabLayout = findView(R.id.TabLayout);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        pagerAdapter = new FeedPagerAdapter(getFragmentManager());
        // With three pages, a limit of 2 keeps every page alive, so each page's notice state
        // survives switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // This creates one tab per adapter page. The adapter supplies no titles, so the loop below
        // sets both the custom view and the text.
        tabLayout.setupWithViewPager(viewPager);

        int tabCount = tabLayout.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // createTabView appends to tabViews, which is why index i here matches tabViews.get(i)
            // later.
            tab.setCustomView(createTabView(i));
            tab.setText(getTabTitle(i));
        }

        if (ApiSystem.getVersion() != null && ApiSystem.getVersion().getPlaza_list() != null) {
            // Maps the server setting onto a tab index: method 0 gives tab 1 (all), 1 gives 2
            // (friend circle), and 2 wraps to 0 (nearby). Without a setting, the nearby tab stays
            // selected.
            selectedTab = (ApiSystem.getVersion().getPlaza_list().method + 1) % 3;
        }
        tabLayout.getTabAt(selectedTab).select();

        // The custom TabViews carry their own selected state, so it is set by hand to match the
        // chosen tab.
        for (int i = 0; i < tabCount; i++) {
            if (i == selectedTab) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }

        updateFriendTabAvatar();
    }

    /**
     * Reads the persisted friend-post push: a stored post whose user has an avatar shows that
     * avatar on the tab, and no stored push hides the icon.
     */
    private void updateFriendTabAvatar() {
        // The friend tab avatar shows the latest stored friend post.
        TabView friendCircleTab = tabViews.get(TAB_FRIEND_CIRCLE);
        PushSquarePublish pushSquarePublish = FriendUtils.getFeed();
        if (pushSquarePublish != null && pushSquarePublish.getData() != null) {
            SquarePublishModel model = (SquarePublishModel) pushSquarePublish.getData().getMessage();
            if (model != null && model.getUser() != null && model.getUser().getAvatar() != null) {
                loadImage(friendCircleTab.iconView, model.getUser().getAvatar());
                friendCircleTab.iconView.setVisibility(View.VISIBLE);
            }
        } else {
            friendCircleTab.iconView.setImageResource(0);
            friendCircleTab.iconView.setVisibility(View.GONE);
        }

    }

    /**
     * Only shows a new avatar; a missing avatar leaves the icon as it was.
     */
    private void updateFriendTab(SquarePublishModel event) {
        TabView friendCircleTab = tabViews.get(TAB_FRIEND_CIRCLE);

        if (event != null && event.getUser() != null && event.getUser().getAvatar() != null) {
            loadImage(friendCircleTab.iconView, event.getUser().getAvatar());
            friendCircleTab.iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failure while clearing the stored feed is only printed, and the tab icon is hidden either
     * way.
     */
    private void clearFriendTabNotification() {
        TabView friendCircleTab = tabViews.get(TAB_FRIEND_CIRCLE);
        try {
            FriendUtils.clearFeed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("clearTabNotification");
        friendCircleTab.iconView.setImageDrawable(null);
        friendCircleTab.iconView.setVisibility(View.GONE);

    }


    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        switch (event.getEventBusType()) {
            case REFRESH_SQUARE_TAB_NOTICE:
                // The tag must be an Integer here, or the cast throws.
                int index = (int) event.getTag();
                // Only a tag of 0 updates the dot, and it always reads the notice state of
                // the all tab into its own dot.
                if (index == 0 && pagerAdapter.getFragments()[TAB_ALL] != null) {
                    boolean dotVisible = pagerAdapter.getFragments()[TAB_ALL].noticeShown;
                    setTabDotVisible(TAB_ALL, dotVisible);
                }
                break;
            case FRIEND_CIRCLE:
                updateFriendTab((SquarePublishModel) event.getTag());
                break;
            case CLEAR_FRIEND_FEED:
                clearFriendTabNotification();
                break;
        }
    }


    /**
     * True when any existing page currently shows a new-content notice; false before initialize
     * has created the adapter.
     */
    public boolean hasLoadedUpdates() {
        return pagerAdapter == null ? false : pagerAdapter.hasLoadedUpdates();
    }

    /**
     * Keeps its own references to the three pages so the host can read their notice state and
     * scroll them.
     */
    private static class FeedPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
        private BaseFeedFragment[] fragments = new BaseFeedFragment[3];

        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages are created on first request and cached in the array.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFeedFragment fragment = null;
            switch (position) {
                case TAB_NEARBY:
                    if (fragments[TAB_NEARBY] == null) {
                        fragments[TAB_NEARBY] = NearbyFragment.newInstance();
                    }
                    fragment = fragments[TAB_NEARBY];
                    break;
                case TAB_ALL:
                    if (fragments[TAB_ALL] == null) {
                        fragments[TAB_ALL] = SquareFragment.newInstance();
                    }
                    fragment = fragments[TAB_ALL];
                    break;
                case TAB_FRIEND_CIRCLE:
                    if (fragments[TAB_FRIEND_CIRCLE] == null) {
                        fragments[TAB_FRIEND_CIRCLE] = FriendCircleFragment.newInstance();
                    }
                    fragment = fragments[TAB_FRIEND_CIRCLE];
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the FragmentManager can hand back an existing fragment without
            // calling getItem, so the array is overwritten with the instance actually shown.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (BaseFeedFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            // The page count is tied to the array length of 3, the same as the number of TAB_
            // constants.
            return fragments.length;
        }

        public boolean hasLoadedUpdates() {
            boolean nearbyNotice = fragments[TAB_NEARBY] == null ? false : fragments[TAB_NEARBY].isNoticeShown();
            boolean allNotice = fragments[TAB_ALL] == null ? false : fragments[TAB_ALL].isNoticeShown();
            boolean friendCircleNotice = fragments[TAB_FRIEND_CIRCLE] == null ? false : fragments[TAB_FRIEND_CIRCLE].isNoticeShown();
            return nearbyNotice || allNotice || friendCircleNotice;
        }

        public BaseFeedFragment[] getFragments() {
            return fragments;
        }

        public void refreshFragment(int index) {
            // Pages not created yet are skipped.
            if (fragments[index] != null)
                fragments[index].scrollToTop();
        }
    }

    public void setTabDotVisible(int index, boolean visibility) {
        TabView tab = tabViews.get(index);
        tab.pointView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public View createTabView(int index) {
        TabView tab = new TabView(getActivity());
        // The lambda captures the tab's index, so the click goes to onTabClicked without any
        // position lookup.
        tab.setOnClickListener(v -> onTabClicked(index, v));
        tabViews.add(tab);
        return tab;
    }

    void onTabClicked(int index, View view) {
        if (tabLayout.getSelectedTabPosition() == index) {
            pagerAdapter.refreshFragment(index);
        } else {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Positions outside the three constants get a null title.
     */
    private String getTabTitle(int position) {
        String title = null;
        switch (position) {
            case TAB_NEARBY:
                title = getString(R.string.feed_tab_title_nearby);
                break;
            case TAB_ALL:
                title = getString(R.string.all);
                break;
            case TAB_FRIEND_CIRCLE:
                title = getString(R.string.friend_circle);
                break;
        }
        return title;
    }

}
