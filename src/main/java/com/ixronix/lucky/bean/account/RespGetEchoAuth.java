/*
 * Response type whose BaseResult payload is MEchoAuth; it declares no members.
 */
package com.ixronix.lucky.bean.account;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespGetEchoAuth extends BaseResponse<BaseResult<MEchoAuth>> {
}
