/*
 * Response type whose BaseResult payload is MNotification; it declares no members.
 */
package com.ixronix.lucky.bean.feed;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespNotifications extends BaseResponse<BaseResult<MNotification>> {
}
