/*
 * A read-only push payload. NewFriendModel's constructor copies the user's id, name, avatar and
 * sex, the contact name, and joined_at as the row's request time.
 */
package com.ixronix.lucky.bean.message;

import com.ixronix.lucky.bean.account.MUser;

/**
 * Push: someone in the phone contacts joined; joined_at is in microseconds.
 */
public class PhoneContactJoin {
    private MUser user;
    private String phone_contact_name;
    private String joined_at;

    public MUser getUser() {
        return user;
    }

    public String getPhone_contact_name() {
        return phone_contact_name;
    }

    public String getJoined_at() {
        return joined_at;
    }
}
