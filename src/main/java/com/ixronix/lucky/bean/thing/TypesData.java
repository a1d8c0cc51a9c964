/*
 * Payload for thing types: a list of MThingType entries, the last type id as a String and a long
 * expiry time. The fields are public and also have getters and setters that store values
 * unchecked, and getTypes returns the list itself.
 */
package com.ixronix.lucky.bean.thing;

import java.util.ArrayList;

public class TypesData {
    public String last_type_id;
    public long expire_time;
    public ArrayList<MThingType> types;

    public String getLast_type_id() {
        return last_type_id;
    }

    public void setLast_type_id(String last_type_id) {
        this.last_type_id = last_type_id;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public ArrayList<MThingType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<MThingType> types) {
        this.types = types;
    }
}
