/*
 * Public-field page for one thing type: header values (name, pic, users_count, expire_time), the
 * tabs to show and the page's MThingInfo list; both lists are null until assigned.
 */
package com.ixronix.lucky.bean.thing;

import java.util.ArrayList;

/**
 * One page of the people doing a thing type: the type's header data, its tabs and the things.
 */
public class MThingData {
    public String name;
    public String pic;
    public int users_count;
    public long expire_time;
    public ArrayList<MThingInfo> things;
    public ArrayList<ThingTab> tab;

    public int getUsers_count() {
        return users_count;
    }

    public ArrayList<ThingTab> getTab() {
        return tab;
    }
}
