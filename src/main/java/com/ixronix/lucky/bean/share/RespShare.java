/*
 * Typed response whose BaseResult payload is a ShareModel; no members are added.
 */
package com.ixronix.lucky.bean.share;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespShare extends BaseResponse<BaseResult<ShareModel>> {
}
