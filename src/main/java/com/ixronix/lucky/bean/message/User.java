/*
 * Chat user record with settable name, avatar and sex; conversation_id has only a getter, so it
 * stays null unless the object is filled some other way than these setters.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

/**
 * A chat user as the message rows know it (the sender), also kept in the local user table.
 */
public class User extends BaseContact {
    private String name;
    private String avatar;
    private int sex;
    /**
     * Read-only here: there is no setter for it in this class.
     */
    private String conversation_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getConversation_id() {
        return conversation_id;
    }
}
