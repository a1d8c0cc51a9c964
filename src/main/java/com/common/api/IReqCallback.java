/*
 * One object receives both outcomes: parsed successes through deliverResponse and Volley errors
 * through onErrorResponse.
 */
package com.common.api;

import com.android.volley.Response;

public interface IReqCallback<T extends BaseResponse> extends Response.ErrorListener{

	void deliverResponse(T response);


}
