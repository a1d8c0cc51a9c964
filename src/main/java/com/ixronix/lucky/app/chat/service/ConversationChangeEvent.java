/*
 * Wraps one IM conversation in a holder that is set at construction and read back through its
 * single getter.
 */
package com.ixronix.lucky.app.chat.service;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class ConversationChangeEvent {
    private AVIMConversation conversation;

    public ConversationChangeEvent(AVIMConversation conversation) {
        this.conversation = conversation;
    }

    public AVIMConversation getConversation() {
        return this.conversation;
    }
}
