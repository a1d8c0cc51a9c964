/*
 * The picture and name are public fields; only the web link is private, and it has a getter but no
 * setter.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * An item recommended in an ad row of the feed.
 */
public class FeedAd extends BaseContact {
    public String pic;
    public String name;
    private String h5_url;

    public String getH5_url() {
        return h5_url;
    }
}
