package com.ixronix.lucky.app.chat.ui.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;

/**
 * "Delete" confirmation: a tap on delete posts the event it was shown with (whose tag names what to
 * delete); a tap elsewhere closes it.
 */
public class DeleteDialog extends CancellableDialogFragment {

    private static final String TAG = "DeleteDialog";
    private LuckyEventBusEntity event;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_del_conv_layout, null);
        view.findViewById(R.id.delete_tv).setOnClickListener(v -> {
            dismiss();
            LuckyEventBusEntity.post(event);
        });
        view.setOnClickListener(v -> dismiss());
        return view;
    }

    public static void show(FragmentManager manager, LuckyEventBusEntity event) {
        DeleteDialog dialog = new DeleteDialog();
        dialog.event = event;
        dialog.show(manager, TAG);
    }
}
