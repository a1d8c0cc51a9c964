/*
 * Converts dp to pixels using system display metrics read once at class load and truncates the
 * result, so 30dp at density 2.75 gives 82.
 */
package com.ixronix.lucky.ball.luckball;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Utils {

    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    /**
     * 将 dp 转化成 px
     *
     * @param dp 待转化的dp值
     * @return 转化后的px值
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

}
