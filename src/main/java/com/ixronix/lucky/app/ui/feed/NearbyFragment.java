/*
 * A feed fragment that reports feed type 2 and its own count label string, leaving loading to
 * BaseFeedFragment. initAdapter is left empty and event handling passes every event to the base
 * class, with no extra cases.
 */
package com.ixronix.lucky.app.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;

public class NearbyFragment extends BaseFeedFragment {

    public static BaseFeedFragment newInstance() {
        return new NearbyFragment();
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }

    @Override
    public void initAdapter() {
        // do nothing
    }

    @Override
    public int getFeedType() {
        return 2;
    }

    @Override
    public String getCountFormat() {
        return getString(R.string.dystate_for_nearby);
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity entity) {
        super.onEventMainThread(entity);
        switch (entity.getEventBusType()) {

        }
    }
}
