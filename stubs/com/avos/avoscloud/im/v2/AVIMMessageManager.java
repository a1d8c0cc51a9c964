// Stand-in for the LeanCloud SDK (not served): keeps the message handlers and calls them on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVIMMessageManager {
    private static final Map<Class<?>, MessageHandler<?>> HANDLERS = new ConcurrentHashMap<>();
    private static volatile MessageHandler<?> defaultHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static void registerMessageHandler(Class<? extends AVIMMessage> clazz, MessageHandler<?> handler) {
        HANDLERS.put(clazz, handler);
    }

    /** The handler of the message's class or of its nearest registered superclass, else the default one. */
    @SuppressWarnings("unchecked")
    static void dispatch(final AVIMMessage message, final AVIMConversation conversation, final AVIMClient client) {
        MessageHandler<?> found = null;
        for (Class<?> c = message.getClass(); found == null && c != Object.class; c = c.getSuperclass()) {
            found = HANDLERS.get(c);
        }
        final MessageHandler<AVIMMessage> handler = (MessageHandler<AVIMMessage>) (found != null ? found : defaultHandler);
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onMessage(message, conversation, client);
            }
        });
    }
}
