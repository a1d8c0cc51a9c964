package com.ixronix.lucky.bean.message;

/**
 * 同意加好友
 */
public class PushAcceptFriendRequest extends PushModle<PushNewFriendModelWrapper> {
}
