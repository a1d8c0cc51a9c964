/*
 * Result of adding a thing; expire_time defaults to -1, so an unset expiry differs from zero.
 */
package com.ixronix.lucky.bean.thing;

import com.common.model.BaseContact;

public class AddThingData extends BaseContact {
    public long expire_time = -1;

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }
}
