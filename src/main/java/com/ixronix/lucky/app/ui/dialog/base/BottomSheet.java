/*
 * Dialog pinned to the bottom of the screen at full display width with a 0.6 dim, closing on
 * outside touch. onCreate applies the window settings, sets the subclass layout, wires every id
 * from getItemIds to one shared handler that reports that id's array index to OnItemClickListener,
 * and calls setupViews last.
 */
package com.ixronix.lucky.app.ui.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixronix.lucky.R;

public abstract class BottomSheet extends AppCompatDialog {
    protected OnItemClickListener itemClickListener;

    protected BottomSheet(Context context) {
        super(context, R.style.BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        // Subclasses may override applyWindowParams to change size or gravity; the result takes
        // effect through setAttributes below.
        applyWindowParams(params);

        window.setAttributes(params);
        setCanceledOnTouchOutside(true);

        int layoutRes = getLayoutRes();
        if (layoutRes > 0) {
            setContentView(layoutRes);
        }

        // A null or empty array wires nothing; each id must exist in the layout, because the found
        // view is used without a null check.
        final int[] itemIds = getItemIds();
        if (itemIds != null && itemIds.length > 0) {
            final int length = itemIds.length;
            for (int i = 0; i < length; i++) {
                final View view = findViewById(itemIds[i]);
                // The stored position is the array index, e.g. the third id in the array reports
                // 2.
                view.setTag(R.id.position, i);
                view.setOnClickListener(tagClickHandler);
            }
        }
        setupViews();
    }

    protected void applyWindowParams(WindowManager.LayoutParams params) {
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View.OnClickListener tagClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so it can be set after onCreate; while it is
            // null, clicks are ignored.
            if (itemClickListener != null) {
                int position = (int) v.getTag(R.id.position);
                itemClickListener.onItemClick(position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected abstract int getLayoutRes();

    protected abstract int[] getItemIds();

    protected abstract void setupViews();
}
