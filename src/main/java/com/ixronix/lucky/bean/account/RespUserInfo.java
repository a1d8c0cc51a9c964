package com.ixronix.lucky.bean.account;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

/**
 * 获取登录用户信息
 */

public class RespUserInfo extends BaseResponse<BaseResult<UserInfoData>> {
}
