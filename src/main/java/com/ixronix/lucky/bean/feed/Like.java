/*
 * Pairs the liking user with a content string; the id is inherited from BaseContact. Neither field
 * has a setter.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;
import com.ixronix.lucky.bean.account.MUser;

/**
 * A like on a feed: who liked it and the text shown for it.
 */
public class Like extends BaseContact {
    private MUser user;
    private String content;

    public MUser getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
