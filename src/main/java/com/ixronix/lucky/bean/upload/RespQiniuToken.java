/*
 * Names one concrete response class for the token reply: a BaseResponse wrapping a BaseResult of
 * QiniuToken.
 */
package com.ixronix.lucky.bean.upload;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespQiniuToken extends BaseResponse<BaseResult<QiniuToken>> {
}
