/*
 * Opens one user's screen by putting a single user fragment into a shared container layout, with
 * swipe-back turned on. Both static launchers store the id under "EXTRA_STRING". launchFromEcho
 * also sets "KEY_FROM_ECHO" and starts the activity through the host activity itself rather than
 * through BaseView. initialize then reads the id back and hands it to the fragment.
 */
package com.ixronix.lucky.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;

public class UserActivity extends BaseLuckyActivity {
    private static final String FRAGMENT_TAG = "USER";

    @Override protected boolean hasSwipeBack() {
        return true;
    }

    public static void launch( BaseView view, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_STRING",id);
        view.startActivity( UserActivity.class , bundle);
    }
    public static void launchFromEcho( BaseView view, String id ) {
        Intent intent = new Intent( view.getActivity() , UserActivity.class);
        intent.putExtra( "EXTRA_STRING" , id );
        intent.putExtra( "KEY_FROM_ECHO" , true );
        view.getActivity().startActivity( intent );
    }
    @Override
    public void initialize( @Nullable Bundle savedInstanceState) {
        // Only on a first start: after recreation the system restores the tagged fragment, and
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // With no intent the fragment is created with a null id.
            addFragment(UserFragment.newInstance(getIntent()!=null ? getIntent().getStringExtra("EXTRA_STRING") : null), R.id.fragment_container, FRAGMENT_TAG);
        }
    }

    @Override public int contentViewRes() {
        return R.layout.activity_container;
    }

    @Override public void findViews() {
    }
}
