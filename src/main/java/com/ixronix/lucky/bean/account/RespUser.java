/*
 * Response type whose BaseResult payload is MUser; it declares no members.
 */
package com.ixronix.lucky.bean.account;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespUser extends BaseResponse<BaseResult<MUser>> {
}
