/*
 * Response type whose BaseResult payload is FeedWrapper; it declares no members.
 */
package com.ixronix.lucky.bean.feed;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespFeedList extends BaseResponse<BaseResult<FeedWrapper>> {
}
