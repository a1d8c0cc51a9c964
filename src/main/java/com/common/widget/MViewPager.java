/*
 * onInterceptTouchEvent checks the flag set through setOnInterceptTouchEventFlag on every touch
 * and, while it is true, asks the parent chain not to intercept the gesture, then still does the
 * ViewPager's normal paging.
 */
package com.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, while its flag is set (a finger is down on a page), keeps the views around it
 * from taking the touch, so a swipe moves the pages and not the list it sits in.
 */
public class MViewPager extends ViewPager {

    private boolean interceptFlag;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventFlag(boolean flag) {
        interceptFlag = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptFlag && getParent() != null) {
            // The request passes up through all ancestors; the flag itself stays set until the
            // caller clears it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
