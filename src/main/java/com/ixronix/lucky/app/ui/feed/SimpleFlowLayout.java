/*
 * Lays children left to right in rows, starting a new row when the next child would not fit.
 * Measuring wraps against maxRowWidth, which starts at screen width minus 20dp and can be replaced
 * through setViewWidth. Layout wraps against the view's actual width, so the two passes split rows
 * the same way only when those widths agree. onLayout records each row and its height in rows and
 * rowHeights, which selectChild later walks. Children need MarginLayoutParams, which the generate
 * methods supply.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.common.base.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SimpleFlowLayout extends ViewGroup {
    /**
     * Rebuilt on every onLayout, so selectChild only sees children placed by the latest layout.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    private static final int defaultSpacing = 40;
    /**
     * 最大可用宽度
     */
    private int maxRowWidth;

    public SimpleFlowLayout(Context context) {
        this(context, null);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxRowWidth = AppContext.screenWidth - AppContext.dpToPx(20f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int accumWidth = 0;
        int measuredWidth = 0;
        int lineheight = 0;
        int accumHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding but not the child's margins, which are
            // added to ww and hh below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int ww = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int hh = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starts a new row when the running row width plus its width exceeds
            // maxRowWidth. Example with maxRowWidth 300: widths 120, 120 and 100 give rows of 240
            // and 100, so the measured width is 240.
            if (accumWidth + ww > maxRowWidth) {
                // 换行
                measuredWidth = Math.max(measuredWidth, ww);
                accumWidth = ww;
                accumHeight += hh;
                lineheight = hh;
            } else {
                // On the same row, the total height grows only by how much the new child is taller
                // than the row's tallest so far. Example: row height 50 and total 50, then a child
                // of 70 gives a total of 70 and a row height of 70.
                accumWidth += ww;
                measuredWidth = Math.max(measuredWidth, accumWidth);
                accumHeight = Math.max(accumHeight, lineheight);
                if (hh > lineheight) {
                    accumHeight = hh + (accumHeight - lineheight);
                }
                lineheight = Math.max(lineheight, hh);
            }
        }
        // The size comes only from the children's extent; the incoming spec sizes and modes and
        // this view's padding are not applied.
        setMeasuredDimension(measuredWidth, accumHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // When the very first child alone is wider than the view, an empty row of height 0 is
            // recorded before it, which adds nothing to top.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // The last row is added after the loop, so there is always at least one row, and it is
        // empty when there are no children.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNums = rows.size();
        for (int i = 0; i < lineNums; ++i) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped when placed, but their measured sizes still counted
                // toward the row split above.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Each row starts below the previous one by that row's tallest child plus its vertical
            // margins. No extra spacing is added between rows or between children.
            top += lineHeight;
            left = 0;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Only views recorded by the last onLayout are changed. A v that is not among them leaves
     * every one of them deselected.
     */
    public void selectChild(View v) {
        if (rows != null) {
            for (List<View> views : rows) {
                if (views != null) {
                    for (View view : views) {
                        if (view != null) {
                            if (v == view) {
                                view.setSelected(true);
                            } else {
                                view.setSelected(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used only by onMeasure wrapping, from the next measure pass on; onLayout still wraps on the
     * actual width.
     */
    public void setViewWidth(int mViewWidth) {
        this.maxRowWidth = mViewWidth;
    }
}
