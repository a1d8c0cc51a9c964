/*
 * Response type whose BaseResult payload is Feed; it declares no members.
 */
package com.ixronix.lucky.bean.feed;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespFeeds extends BaseResponse<BaseResult<Feed>> {
}
