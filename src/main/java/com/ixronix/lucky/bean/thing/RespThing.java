package com.ixronix.lucky.bean.thing;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

/**
 * Response typing that binds the result to a single thing with its user.
 */
public class RespThing extends BaseResponse<BaseResult<MThingInfo>> {
}
