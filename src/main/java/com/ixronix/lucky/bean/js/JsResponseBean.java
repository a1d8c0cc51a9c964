/*
 * Response bean holding an integer status and a version string.
 */
package com.ixronix.lucky.bean.js;

import com.common.model.BaseContact;

public class JsResponseBean extends BaseContact {
    public int status;
    public String version;
}
