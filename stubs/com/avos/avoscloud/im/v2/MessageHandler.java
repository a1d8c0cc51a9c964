// Stand-in for the LeanCloud SDK (not served): base of the handlers that AVIMMessageManager calls for incoming messages; the app sends no typed messages, so no receipt comes and onMessageReceipt is not called.
package com.avos.avoscloud.im.v2;

public abstract class MessageHandler<T extends AVIMMessage> {
    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client) {
    }
}
