/*
 * Holds a sound's picture, name, status and web link with no setters. Only status 0 has a meaning
 * given here; every other value is left to the reader.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * A sound attached to a feed. Status 0 means it was deleted.
 */
public class Sound extends BaseContact {
    private String pic;
    private String name;
    private int status;
    private String h5_url;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getH5_url() {
        return h5_url;
    }
}
