/*
 * Typed API response whose body is a BaseResult of MConversation; it adds no members.
 */
package com.ixronix.lucky.bean.message;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespContacts extends BaseResponse<BaseResult<MConversation>> {

}
