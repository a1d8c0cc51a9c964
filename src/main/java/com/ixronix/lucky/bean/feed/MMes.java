/*
 * Holds one message tip's body with no setters. The feed, comment and like are separate fields, so
 * a reader checks which ones are set. created_at stays a string that the reader must parse.
 */
package com.ixronix.lucky.bean.feed;

import com.common.model.BaseContact;

/**
 * The body of a message tip: the feed it is about and the like or comment it tells of. The time is
 * in seconds, as a decimal string.
 */
public class MMes extends BaseContact {
    private Feed feed;
    private Comment comment;
    private Like like;
    private String created_at;

    public Feed getFeed() {
        return feed;
    }

    public Comment getComment() {
        return comment;
    }

    public Like getLike() {
        return like;
    }

    public String getCreated_at() {
        return created_at;
    }
}
