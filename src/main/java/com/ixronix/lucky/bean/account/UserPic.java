/*
 * Holds two string fields, pic and pic_250, behind plain getters and setters with no checks,
 * defaults or derived values.
 */
package com.ixronix.lucky.bean.account;

import com.common.model.BaseContact;

public class UserPic extends BaseContact {
    private String pic;
    private String pic_250;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_250() {
        return pic_250;
    }

    public void setPic_250(String pic_250) {
        this.pic_250 = pic_250;
    }
}
