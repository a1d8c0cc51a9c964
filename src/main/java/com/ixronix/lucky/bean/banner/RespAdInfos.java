/*
 * Response type whose BaseResult payload is MAdInfo; it declares no members.
 */
package com.ixronix.lucky.bean.banner;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespAdInfos extends BaseResponse<BaseResult<MAdInfo>> {
}
