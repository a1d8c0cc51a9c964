/*
 * Friend-circle page of the feed tabs, reporting feed type 1. Its notice is set from the persisted
 * friend post and from FRIEND_CIRCLE events about other users' posts, which also raise the
 * new-post hint. Refreshing after the first load, or first becoming visible before any event has
 * arrived, posts CLEAR_FRIEND_FEED, which FeedTabFragment handles by clearing the stored post and
 * the tab avatar.
 */
package com.ixronix.lucky.app.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.PushSquarePublish;
import com.ixronix.lucky.bean.message.SquarePublishModel;
import com.core.account.AccountManager;

public class FriendCircleFragment extends BaseFeedFragment {
    public static BaseFeedFragment newInstance() {
        return new FriendCircleFragment();
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }


    @Override
    public void initAdapter() {
        PushSquarePublish pushSquarePublish = FriendUtils.getFeed();
        if(pushSquarePublish!=null&& pushSquarePublish.getData()!=null){
            SquarePublishModel model= (SquarePublishModel) pushSquarePublish.getData().getMessage();
            if (model != null && model.getUser() != null && model.getUser().getAvatar() != null) {
                noticeShown = true;
            }
        }else{
            noticeShown = false;
        }
    }

    @Override
    public void refresh() {
        lastId = "";
        page = 1;
        // The initial load keeps the stored notice; only later refreshes clear it.
        if (!firstLoad) {
            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.CLEAR_FRIEND_FEED);
            setNoticeShown(false);
        }
        firstLoad = false;
        hideHint();
        scrollToTop();
        requestData(1);
    }

    @Override
    public int getFeedType() {
        return 1;
    }

    @Override
    public String getCountFormat() {
        return getString(R.string.dystate_for_square);
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        super.onEventMainThread(event);
        switch (event.getEventBusType()) {
            case FRIEND_CIRCLE: {
                loaded = true;
                Object tag = event.getTag();
                if (tag != null && tag instanceof SquarePublishModel) {
                    SquarePublishModel model = (SquarePublishModel) tag;
                    // Posts by the signed-in user are ignored; others add their count to newCount
                    // and show the hint.
                    if (!model.getUser().getId().equals(AccountManager.getUserId())) {
                        newCount += model.getNum();
                        showHint();
                        setNoticeShown(true);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the stored notice once, the first time the page becomes visible while enabled and
        // before any FRIEND_CIRCLE event.
        if (isVisibleToUser && enabled && !loaded) {
            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.CLEAR_FRIEND_FEED);
            setNoticeShown(false);
            enabled = false;
        }
    }
}
