/*
 * Two parallel tables indexed by list position: FILTER_TYPES values are handed to ImageEffect as
 * the filter type, and FILTER_NAME_RES values are passed to setText for the item labels. Both hold
 * 22 entries to match FILTER_COUNT, so adding a filter means extending both arrays and the count
 * together.
 */
package com.ixronix.lucky.app.ui.feed;

public class MeituFilterHelper {

    /**
     * Sizes thumbBitmaps and the adapter's selected array and bounds the loops over FILTER_TYPES;
     * it must equal both array lengths or those loops go out of bounds.
     */
    public static final int FILTER_COUNT                   = 22;

    public static final int[] FILTER_TYPES = {
            0,
            101, 102, 103,
            104, 179, 112,
            157, 117, 121,
            123, 287, 127,
            131, 106, 166,
            110, 175, 173,
            180, 170, 107
    };

    public static final int[] FILTER_NAME_RES = {
            2131165391,
            2131165376, 2131165383, 2131165388,
            2131165377, 2131165384, 2131165385,
            2131165389, 2131165390, 2131165393,
            2131165395, 2131165378, 2131165386,
            2131165379, 2131165382, 2131165392,
            2131165387, 2131165381, 2131165380,
            2131165396, 2131165375, 2131165394
    };

}
