/*
 * Typed response whose BaseResult payload is a Long; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespLong extends BaseResponse<BaseResult<Long>> {
}
