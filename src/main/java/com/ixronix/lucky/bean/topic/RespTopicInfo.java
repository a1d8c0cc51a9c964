/*
 * Typed response whose BaseResult payload is TopicInfo; no members are added.
 */
package com.ixronix.lucky.bean.topic;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespTopicInfo extends BaseResponse<BaseResult<TopicInfo>> {
}
