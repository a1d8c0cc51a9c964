/*
 * Request bean pairing a ShareData payload with a signature string, and checking that the
 * signature equals DigestUtils' digest of the payload's JSON form.
 */
package com.ixronix.lucky.bean.js;

import com.common.model.BaseContact;
import com.common.util.DigestUtils;
import com.common.util.JsonUtil;

public class JsRequestBean extends BaseContact {
    public ShareData param;
    public String signature;

    // valid only when the signature matches the digest of the serialized param
    public boolean isValid(){
        // A missing param or signature is always invalid, and the comparison is exact and
        // case-sensitive.
        if(param!=null&&signature!=null){
            String s= DigestUtils.digest(JsonUtil.toJson(param));
            if(signature.equals(s)){
                return true;
            }
        }
        return false;
    }
}
