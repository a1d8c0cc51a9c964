/*
 * A LinearLayout that passes each size change, after its own handling, to an optional listener
 * with the new and old width and height, so callers can react when for example the height shrinks.
 * Only the XML-inflation constructor exists.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftInputLayout extends LinearLayout {

    private OnSizeChangedListener listener;

    public void setListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public SoftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
