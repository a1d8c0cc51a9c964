/*
 * Mutable, serializable pair of a notice count and the latest notice's user; the copy constructor
 * lets a caller keep a snapshot of the values while the original object keeps being updated.
 */
package com.ixronix.lucky.bean.message;

import com.ixronix.lucky.bean.account.MUser;

import java.io.Serializable;

/**
 * A feed notice push (like, comment, mention): how many arrived and the user of the latest.
 */
public class SquareLikeModel implements Serializable {
    private int num;
    private MUser user;

    public SquareLikeModel() {
    }

    /**
     * Shallow copy: num is copied by value but the MUser reference is shared, so changes made
     * inside that user object show through both copies.
     */
    public SquareLikeModel(SquareLikeModel other) {
        this.num = other.num;
        this.user = other.user;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public MUser getUser() {
        return user;
    }

    public void setUser(MUser user) {
        this.user = user;
    }
}
