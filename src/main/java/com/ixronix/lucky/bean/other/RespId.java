/*
 * Typed response whose BaseResult payload is a bare BaseContact; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.common.model.BaseContact;

public class RespId extends BaseResponse<BaseResult<BaseContact>> {
}
