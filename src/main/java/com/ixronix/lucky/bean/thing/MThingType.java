/*
 * Public-field model of a thing type with its name, cover picture and current count; only the name
 * is also exposed through a getter.
 */
package com.ixronix.lucky.bean.thing;

import com.common.model.BaseContact;

/**
 * A kind of thing people do ("eating", "running"...), with its cover and how many do it now.
 */
public class MThingType extends BaseContact {
    public String name;
    public String pic;
    public int count;

    public String getName() {
        return name;
    }
}
