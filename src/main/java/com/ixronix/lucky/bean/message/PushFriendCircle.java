package com.ixronix.lucky.bean.message;

/**
 * 朋友圈推送
 */
public class PushFriendCircle extends PushModle<FriendCircleModel> {

}
