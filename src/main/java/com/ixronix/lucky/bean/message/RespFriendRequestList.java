/*
 * Typed response whose BaseResult payload is NewFriendModel entries.
 */
package com.ixronix.lucky.bean.message;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespFriendRequestList extends BaseResponse<BaseResult<NewFriendModel>> {
}
