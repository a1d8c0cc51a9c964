/*
 * Typed response whose BaseResult payload is MRecommendApp; no members are added.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespRecommendApps extends BaseResponse<BaseResult<MRecommendApp>> {
}
