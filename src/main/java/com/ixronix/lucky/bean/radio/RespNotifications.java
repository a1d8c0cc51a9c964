/*
 * Concrete response type: a BaseResponse whose payload is a BaseResult of MNotification, with no
 * members of its own.
 */
package com.ixronix.lucky.bean.radio;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespNotifications extends BaseResponse<BaseResult<MNotification>> {
}
