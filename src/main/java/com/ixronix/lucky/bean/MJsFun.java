/*
 * Holds fun, state and code strings; isEchoLogin returns true only when fun equals "echo_login",
 * and false when fun is null.
 */
package com.ixronix.lucky.bean;

import com.common.model.BaseContact;

public class MJsFun extends BaseContact {
    public String fun;
    public String state;
    public String code;

    private static final String FUN_PAY = "pay";

    public boolean isEchoLogin() {
        return "echo_login".equals(fun);
    }

}
