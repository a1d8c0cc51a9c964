package com.ixronix.lucky.bean.message;

/**
 * 接受到别人向你发送加好友的请求
 */
public class PushAddFriendRequest extends PushModle<PushNewFriendModelWrapper> {

}
