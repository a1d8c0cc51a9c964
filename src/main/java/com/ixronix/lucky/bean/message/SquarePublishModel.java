/*
 * Read-only pair of a post count and the latest author; with no setters, both keep their Java
 * defaults (0 and null) until the object is populated from outside.
 */
package com.ixronix.lucky.bean.message;

import com.ixronix.lucky.bean.account.MUser;

/**
 * A new-posts push (square or friend circle): how many posts and the author of the latest.
 */
public class SquarePublishModel {
    private int num;
    private MUser user;

    public int getNum() {
        return num;
    }

    public MUser getUser() {
        return user;
    }
}
