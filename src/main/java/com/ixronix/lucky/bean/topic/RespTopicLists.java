/*
 * Typed response whose BaseResult payload is a Topic, the same binding RespTopic uses.
 */
package com.ixronix.lucky.bean.topic;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespTopicLists extends BaseResponse<BaseResult<Topic>> {
}
