/*
 * Typed response whose BaseResult payload is MFindsData; no members are added.
 */
package com.ixronix.lucky.bean.topic;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespThingTopics extends BaseResponse<BaseResult<MFindsData>> {
}
