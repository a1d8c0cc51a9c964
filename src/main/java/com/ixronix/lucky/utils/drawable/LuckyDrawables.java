/*
 * Static entry point for default backgrounds: the class picks a DrawableFactory once when it loads
 * and turns size, inset and colors into an inset drawable built by that factory. The convenience
 * methods fill in default colors, size and inset, and setBackgroundCompat applies the result on
 * both old and new platforms.
 */
package com.ixronix.lucky.utils.drawable;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;

import com.common.base.AppContext;
import com.common.util.VersionUtil;

public final class LuckyDrawables {

    /**
     * 一般情况下，默认的Drawables大小
     */
    public static final int DEFAULT_SIZE = AppContext.dpToPx(24.0F);

    /**
     * 设置在特殊背景中的大小
     */
    public static final int DEFAULT_INSET = AppContext.dpToPx(4.0F);


    /**
     * 不能被实例化
     */
    private LuckyDrawables() {
    }

    /**
     * Set once in the static block and never replaced, so every call uses the same implementation.
     */
    private static DrawableFactory factory;

    static {
        if (VersionUtil.isLollipopOrLater()) {
            factory = new RippleDrawableFactory();
        } else {
            factory = new DefaultDrawable();
        }
    }

    /**
     * 创建默认Drawable
     *
     * @param size        the size of the drawable.
     * @param inset       the distance that the drawable content are inset from view bounds.
     * @param normalColor color for normal moment.
     * @param focusColor  color for pressed or selected status.
     */
    public static Drawable createDrawable(int size, int inset, @ColorInt int normalColor, @ColorInt int focusColor) {

        if (size <= 0) {
            size = DEFAULT_SIZE;
        }

        // -1 picks DEFAULT_INSET, which is already in pixels; any other value is taken as dp and
        // converted, while size is used in pixels as given.
        if (inset == -1) {
            inset = DEFAULT_INSET;
        } else {
            inset = AppContext.dpToPx(inset);
        }

        // Only the top and right edges are inset; left and bottom stay at 0.
        Rect rect = new Rect(0, inset, inset, 0);

        return factory.createInsetDrawable(size, normalColor, focusColor, rect);
    }

    public static Drawable createSizedDrawable(int size) {
        // 正常状态 -11890462
        // 按下状态 520093696
        return createDrawable(size, -1, 0xFF4A90E2, 0x1F000000);
    }

    public static Drawable createDefaultDrawable() {
        return createSizedDrawable(DEFAULT_SIZE);
    }

    public static Drawable createInsetDrawable(int inset) {
        // Size -1 falls back to DEFAULT_SIZE; an inset of 2 becomes dpToPx(2).
        return createDrawable(-1, inset, 0x80000000, 0x4DFFFFFF);
    }


    @TargetApi(16)
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16; older versions need the deprecated call.
        if (VersionUtil.isJellyBeanOrLater()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
