package com.ixronix.lucky.app.chat.base;

/**
 * 全局通用的Constant
 */
public class Constant {
    /** 创建时间的列名 */
    public static final String createdAtKey = "createdAt";
    /** 更新时间的列名 */
    public static final String updatedAtKey = "updatedAt";
    /** 唯一的表明标识的列名 */
    public static final String objectIdKey  = "objectId";

    /** 分页加载时，每页加载条目数量 */
    public static final int pageSize = 10;
}
