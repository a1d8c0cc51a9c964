package com.ixronix.lucky.bean.message;

/**
 * 广场点赞推送
 */
public class PushSquareLike extends PushModle<SquareLikeModel> {
}
