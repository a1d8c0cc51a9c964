/*
 * Typed response whose BaseResult payload is an MVersion; no members are added.
 */
package com.ixronix.lucky.bean.system;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespVersion extends BaseResponse<BaseResult<MVersion>> {
}
