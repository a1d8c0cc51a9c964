/*
 * Integer error codes compared against server responses. LuckyErrorHandler forces a logout on
 * ERROR_20102 and ERROR_10401, and suppresses the toast for ERROR_20301 and ERROR_59958.
 */
package com.ixronix.lucky.api;

public class LuckyErrorCode {

    /**
     * 用户已经被封，你无法登陆
     */
    public static final int ERROR_20101 = 20101;

    /**
     * 您已被强制退出
     */
    public static final int ERROR_20102 = 20102;

    /**
     * 您已被踢下线
     */
    public static final int ERROR_20103 = 20103;

    /**
     * 没有token 认为用户已被踢
     */
    public static final int ERROR_20300 = 20300;

    /**
     * token超时
     */
    public static final int ERROR_20301 = 20301;

    /**
     * 请重新登录
     */
    public static final int ERROR_59958 = 59958;

    /**
     * patch json
     */
    public static final int ERROR_10401 = 10401;
}
