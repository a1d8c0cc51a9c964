/*
 * Serializable pair of a user and a thing, exposed both as public fields and through getters and
 * setters. Each side is null until it is assigned.
 */
package com.ixronix.lucky.bean.thing;

import com.ixronix.lucky.bean.account.MUser;

import java.io.Serializable;

public class MThingInfo implements Serializable {
    public MUser user;
    public MThing thing;

    public MUser getUser() {
        return user;
    }

    public void setUser(MUser user) {
        this.user = user;
    }

    public MThing getThing() {
        return thing;
    }

    public void setThing(MThing thing) {
        this.thing = thing;
    }
}
