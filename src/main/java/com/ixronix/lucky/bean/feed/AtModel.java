/*
 * Holds a mentioned user's display name and a raw status int. The id comes from BaseContact, and
 * both fields can be changed through their setters.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * A mention in a text: the user it names. Status 1 means the user exists and is shown.
 */
public class AtModel extends BaseContact {
    private String name;
    private int status;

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
