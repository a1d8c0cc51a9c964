/*
 * ViewPager that catches IllegalArgumentException from its touch handling and reports the event as
 * unhandled, so a bad multi-touch event only loses that step of the gesture.
 */
package com.king.phone.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a pinch that the pager's touch handling can't follow
 * ("pointerIndex out of range") is dropped instead of crashing the gallery.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false tells the parent this event was not consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false means the pager does not intercept, so the event stays with the child page,
            // such as the zoomable view.
            return false;
        }
    }
}
