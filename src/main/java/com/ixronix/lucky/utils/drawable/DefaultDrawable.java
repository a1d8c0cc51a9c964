/*
 * Builds button backgrounds from GradientDrawables wrapped in a StateListDrawable: one gradient
 * for the pressed state and one for every other state, sharing corner radius and stroke and
 * differing only in fill color. Each public method goes through createStrokedGradient, and
 * createInsetDrawable also wraps each gradient in an InsetDrawable before the state list is built.
 */
package com.ixronix.lucky.utils.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

public class DefaultDrawable implements DrawableFactory {

    @Override
    public Drawable createStateDrawable(float radius, @ColorInt int normalColor, @ColorInt int pressedColor, int width,
                                        @ColorInt int strokeColor) {
        // radius, color, width, strokeColor
        Drawable normal = createStrokedGradient(radius, normalColor, width, strokeColor);
        Drawable pressed = createStrokedGradient(radius, pressedColor, width, strokeColor);
        return createStateList(normal, pressed);
    }

    @Override
    public Drawable createDrawable(int radius, @ColorInt int normalColor, @ColorInt int pressedColor) {
        // Width 0 means no stroke is drawn; the int radius is widened to float.
        return createStateDrawable(radius, normalColor, pressedColor, 0, 0);
    }

    @Override
    public Drawable createInsetDrawable(int height, @ColorInt int normalColor, @ColorInt int pressedColor, Rect rect) {
        Drawable normal;
        Drawable pressed;
        // Corner radius is the height minus the top inset: a height of 24 px with rect.top 4 gives
        // 20.
        normal = createSolidGradient(height - rect.top, normalColor);
        pressed = createSolidGradient(height - rect.top, pressedColor);
        normal = new InsetDrawable(normal, rect.left, rect.top, rect.right, rect.bottom);
        pressed = new InsetDrawable(pressed, rect.left, rect.top, rect.right, rect.bottom);
        return createStateList(normal, pressed);
    }

    private Drawable createStrokedGradient(float radius, @ColorInt int color, int width, @ColorInt int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        // A stroke is added only for a positive width, so 0 or a negative width leaves a plain
        // fill.
        if (width > 0) {
            gd.setStroke(width, strokeColor);
        }
        return gd;
    }

    private Drawable createSolidGradient(float raidus, @ColorInt int color) {
        return createStrokedGradient(raidus, color, 0, 0);
    }

    private StateListDrawable createStateList(Drawable normal, Drawable pressed) {
        StateListDrawable stateList = new StateListDrawable();
        // Order matters here: the first matching entry wins and the empty state set matches every
        // state, so the pressed entry has to come before it.
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateList.addState(new int[]{}, normal); // 这行必须加否则没有默认效果
        return stateList;
    }

}
