/*
 * Typed response whose BaseResult payload is an AddContact result.
 */
package com.ixronix.lucky.bean.message;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespAddContact extends BaseResponse<BaseResult<AddContact>> {
}
