/*
 * Shared contract for pressed-state backgrounds; LuckyDrawables picks the ripple or the state-list
 * implementation once by platform version and calls it through this interface.
 */
package com.ixronix.lucky.utils.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

interface DrawableFactory {
    Drawable createStateDrawable(float radius, @ColorInt int normalColor,
                                 @ColorInt int pressedColor, int width, @ColorInt int strokeColor);

    Drawable createDrawable(int height, @ColorInt int normalColor, @ColorInt int pressedColor);

    Drawable createInsetDrawable(int height, @ColorInt int normalColor, @ColorInt int pressedColor, Rect rect);
}
