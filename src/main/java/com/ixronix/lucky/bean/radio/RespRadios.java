/*
 * Concrete response type: a BaseResponse whose payload is a BaseResult of MRadio, with no members
 * of its own.
 */
package com.ixronix.lucky.bean.radio;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespRadios extends BaseResponse<BaseResult<MRadio>> {
}
