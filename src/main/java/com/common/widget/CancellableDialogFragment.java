package com.common.widget;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.common.api.RQSingleton;

public class CancellableDialogFragment extends DialogFragment {
    /**
     * Static, so it holds the class name of the last created instance of any subclass;
     * onDestroy cancels requests under the destroyed instance's own class name.
     */
    protected static String className;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        className = this.getClass().getName();
        // The style must be set before super.onCreate for the dialog to use it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RQSingleton.cancelAll(this.getClass().getName());
    }

    public void showFragment(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev == null) {
            // Commits allowing state loss, so the change can be lost if made after the activity
            // saved its state.
            transaction.add(this, tag).commitAllowingStateLoss();
        } else {
            // An existing fragment with this tag is shown again instead of adding this instance.
            transaction.show(prev).commitAllowingStateLoss();
        }
    }
}
