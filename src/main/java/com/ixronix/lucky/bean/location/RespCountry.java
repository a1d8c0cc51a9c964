/*
 * Typed response whose BaseResult payload is a Location country list.
 */
package com.ixronix.lucky.bean.location;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

public class RespCountry extends BaseResponse<BaseResult<Location>> {

}
