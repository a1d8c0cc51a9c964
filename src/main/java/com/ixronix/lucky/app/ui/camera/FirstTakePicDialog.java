/*
 * Cancellable dialog fragment that shows one layout whose button simply dismisses it. showDialog
 * creates a new instance on each call and shows it under a fixed tag.
 */
package com.ixronix.lucky.app.ui.camera;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;

public class FirstTakePicDialog extends CancellableDialogFragment {

    public static final String HAS_SHOWED_KEY = "has_showed_take_pic_dialog";
    private static final String TAG = "FirstTakePicDialog";

    private Button iSeeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root view gets no layout params from a parent
        // container.
        View view = View.inflate(getActivity(), R.layout.dialog_first_take_pic_layout, null);
        iSeeButton = view.findViewById(R.id.i_see);
        iSeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    public static void showDialog(FragmentManager manager) {
        // Each call adds a fresh fragment under TAG; nothing here checks for one already showing.
        new FirstTakePicDialog().show(manager, TAG);
    }
}
