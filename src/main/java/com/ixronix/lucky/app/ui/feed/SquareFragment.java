/*
 * Configures the base feed fragment with feed type 0, a count-format string and an empty adapter
 * hook. On a square-publish event it adds posts by other users to newCount and shows the hint, and
 * it skips posts whose author is the signed-in user.
 */
package com.ixronix.lucky.app.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.SquarePublishModel;
import com.core.account.AccountManager;

public class SquareFragment extends BaseFeedFragment {
    public static BaseFeedFragment newInstance() {
        return new SquareFragment();
    }


    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);


    }

    @Override
    public void initAdapter() {

    }

    @Override
    public int getFeedType() {
        return 0;
    }

    @Override
    public String getCountFormat() {
        return getString(R.string.dystate_for_square);
    }




    @Override
    public void onEventMainThread(LuckyEventBusEntity entity) {
        // Base handling runs first, so this method only adds behaviour for SQUARE_PUBLISH, and
        // other event types pass through the switch untouched.
        super.onEventMainThread(entity);
        switch (entity.getEventBusType()) {
            case SQUARE_PUBLISH:
                Object tag = entity.getTag();
                if (tag != null && tag instanceof SquarePublishModel) {
                    SquarePublishModel squarePublishModel = (SquarePublishModel) tag;
                    // Authors are compared by id with the current account, which needs getUser and
                    // its id to be non-null. A tag that is not a SquarePublishModel is ignored.
                    if (squarePublishModel.getUser().getId().equals(AccountManager.getUserId())) {
                    } else {
                        // Counts add up across events: two events with 3 and 2 posts raise
                        // newCount by 5.
                        newCount += squarePublishModel.getNum();
                        showHint();
                        setNoticeShown(true);
                    }
                }
                break;
        }
    }

}
