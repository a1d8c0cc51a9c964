package com.ixronix.lucky.bean.message;

/**
 * 新广场创建推送
 */
public class PushSquarePublish extends PushModle<SquarePublishModel> {

}
