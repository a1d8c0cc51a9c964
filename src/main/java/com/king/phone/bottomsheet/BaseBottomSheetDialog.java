/*
 * Base for dialogs that appear at the bottom of the screen. onCreate dims the background, lets
 * subclasses adjust the window, loads the subclass layout, tags each view in getClickableIds with
 * its index, and routes all clicks to one OnItemClickListener by that index. Subclasses supply the
 * layout, the clickable ids and setupViews, which runs last so the views exist when it is called.
 */
package com.king.phone.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixronix.lucky.R;

public abstract class BaseBottomSheetDialog extends AppCompatDialog {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    protected OnItemClickListener listener;
    protected BaseBottomSheetDialog(final Context context) {
        super(context, R.style.BottomSheet);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();

        // The dim is set before configureWindow, so an override can still change it.
        wlp.dimAmount = 0.6f;
        configureWindow(wlp);
        window.setAttributes(wlp);

        setCanceledOnTouchOutside(true);

        // A zero or negative value skips setContentView.
        int resId=getLayoutRes();
        if(resId>0) {
            setContentView(resId);
        }

        int[] ids = getClickableIds();
        if (ids != null && ids.length > 0) {
            // Each view is tagged with its index in the array, not with its id: for ids {save,
            // cancel}, a click on save reports 0. Every id must exist in the layout, or setTag is
            // called on null.
            for (int i = 0, len = ids.length; i < len; i++) {
                final View v = findViewById(ids[i]);
                v.setTag(R.id.position, i);
                v.setOnClickListener(clickListener);
            }
        }
        setupViews();
    }

    /**
     * Default placement: the full display width, content height, anchored to the bottom.
     */
    protected void configureWindow(WindowManager.LayoutParams lp) {
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set; otherwise the stored index is read back
            // and passed on.
            if (listener != null) {
                final int pos = (int) v.getTag(R.id.position);
                listener.onItemClick(pos);
            }
        }
    };

    protected abstract int getLayoutRes();
    protected abstract void setupViews();
    protected abstract int[] getClickableIds();

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
