/*
 * Holds a video's cover link, name, info text and web link. There are no setters, so values only
 * come in through the fields.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * A music video attached to a feed.
 */
public class Mv extends BaseContact {
    private String cover_url;
    private String name;
    private String info;
    private String h5_url;

    public String getCover_url() {
        return cover_url;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getH5_url() {
        return h5_url;
    }
}
