/*
 * Typed response whose BaseResult payload is AddThingData; no members are added.
 */
package com.ixronix.lucky.bean.thing;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespAddThing extends BaseResponse<BaseResult<AddThingData>> {
}
