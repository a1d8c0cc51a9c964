/*
 * Read-only except for the unread count. The other user's name, avatar and sex are flattened into
 * the conversation rather than held as a User. conversation_id is separate from the inherited id.
 */
package com.ixronix.lucky.bean.message;

import com.common.model.BaseContact;

/**
 * A conversation from the server's contact list: the other user and the last message.
 */
public class MConversation extends BaseContact {
    private String name;
    private String avatar;
    private int sex;
    private String conversation_id;
    private int unread_count;
    private MMessage last_message;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public int getUnread_count() {
        return unread_count;
    }

    /**
     * The only setter here, so the unread count is the one value that can change locally after
     * parsing.
     */
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public MMessage getLast_message() {
        return last_message;
    }
}
