/*
 * Holds a chat message with a raw type int whose values are not interpreted here, and created_at
 * stays a string that the reader must parse.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

/**
 * A chat message from the server; created_at is in seconds with a fraction.
 */
public class MMessage extends BaseContact {
    private int type;
    private String content;
    private String created_at;
    private User sender;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getSender() {
        return sender;
    }

    /**
     * The only setter here, so the sender can be filled in or replaced after the message has been
     * built.
     */
    public void setSender(User sender) {
        this.sender = sender;
    }
}
