/*
 * Integer view-type constants; SquareDetailsHolder sets VIEW_TYPE_3 on its inner FeedHolder.
 */
package com.ixronix.lucky.app.ui.feed.holder;

public class HolderUtil {

    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    // 动态详情
    public static final int VIEW_TYPE_3 = 3;
}
