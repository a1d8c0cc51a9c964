/*
 * Factory for Lollipop and later that builds RippleDrawables. A rounded GradientDrawable in the
 * normal color is the content, and a ColorStateList supplies the ripple color: the pressed color
 * while pressed, the normal color otherwise. No mask layer is passed.
 */
package com.ixronix.lucky.utils.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RippleDrawableFactory implements DrawableFactory {

    @Override
    public Drawable createStateDrawable(float radius, @ColorInt int normalColor, @ColorInt int pressedColor, int width,
                                        @ColorInt int strokeColor) {
        GradientDrawable gradient = createGradient(radius, normalColor);
        // A stroke is added only for a positive width, as in the state-list factory.
        if (width > 0) {
            gradient.setStroke(width, strokeColor);
        }
        ColorStateList colorList = createColorStateList(normalColor, pressedColor);
        return new RippleDrawable(colorList, gradient, null);
    }

    @Override
    public Drawable createDrawable(int height, @ColorInt int normalColor, @ColorInt int pressedColor) {
        // The height is used directly as the corner radius.
        return createStateDrawable(height, normalColor, pressedColor, 0, 0);
    }

    @Override
    public Drawable createInsetDrawable(int height, @ColorInt int normalColor, @ColorInt int pressedColor, Rect rect) {
        int radius = height - rect.top;
        // The corner radius here is the full height, and the InsetDrawable then pulls the content
        // in by the rect's four edges.
        GradientDrawable gradient = createGradient(height, normalColor);
        Drawable drawable = new InsetDrawable(gradient, rect.left, rect.top, rect.right,
                rect.bottom);
        ColorStateList colorList = createColorStateList(normalColor, pressedColor);
        return new RippleDrawable(colorList, drawable, null);
    }

    private GradientDrawable createGradient(float radius, @ColorInt int color) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(color);
        gradient.setCornerRadius(radius);
        return gradient;
    }

    private ColorStateList createColorStateList(@ColorInt int normalColor, @ColorInt int pressedColor) {
        // The first matching state set wins and the empty set matches everything, so the pressed
        // entry must stay first; colors lines up with these sets index by index.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{pressedColor, normalColor};
        return new ColorStateList(state, colors);
    }
}
