/*
 * Typed response whose BaseResult payload is a Topic; no members are added.
 */
package com.ixronix.lucky.bean.topic;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespTopic extends BaseResponse<BaseResult<Topic>> {
}
