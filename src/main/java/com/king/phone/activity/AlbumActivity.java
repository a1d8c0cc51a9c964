/*
 * Hosts an AlbumFragment in the shared container layout, adding it only when there is no saved
 * state, so a restored activity keeps the fragment it already has instead of getting a second one.
 */
package com.king.phone.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;

public class AlbumActivity extends BaseLuckyActivity {
    @Override
    public void initialize(@Nullable final Bundle bundle) {
        if (bundle == null) {
            addFragment(new AlbumFragment(),R.id.fragment_container,mVolleyTag);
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
