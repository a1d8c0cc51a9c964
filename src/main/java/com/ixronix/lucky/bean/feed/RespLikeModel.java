/*
 * Holds a single is_like integer from a like response, with a getter and setter.
 */
package com.ixronix.lucky.bean.feed;

public class RespLikeModel {

    private int is_like;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }
}
