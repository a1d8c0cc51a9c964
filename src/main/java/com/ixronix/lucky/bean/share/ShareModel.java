/*
 * Share content made of two ShareUnit parts, one for text and one for title, each with a plain
 * getter and setter that store null as given.
 */
package com.ixronix.lucky.bean.share;

import com.common.model.BaseContact;

public class ShareModel extends BaseContact {
    private ShareUnit text;
    private ShareUnit title;

    public ShareUnit getText() {
        return text;
    }

    public void setText(ShareUnit text) {
        this.text = text;
    }

    public ShareUnit getTitle() {
        return title;
    }

    public void setTitle(ShareUnit title) {
        this.title = title;
    }
}
