/*
 * White-style alert showing an icon, a title, a message and a single confirm button. Content
 * travels in a Params holder: showAlert builds it and setParams stores it. initData reads it after
 * findViews has located the views, so setParams must come before the dialog initialises. The
 * confirm button slides the dialog out unless a caller replaces its listener.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.dialog.base.BaseDialogWhite;

import java.io.Serializable;

public class DialogAlert extends BaseDialogWhite {

    private Button     confirmButton;
    private ImageView  iconView;
    private TextView   titleView;
    private TextView   messageView;
    /**
     * Must be non-null by the time initData runs, which dereferences it without a check.
     */
    private Params     params;

    public DialogAlert(Context context) {
        super(context);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public int contentViewRes() {
        return R.layout.dialog_alert;
    }

    @Override
    public void findViews() {
        iconView = findView(R.id.iv_icon);
        titleView = findView(R.id.tv_title);
        messageView = findView(R.id.tv_message);
        confirmButton = findView(R.id.button);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The icon source is picked by runtime type. An Integer is used as a drawable resource id
        // and a String goes to DefaultImages.loadImage. Anything else, including null, leaves the
        // layout's own image in place.
        if (params.value instanceof Integer) {
            iconView.setImageResource((Integer) params.value);
        } else if (params.value instanceof String) {
            DefaultImages.loadImage(getContext(), iconView, (String) params.value);
        }
        titleView.setText(params.title);
        messageView.setText(params.message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });

    }


    public void setParams(Params params) {
        this.params = params;
    }



    /**
     * Replaces whatever listener the confirm button has, including the slide-out one from
     * initData, so a new listener must close the dialog itself if that is wanted; confirmButton is
     * null until findViews runs.
     */
    public void setButtonClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Plain mutable holder, Serializable so it can go into a Bundle; each with* method sets one
     * field and returns the same instance so calls chain.
     */
    public static class Params implements Serializable {
        public   Object value;
        public   String title;
        public   String message;

        public Params() {

        }

        public Params(Object value, String title, String message) {
            this.value = value;
            this.title = title;
            this.message = message;
        }

        public Params withTitle(String title) {
            this.title = title;
            return this;
        }

        public Params withMessage(String message) {
            this.message = message;
            return this;
        }

        public Params withValue(Object value) {
            this.value = value;
            return this;
        }
    }

    /**
     * Creates, configures and shows the alert in one step and returns it, so the caller can still
     * reach getConfirmButton or setButtonClickListener; value follows the Integer or String rule
     * in initData.
     */
    public static DialogAlert showAlert(BaseView baseView, Object value, String title, String message) {
        DialogAlert dialogBlock = new DialogAlert(baseView.getActivity());
        Params params = new Params(value, title, message);
        params.withValue(value).withTitle(title).withMessage(message);

        dialogBlock.setParams(params);
        dialogBlock.show();
        return dialogBlock;
    }
}
