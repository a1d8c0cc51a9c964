/*
 * Base for this app's API classes; it plugs the shared LuckyErrorHandler in as the error handler
 * of BaseApi.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseApi;
import com.common.api.IErrorHandler;

public class LApi extends BaseApi {

    public LApi(String tag) {
        super(tag);
    }

    @Override
    public IErrorHandler getIErrorHandler() {
        return LuckyErrorHandler.getInstance();
    }
}
