/*
 * Read-only banner data, a picture string and a BaseRoute for tap navigation; both stay null until
 * populated, since the class has no setters.
 */
package com.ixronix.lucky.bean.other;

import com.common.model.BaseContact;

/**
 * A banner (or a lucky-ball prize): its picture and where a tap leads.
 */
public class BannerModel extends BaseContact {
    private String pic;
    private BaseRoute route;

    public String getPic() {
        return pic;
    }

    public BaseRoute getRoute() {
        return route;
    }
}
