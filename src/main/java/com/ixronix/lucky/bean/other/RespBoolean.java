/*
 * Typed response whose BaseResult payload is an IsOk flag; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespBoolean extends BaseResponse<BaseResult<IsOk>> {
}
