/*
 * Places subclass content inside a card on a shared white base layout with a backdrop view. show
 * slides the card in, while back press or a backdrop tap (when enabled) slides it out and
 * dismisses once the animation ends. Subclasses that override useSlideAnimation to return false
 * get an immediate dismiss or default back handling instead.
 */
package com.ixronix.lucky.app.ui.dialog.base;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;

public abstract class BaseDialogWhite extends BaseDialog {

    protected CardView cardView;
    protected View backgroundView;

    public BaseDialogWhite(Context context) {
        super(context);
    }

    /**
     * Off by default, so backdrop taps do nothing until setClickToDismiss(true) is called.
     */
    private boolean clickToDismiss = false;

    protected boolean useSlideAnimation() {
        return true;
    }

    public void setClickToDismiss(boolean clickToDismiss) {
        this.clickToDismiss = clickToDismiss;
    }

    @Override
    protected void inflateContent() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_white_base, null);
        setContentView(rootView);
        cardView = rootView.findViewById(R.id.cardview);
        backgroundView = rootView.findViewById(R.id.v_background);

        int viewRes = contentViewRes();
        if (viewRes > 0) {
            contentLayout = LayoutInflater.from(getContext()).inflate(viewRes, null);
        } else {
            contentLayout = contentView();
        }
        cardView.addView(contentLayout);
        backgroundView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (clickToDismiss) {
                    if (useSlideAnimation()) {
                        slideOut();
                    } else {
                        dismiss();
                    }
                }
            }
        });
    }

    protected void slideIn() {
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // Both slides last 300 ms; the backdrop is shown as the card slides in and hidden as it
        // slides out.
        slideIn.setDuration(300);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        cardView.startAnimation(slideIn);
        backgroundView.setVisibility(View.VISIBLE);
    }

    protected void slideOut() {
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        slideOut.setDuration(300);
        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
        cardView.startAnimation(slideOut);
        // Dismissal waits for the animation end; the isShowing check skips dismiss if the dialog
        // was already closed in the meantime.
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        backgroundView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // super.show runs first so onCreate has built cardView before slideIn uses it.
        super.show();
        if (useSlideAnimation()) {
            slideIn();
        }
    }

    @Override
    public void onBackPressed() {
        if (!useSlideAnimation()) {
            super.onBackPressed();
        } else {
            if (isShowing()) {
                slideOut();
            } else {
                super.onBackPressed();
            }
        }
    }
}
