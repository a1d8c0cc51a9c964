/*
 * Response type whose BaseResult payload is UserPic; it declares no members.
 */
package com.ixronix.lucky.bean.account;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespUserPics extends BaseResponse<BaseResult<UserPic>> {

}
