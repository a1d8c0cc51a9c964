/*
 * Parallel tables for the filter list: index i of FILTER_CODES is the code passed to
 * ImageEffect.a, and index i of FILTER_NAMES is its label. The activity treats entry 0 as the one
 * without a strength control, hiding the seek bar for it.
 */
package com.ixronix.lucky.app.ui.camera;

public class MeituFilterHelper {

    public static final int[] FILTER_CODES = new int[]{
            0,      // 原图
            101,    // 经典LOMO
            102,    // 流年
            103,    // 淡雅
            104,    // 云端
            179,    // 碧波
            112,    // HDR
            157,    // 移轴
            117,    // 自然
            121,    // 粉嫩系
            123,    // 柔光
            287,    // 洛可可
            127,    // 日系人像
            131,    // 清凉
            106,    // 胶片
            166,    // 野餐
            110,    // 日系
            175,    // 白露
            173,    // 冷调
            180,    // 日出
            170,    // 蜜豆
            107,    // Silver
    };

    public static final String[] FILTER_NAMES = new String[]{
            "原图",
            "经典LOMO",
            "流年",
            "淡雅",
            "云端",
            "碧波",
            "HDR",
            "移轴",
            "自然",
            "粉嫩系",
            "柔光",
            "洛可可",
            "日系人像",
            "清凉",
            "胶片",
            "野餐",
            "日系",
            "白露",
            "冷调",
            "日出",
            "蜜豆",
            "Silver"

    };

    /**
     * Both arrays hold 22 entries, and this count sizes the preview and flag arrays, so all three
     * must change together.
     */
    public static final int FILTER_COUNT = 22;
}
