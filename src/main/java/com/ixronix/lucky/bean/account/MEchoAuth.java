package com.ixronix.lucky.bean.account;

import com.common.model.BaseContact;

/**
 * Holds url, code and state of an Echo authorisation, and the token, open id and redirect uri
 * that the server hands back for it; url has no getter here.
 */
public class MEchoAuth extends BaseContact {
    private String url;
    private String code;
    private String state;
    private String access_token;
    private String openid;
    private String redirect_uri;

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }
}
