/*
 * Maps each conversation kind to the integer stored for it. Single is stored as 0.
 */
package com.avoscloud.leanchatlib.model;

/**
 * The kind of an IM conversation, kept in its "type" attribute.
 */
public enum ConversationType {
    Single(0);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
