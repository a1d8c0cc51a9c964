package com.common.view;

import android.view.ViewGroup;

import com.common.base.BaseView;

/**
 * A RecyclerView adapter can insert a view (named header view) as first item.
 * But it has been deprecated.
 * 
 */
@Deprecated
public abstract class LegacyHeaderAdapter<D> extends FooterAdapter<D> {

    protected BaseHolder headerHolder;

    private boolean headerHolderGiven;

    public LegacyHeaderAdapter(BaseView host) {
        super(host);
    }

    @Override
    public int getItemCount() {
        // With no items this gives 1: the header alone. The superclass type check uses this count,
        // so the last position is still the footer.
        return super.getItemCount() + 1;// there is 1 header
    }

    /**
     * Set the holder which is shown as header
     */
    public void setHeaderHolder(BaseHolder headerHolder) {
        this.headerHolder = headerHolder;
        this.headerHolderGiven = headerHolder != null;
    }

    public BaseHolder getHeaderHolder() {
        return headerHolder;
    }

    @Override
    public D getItem(int position) {
        // Shifted by one for the header. Position 0 maps to -1, which yields null.
        return super.getItem(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A holder given through setHeaderHolder takes precedence over createHeaderHolder,
            // which is asked for a new holder each time the list needs one.
            return headerHolderGiven ? headerHolder
                    : (headerHolder = createHeaderHolder(parent, viewType));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // Header binding only calls onHeaderBound; no item is set on the holder.
            onHeaderBound();
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Called when header view is bound
     */
    public void onHeaderBound() {
    }

    /**
     * Create a {@link BaseHolder} for header view
     */
    public BaseHolder createHeaderHolder(ViewGroup parent, int viewType) {
        // Returns null by default; override it or call setHeaderHolder before the header position
        // is laid out.
        return null;
    }

    /**
     * check if has header view
     */
    protected boolean hasHeaderHolder() {
        return headerHolder != null;
    }

}
