/*
 * Confirmation dialog with a message and cancel and confirm actions. Cancel is wired in initData
 * to dismiss. The confirm action runs whatever listener the caller passes to
 * setCertainClickListener after showSensitive has shown the dialog.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.dialog.base.BaseDialogWhite;

/**
 * 敏感词提示对话框
 */
public class DialogSensitive extends BaseDialogWhite {
    private TextView contextView;
    private TextView cancelView;
    private TextView certainView;

    public DialogSensitive(Context context) {
        super(context);
    }

    @Override
    public int contentViewRes() {
        return R.layout.dialog_sensitive;
    }

    @Override
    public void findViews() {
        contextView = findView(R.id.tv_dialog_sensi_context);
        cancelView = findView(R.id.tv_dialog_sensi_cancel);
        certainView = findView(R.id.tv_dialog_sensi_certain);
    }


    void onCancelClick(View v) {
        dismiss();
    }


    @Override
    protected void initData(Bundle bundle) {
        cancelView.setOnClickListener(this::onCancelClick);
    }

    /**
     * Nothing on this path dismisses the dialog, so the given listener must close it if it should
     * go away.
     */
    public void setCertainClickListener(View.OnClickListener clickListener) {
        certainView.setOnClickListener(clickListener);
    }


    @Nullable
    public static DialogSensitive showSensitive(BaseView baseView) {
        // With a null baseView nothing is created or shown and null is returned, which callers
        // must check, as the Nullable annotation marks.
        DialogSensitive dialog = null;
        if (baseView != null) {
            dialog = new DialogSensitive(baseView.getActivity());
            dialog.show();
        }
        return dialog;
    }
}
