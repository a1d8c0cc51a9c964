package com.ixronix.lucky.bean.message;

/**
 * 通讯录中的好友加入
 */
public class PushPhoneContactJoin extends PushModle<PhoneContactJoin> {
}
