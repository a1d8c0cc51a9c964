/*
 * Wraps a single MUser; the public field and the getter return the same reference.
 */
package com.ixronix.lucky.bean.account;

/**
 * The payload of a user-info reply: the user.
 */
public class UserInfoData {
    public MUser user;

    public MUser getUser() {
        return user;
    }
}
