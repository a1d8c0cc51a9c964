/*
 * Alert dialog with an icon, a title, a message and one button, built from the dialog_alert
 * layout. showAlert packs its arguments into Params, sets them on a new dialog and shows it. The
 * first show runs onCreate, where initViews finds the child views and bindData fills them from
 * params, so setParams must be called before show. The button dismisses the dialog by default.
 * setActionListener replaces that behaviour, but actionButton is only assigned during onCreate, so
 * it must be called after show.
 */
package com.ixronix.lucky.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ImageUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.dialog.BaseDialog;

import java.io.Serializable;

public class DialogAlert extends BaseDialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private Button actionButton;

    private Params params;

    protected DialogAlert(Context context) {
        super(context);
    }

    @Override
    protected String getDialogName() {
        // Uses the runtime class's full name, so a subclass reports its own name.
        return getClass().getName();
    }

    public Button getActionButton() {
        return actionButton;
    }

    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    public void initViews() {
        iconView = findView(R.id.iv_icon);
        titleView = findView(R.id.tv_title);
        messageView = findView(R.id.tv_message);
        actionButton = findView(R.id.button);
    }

    @Override
    protected void bindData(Bundle savedInstanceState) {
        // The icon is either a drawable resource id or an image URL.
        if (params.icon instanceof Integer) {
            iconView.setImageResource((Integer) params.icon);
        } else if (params.icon instanceof String) {
            ImageUtil.loadImage(getContext(), iconView, (String) params.icon);
        }
        titleView.setText(params.title);
        messageView.setText(params.message);
        // This default only closes the dialog, and a later setActionListener call overwrites it,
        // since a view holds one click listener.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setActionListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * icon is an Object, so Params is only serializable when the icon value is, as Integer and
     * String are.
     */
    public static class Params implements Serializable {
        public Object icon;
        public String title;
        public String message;

        public Params() {
        }

        public Params(Object icon, String title, String message) {
            this.icon = icon;
            this.title = title;
            this.message = message;
        }

        public Params setTitle(String title) {
            this.title = title;
            return this;
        }

        public Params setMessage(String message) {
            this.message = message;
            return this;
        }

        public Params setIcon(Object icon) {
            this.icon = icon;
            return this;
        }
    }

    public static DialogAlert showAlert(Context context, Object icon, String title, String message) {
        DialogAlert dialog = new DialogAlert(context);
        DialogAlert.Params params = new DialogAlert.Params(icon, title, message);
        params.setIcon(icon).setTitle(title).setMessage(message);
        dialog.setParams(params);
        // Showing triggers onCreate, which reads params, so they are set on the line before.
        dialog.show();
        return dialog;
    }
}
