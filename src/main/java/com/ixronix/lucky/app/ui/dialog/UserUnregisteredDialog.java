/*
 * Shows a one-button notice dialog fragment; showDialog reuses the instance already attached under
 * TAG instead of adding a second one.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;

public class UserUnregisteredDialog extends CancellableDialogFragment {

    public static final String TAG = UserUnregisteredDialog.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_user_unregistered, null);
        // The sure button simply dismisses the dialog; nothing is reported back to the caller.
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns null when there is no manager; otherwise returns the new or the reused dialog,
     * re-showing a reused one in its own transaction.
     */
    public static UserUnregisteredDialog showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        UserUnregisteredDialog dialog;
        if (fragment == null) {
            dialog = new UserUnregisteredDialog();
            dialog.show(fragmentManager, TAG);

        } else {
            dialog = ((UserUnregisteredDialog) fragment);
            fragmentManager.beginTransaction().show(fragment).commit();
        }
        return dialog;
    }
}
