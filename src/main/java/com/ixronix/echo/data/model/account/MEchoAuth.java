package com.ixronix.echo.data.model.account;

import com.common.model.BaseContact;

/**
 * Holds url, code and state; url has no getter here.
 */
public class MEchoAuth extends BaseContact {
    private String url;
    private String code;
    private String state;

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
