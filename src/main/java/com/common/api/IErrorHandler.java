/*
 * Receives parsed failure bodies from BaseRequest.deliverError before the error listener runs.
 */
package com.common.api;

public interface IErrorHandler {

    /**
     * 处理服务器返回的错误响应
     * @param t
     */
   void handleError(BaseResponse t);
}
