package com.ixronix.lucky.bean.thing;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.ixronix.lucky.bean.feed.Feed;

/**
 * Response typing that binds the result to a single Feed.
 */
public class RespThing extends BaseResponse<BaseResult<Feed>> {
}
