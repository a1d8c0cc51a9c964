/*
 * Response type whose payload is a BaseResult wrapping a BannerModel.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.ixronix.lucky.bean.other.BannerModel;

public class RespBallotResult extends BaseResponse<BaseResult<BannerModel>> {
}
