package com.ixronix.lucky.bean.feed;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

/**
 * 转播字段
 */

public class RespRelay extends BaseResponse<BaseResult<Relay>>
{
}
