/*
 * Colour constants: ARGB ints, and in StringColor "#RRGGBB" strings.
 */
package com.ixronix.lucky.utils;

public class LuckyColor {

    /**
     * Alpha 0x66 is 102 of 255, about 40% opaque black.
     */
    public static final int TRANSLUCENT_BLACK = 0x66000000;

    /**
     * Alpha 0x80 is 128 of 255, so this black is half opaque.
     */
    public static final int SEMI_TRANSPARENT_BLACK = 0x80000000;

    /**
     * Alpha 0x4D is 77 of 255, about 30% opaque white.
     */
    public static final int TRANSLUCENT_WHITE = 0x4DFFFFFF;

    /**
     * Alpha 0x1F is 31 of 255, about 12% opaque.
     */
    public static final int FAINT_BLACK = 0x1F000000;

    /**
     * The PALETTE values are fully opaque, with alpha 0xff.
     */
    public static final int PALETTE_1 = 0xff4a90e2;

    public static final int PALETTE_2 = 0xff6285b9;

    public static final int PALETTE_3 = 0xff50b7ff;

    public static final int PALETTE_4 = 0xff3995ff;

    /**
     * Same value as PALETTE_2.
     */
    public static final int PALETTE_5 = 0xff6285b9;

    public static final int PALETTE_6 = 0xff9fc4ff;

    public static final int PALETTE_7 = 0xff999999;

    public static final int PALETTE_8 = 0xff666666;

    public static final int PALETTE_9 = 0xff333333;

    public static final int PALETTE_10 = 0xff00AE05;

    public static final int PALETTE_11 = 0xfff2687a;

    public static final int PALETTE_12 = 0xffe8e8e8;

    public static final int PALETTE_13 = 0xfff4f4f4;

    /**
     * Some of these match PALETTE colours without the alpha byte; for example, MEDIUM_BLUE is the
     * RGB of PALETTE_2.
     */
    public static class StringColor {
        public static final String LIGHT_BLUE = "#84A7D1";

        public static final String MEDIUM_BLUE = "#6285B9";

        public static final String GRAY_MEDIUM = "#999999";

        public static final String GRAY_DARK = "#666666";

        public static final String GRAY_DEEP = "#333333";

        public static final String GREEN = "#00AE05";

        public static final String GREEN_ALT = "#5AD76";

    }

}
