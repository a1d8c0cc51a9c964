/*
 * Holds the item list and the one TagFlowLayout it was given to; notifyDataChanged goes back to
 * that layout, which then reads getCount, getItem and getView for every position.
 */
package com.common.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Gives a TagFlowLayout one view per item of a list. The list is kept by reference: after changing
 * it, call notifyDataChanged to rebuild the tags.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as no items.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        // Does nothing until setAdapter has attached a layout.
        if (layout != null) {
            layout.showTags();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
