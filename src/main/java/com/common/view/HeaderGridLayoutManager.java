/*
 * Grid layout manager whose span lookup makes the first and last positions take the whole row,
 * matching a header at position 0 and a footer at the end; all other positions take one span.
 */
package com.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class HeaderGridLayoutManager extends GridLayoutManager {

    public HeaderGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setupSpanSizeLookup();
    }

    public HeaderGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setupSpanSizeLookup();
    }

    private void setupSpanSizeLookup() {
        requestLayout();
        // The lookup reads the item count on each call, so it follows changes in the adapter's
        // size.
        setSpanSizeLookup(new HeaderSpanSizeLookup(this));
    }

    public static class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private GridLayoutManager layoutManager;

        public HeaderSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // the first and the last row take the whole width
            if (position == 0 || position == layoutManager.getItemCount() - 1)
                return layoutManager.getSpanCount();
            // With spanCount 3 and 5 positions: 0 and 4 take 3 spans each, while 1 to 3 share one
            // row.
            return 1;
        }
    }
}
