/*
 * Adds three things to every fragment: an EventBus registration spanning onCreate to onDestroy, a
 * toolbar reference taken from the inflated content, and a debounced click listener whose clicks
 * end in onViewClick. Subclasses override onViewClick and onEventMainThread to react.
 */
package com.ixronix.lucky.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.event.EventBus;
import com.common.base.BaseFragment;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.widget.Toolbar;

/**
 * The app's fragment base: the Toolbar of the content view (R.id.toolbar), a debounced click
 * listener and EventBus registration while the fragment lives.
 */
public abstract class BaseLuckyFragment extends BaseFragment {

    /**
     * Null when the content view has no R.id.toolbar.
     */
    protected Toolbar toolbar;

    /**
     * Ignores repeated clicks for a short while and hands the others to onViewClick.
     */
    protected View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onViewClick(v);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy before the base, so
        // events reach only a live fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);
        // Looked up after the base inflates the content; BaseListFragment reads it in initialize.
        toolbar = findView(R.id.toolbar);
    }

    /**
     * Empty by default; only clicks sent through clickListener land here.
     */
    protected void onViewClick(View v) {
    }

    public void onEventMainThread(LuckyEventBusEntity entity) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
