/*
 * Hosts one FeedDetailsFragment under the tag FeedDetailsFragment and opens it for a given feed.
 * When startWithTab is called from another screen, it starts this activity with the feed, the
 * feed's activity id and the tab in a bundle. When it is called from this activity, it reuses the
 * fragment already shown here.
 */
package com.ixronix.lucky.app.ui.feed;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.feed.Feed;

public class FeedDetailsActivity extends BaseLuckyActivity {

    public static void start(BaseView baseView,Feed feed) {

        startWithTab(baseView,feed,1);
    }

    @Override
    protected boolean hasSwipeBack() {
        return true;
    }

    public static void startWithTab(BaseView baseView, Feed feed, int tab) {
        if(baseView.getActivity() instanceof FeedDetailsActivity){
            /*
            对于已经新建了feed details 的fragment实例，
            1.如果两次查看同一条feed， 不操作。
            2.如果是不同的feed，更新feed
             */
            Fragment fragment=((FeedDetailsActivity)baseView.getActivity()).getFragmentManager().findFragmentByTag("FeedDetailsFragment");
            // Content is swapped only when both ids are known and differ: the fragment gets the
            // new feed and id, then reloads and refreshes. The same feed, or a null id, leaves the
            // screen unchanged.
            if(fragment!=null&&fragment instanceof FeedDetailsFragment){
                FeedDetailsFragment feedDetailsFragment= (FeedDetailsFragment) fragment;
                String id=feedDetailsFragment.getActivityId();
                String activityId=feed.getActivity_id();
                if(id!=null&&activityId!=null&&!id.equals(activityId)){
                    feedDetailsFragment.setFeed(feed);
                    feedDetailsFragment.setActivityId(feed.getActivity_id());
                    feedDetailsFragment.loadFeed();
                    feedDetailsFragment.refresh();
                }
            }
        }else{
            Bundle bundle = new Bundle();
            bundle.putSerializable("feed_extra_data",feed);
            bundle.putString("feed_extra_id",feed.getActivity_id());
            bundle.putInt("enter_tab_key", tab);
            baseView.startActivity(FeedDetailsActivity.class, bundle);
        }

    }

    @Override
    public void initialize(@Nullable final Bundle savedInstanceState) {
        // On recreation the fragment manager restores the tagged fragment by itself, so adding it
        // again would create a second copy. startWithTab looks the fragment up by this same tag.
        if (savedInstanceState == null) {
            final Fragment fragment = new FeedDetailsFragment();
            addFragment(fragment, R.id.fragment_container,"FeedDetailsFragment");
        }

    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_container;
    }

    @Override
    public void findViews() {

    }


}
