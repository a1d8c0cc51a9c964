/*
 * Typed response whose BaseResult payload is a String; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespString extends BaseResponse<BaseResult<String>> {
}
