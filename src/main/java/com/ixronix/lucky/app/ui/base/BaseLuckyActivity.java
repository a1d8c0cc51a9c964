/*
 * Gives every screen the same lifecycle additions. It registers with EventBus before the base
 * creation runs and unregisters before the base teardown, so onEventMainThread receives
 * LuckyEventBusEntity events for the whole life of the screen. After the content view is inflated
 * it looks up the toolbar and adds a back button when showBack() asks for one. Clicks wired to
 * mOnClickListener arrive in delayClick, and a camera result is turned into a path for
 * meituTakePhoto.
 */
package com.ixronix.lucky.app.ui.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.pc.ioc.event.EventBus;
import com.common.base.BaseActivity;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.widget.Toolbar;
import com.squarecamera.CameraActivity;

/**
 * The app's screen base: the Toolbar of the content view (R.id.toolbar), a debounced click
 * listener, EventBus registration while the screen lives, and the photo the camera hands back.
 */
public abstract class BaseLuckyActivity extends BaseActivity {

    /**
     * Null when the content view has no R.id.toolbar.
     */
    protected Toolbar mToolbar;

    /**
     * Ignores repeated clicks for a short while and hands the others to delayClick.
     */
    protected View.OnClickListener mOnClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            delayClick(v);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate so that events posted while the base creation runs are
        // already received.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        // Looked up right after inflation so that configToolBar and later setup can use it.
        mToolbar = findView(R.id.toolbar);
        if (mToolbar != null) {
            configToolBar();
        }
    }

    /**
     * Puts the back button on the bar when showBack() says so.
     */
    protected void configToolBar() {
        if (showBack()) {
            mToolbar.setNavigationIcon(navigationIcon());
            // The back button on the bar behaves like the system back key.
            mToolbar.setLeftClickListener(v -> onBackPressed());
        }
    }

    /**
     * A screen's title goes on its bar too.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mToolbar != null) {
            // Skipped when the layout has no toolbar; the window title is still set.
            mToolbar.setTitleText(title);
        }
    }

    protected boolean showBack() {
        return false;
    }

    @DrawableRes
    protected int navigationIcon() {
        return R.drawable.ic_back;
    }

    protected boolean hasSwipeBack() {
        return false;
    }

    /**
     * Empty by default; subclasses handle their clicks here by view id.
     */
    protected void delayClick(View v) {
    }

    /**
     * Adds the fragment with the intent's extras as arguments; its own arguments win.
     */
    protected void addFragment(Fragment fragment, @IdRes int containerId, String tag) {
        Bundle arguments = intentToFragmentArguments(getIntent());
        if (fragment.getArguments() != null) {
            // putAll runs after the intent's extras are copied, so on a shared key the fragment's
            // value replaces the intent's.
            arguments.putAll(fragment.getArguments());
        }
        fragment.setArguments(arguments);
        // commit() only schedules the transaction, so the fragment is not yet attached when this
        // returns. Committing after the activity state is saved throws.
        getFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    /**
     * A photo from the camera is handed to meituTakePhoto as a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CameraActivity.REQUEST_CAMERA that carries data is handled;
        // cancels and other requests pass through.
        if (requestCode == CameraActivity.REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            meituTakePhoto(data.getData().getPath());
        }
    }

    /**
     * Called with the path of the photo taken.
     */
    protected void meituTakePhoto(String path) {
    }

    public void onEventMainThread(LuckyEventBusEntity entity) {
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a screen being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
