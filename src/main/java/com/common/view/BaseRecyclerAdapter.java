/*
 * Adapter that puts one header row at position 0, the data items after it and a footer row at the
 * end, building on FooterAdapter's item count and shifting getItem by one so that the data index
 * is the adapter position minus 1. Header views are kept in headerViews and attached to whichever
 * HeaderViewHolder is current, including one created later by onCreateViewHolder. addItem and
 * updateItem match items by BaseContact id and replace an item in place when the id is already
 * present.
 */
package com.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.AppResources;
import com.common.base.BaseView;
import com.common.model.BaseContact;

import java.util.ArrayList;

/**
 * Base class for adapters in {@link RecyclerView}.
 * It shows a progress view at the bottom, and the views added with
 * {@link #addHeaderView(View)} are shown in a {@link HeaderViewHolder} at the top.
 */
public abstract class BaseRecyclerAdapter<D> extends FooterAdapter<D> {

    protected ArrayList<View> headerViews;
    protected HeaderViewHolder headerHolder;

    public BaseRecyclerAdapter(BaseView host) {
        super(host);
    }

    @Override
    public int getItemCount() {
        // Adds the header row to FooterAdapter's count: with 3 items that is 3 + 1 footer + 1
        // header = 5, while an empty list gives 0 + 1, a lone header row with no footer.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested before the footer test, so with an empty list the single position
        // (0, which is also getItemCount() - 1) is the header. With 3 items: 0 header, 1 to 3
        // items, 4 footer; a position whose item is null becomes a placeholder.
        return position == 0
                ? TYPE_HEADER
                : position == getItemCount() - 1
                ? TYPE_FOOTER
                : getItem(position) == null
                ? TYPE_PLACEHOLDER
                : TYPE_ITEM;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEADER == viewType) {
            // Each new header holder replaces headerHolder and receives every view recorded so far
            // through addHeaderViews.
            headerHolder = new HeaderViewHolder<D>(host, inflateView(AppResources.layout.recyclerview_header_layout, parent));
            addHeaderViews();
            return headerHolder;
        }else if(viewType == TYPE_FOOTER)
        {
            // The footer is inflated with the parent here, so FooterAdapter's
            // createFooterViewHolder is not used by this adapter.
            footerHolder = new FooterViewHolder(host, inflateView(AppResources.layout.footer_progress,parent));
            return footerHolder;
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header, footer and placeholder rows get no data, and since super is not called,
        // FooterAdapter's onFooterBound hook does not run from this adapter.
        if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER || viewType == TYPE_PLACEHOLDER) return;
        D item = getItem(position);
        if (item == null) return;
        holder.setData(item);
    }

    /**
     * Set header view, it will show at the top of RecyclerView
     */
    public void addHeaderView(View header) {
        // Views are recorded here and attached to the current header holder, if any. A header
        // holder created later in onCreateViewHolder attaches all recorded views.
        if (headerViews == null)
            headerViews = new ArrayList<View>();
        headerViews.add(header);
        if (headerHolder != null)
            headerHolder.addHeaderView(header);
    }

    /**
     * Detaches the view from the current holder only; it stays in headerViews, so a header holder
     * created later attaches it again.
     */
    public void removeHeaderView(View header) {
        if (headerHolder != null)
            headerHolder.removeHeaderView(header);
    }

    /**
     * headerViews is left as is, so the cleared views come back in the next header holder created.
     */
    public void clearHeaderViews() {
        if (headerHolder != null) headerHolder.removeAllHeaderViews();
    }

    private void addHeaderViews() {
        if (headerViews != null && !headerViews.isEmpty()) {
            for (View header : headerViews)
                headerHolder.addHeaderView(header);
        }
    }

    @Override
    public D getItem(int position) {
        // Maps adapter position to data index: position 1 gives items[0], and position 0 asks for
        // index -1, which the base bounds check turns into null.
        return super.getItem(position - 1);
    }

    /**
     * Only BaseContact items are handled; anything else is ignored. firstVisiblePosition is added
     * to the data index to form the notified adapter position, e.g. a match at index 2 with
     * firstVisiblePosition 1 notifies position 3.
     */
    public void addItem(D item, boolean addHeader, int firstVisiblePosition) {
        if (item instanceof BaseContact) {
            String id = ((BaseContact) item).getId();
            if(items == null) {
                items = new ArrayList<>();
                items.add(item);
                notifyItemInserted(firstVisiblePosition);
                return;
            }
            if (!items.isEmpty()) {
                boolean removeOld = false;
                int index = 0;
                for (int i = 0, size = size(); i < size; i++) {
                    BaseContact itemData = (BaseContact) items.get(i);
                    if (itemData.getId().equals(id)) {
                        removeOld = true;
                        index = i;
                        break;
                    }
                }
                // Remove then add at the same index swaps the item without changing the list
                // order.
                if (removeOld) {
                    items.remove(index);
                    items.add(index, item);
                    notifyItemChanged(index + firstVisiblePosition);
                } else {
                    // addHeader puts a new id first; otherwise it is appended and its index is
                    // size - 1, e.g. 4 items gives index 4 notified at 4 + firstVisiblePosition.
                    if (addHeader) {
                        items.add(0, item);
                        notifyItemInserted(firstVisiblePosition);
                    } else {
                        items.add(item);
                        notifyItemInserted(items.size() - 1 + firstVisiblePosition);
                    }
                }
            } else {
                items.add(item);
                notifyItemInserted(firstVisiblePosition);
            }
        }
    }

    /**
     * Update the item info, if contains the same item info, replace it,
     * otherwise just ignore.
     */
    public int updateItem(D item) {
        // Replaces the matching item without notifying the adapter and returns its data index, or
        // -1 when no id matches or the item is not a BaseContact; the caller adds any header
        // offset and notifies.
        if (item instanceof BaseContact) {
            String id = ((BaseContact) item).getId();

            for (int i = 0, size = size(); i < size; i++) {
                BaseContact itemData = (BaseContact) items.get(i);
                if (itemData.getId().equals(id)) {
                    items.remove(i);
                    items.add(i, item);
                    return i;
                }
            }
        }
        return -1;
    }
}
