/*
 * The type decides whether a reader should use the feed or the message; both getters return
 * whatever the reply held, without checking the type.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * A message tip (like, comment, mention). Type 0 is shown as the feed itself, any other type as
 * the message.
 */
public class MMesTip extends BaseContact {
    private int type;
    private Feed feed;
    private MMes message;

    public int getType() {
        return type;
    }

    public Feed getFeed() {
        return feed;
    }

    public MMes getMessage() {
        return message;
    }
}
