/*
 * A mutable holder of a link, its display name and a raw status int. All three fields have
 * setters, and the id comes from BaseContact.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * A link in a text, shown under a short name. Status 1 means it is shown.
 */
public class UrlModel extends BaseContact {
    private String url;
    private String name;
    private int status;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
