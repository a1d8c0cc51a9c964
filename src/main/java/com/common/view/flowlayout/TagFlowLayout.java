/*
 * setAdapter links the adapter back to this layout and builds the tags; showTags, also run by the
 * adapter's notifyDataChanged, drops all children and asks the adapter for a fresh view per
 * position, wiring each to the shared tag listener.
 */
package com.common.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout filled from a TagAdapter; a tap on a tag is reported with its position.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The adapter must be non-null; attaching lets later notifyDataChanged calls reach this
        // layout.
        adapter.attach(this);
        showTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            // A view the adapter reuses may still sit in a parent, and addView refuses a child
            // that has one, so it is detached first.
            ViewGroup parent = (ViewGroup) tag.getParent();
            if (parent != null) {
                parent.removeView(tag);
            }
            // Replaces any click listener getView set on the view; the listener field is read at
            // click time, so setting it after setAdapter still works, and onTagClick's return
            // value is not used.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
