/*
 * Special-conversation push payload: the time of the push plus PushData giving a route, avatar,
 * name and description for display.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;
import com.ixronix.lucky.bean.other.BaseRoute;

public class SpecialConv extends BaseContact {

    public String push_at;

    public String getPush_at() {
        return push_at;
    }

    public void setPush_at(String push_at) {
        this.push_at = push_at;
    }

    /**
     * Public and without accessors, unlike push_at; it may be null when the push has no data.
     */
    public PushData push_data;

    public static class PushData extends BaseContact {

        public BaseRoute route;
        public String avatar;
        public String name;
        public String desc;
    }


}
