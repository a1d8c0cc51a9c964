/*
 * Carries a delivered typed message together with its event kind. Both are fixed at construction,
 * and Receipt is the only kind.
 */
package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * Bus event: a typed message of ours was delivered.
 */
public class MessageReceiptEvent {
    private final AVIMTypedMessage message;
    private final EventType type;

    public MessageReceiptEvent(AVIMTypedMessage message, EventType type) {
        this.message = message;
        this.type = type;
    }

    public enum EventType {
        Receipt
    }
}
