/*
 * A read-only reply holder; both getters return the stored objects.
 */
package com.ixronix.lucky.bean.message;

/**
 * The reply to adding a conversation contact: the user and the message that opened it.
 */
public class AddContact {
    private User user;
    private MMessage message;

    public User getUser() {
        return user;
    }

    public MMessage getMessage() {
        return message;
    }

    /**
     * Adds nothing to message.User; it only gives this reply's user its own nested type name.
     */
    public static class User extends com.ixronix.lucky.bean.message.User {
    }
}
