/*
 * Typed response whose BaseResult payload is BannerModel; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespBanner extends BaseResponse<BaseResult<BannerModel>> {
}
