package com.ixronix.lucky.app.chat.ui.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;

/**
 * Confirmation dialog for deleting; the action itself is left to whoever handles the event it
 * posts (DEL_CONV unless it was shown with another, whose tag names what to delete).
 */
public class DeleteDialog extends CancellableDialogFragment {

  private static final String TAG = "DeleteDialog";
  private TextView deleteView;
  private LuckyEventBusEntity event = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_CONV);

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.dialog_del_conv_layout, null);
    setCancelable(true);

    deleteView = view.findViewById(R.id.delete_tv);

    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog closes before the event is posted, so the delete handler runs with the dialog
        // already gone.
        dismiss();
        LuckyEventBusEntity.post(event);
      }
    });

    // A tap anywhere outside the delete button closes the dialog without posting anything.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    return view;
  }

  public static void showDialog(FragmentManager manager) {
    DeleteDialog shareDialog = new DeleteDialog();
    shareDialog.show(manager, TAG);
  }

  public static void show(FragmentManager manager, LuckyEventBusEntity event) {
    DeleteDialog dialog = new DeleteDialog();
    dialog.event = event;
    dialog.show(manager, TAG);
  }
}
