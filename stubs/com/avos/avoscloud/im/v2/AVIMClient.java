// Stand-in for the LeanCloud SDK (not served): an IM client of this process, one per client id; open clients receive the messages sent in their conversations, and a closed one gets them when it opens.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private final String clientId;
    private volatile boolean open;
    private final List<Runnable> waiting = new ArrayList<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (CLIENTS) {
            return CLIENTS.computeIfAbsent(clientId, AVIMClient::new);
        }
    }

    /** Clients here are joined in-process and have no connection to lose, so the handler is never called. */
    public static void setClientEventHandler(AVIMClientEventHandler handler) {
    }

    /** Hands the message to this client's handlers if it is open, else keeps it for open(). */
    synchronized void receive(AVIMMessage message, AVIMConversation.Record record) {
        if (open) {
            AVIMMessageManager.dispatch(message, new AVIMConversation(this, record), this);
        } else {
            waiting.add(() -> receive(message, record));
        }
    }

    public String getClientId() {
        return clientId;
    }

    /** Opens the client and hands it the messages sent to it while it was closed. */
    public void open(AVIMClientCallback callback) {
        synchronized (this) {
            open = true;
            waiting.forEach(Runnable::run);
            waiting.clear();
        }
        if (callback != null) {
            // Called at once on the calling thread, while LeanCloud calls back later, after its
            // server session opens.
            callback.done(this, null);
        }
    }

    public void close(AVIMClientCallback callback) {
        // Only clears the flag, so messages sent afterwards wait for open(); LeanCloud also ends
        // its server session.
        open = false;
        if (callback != null) {
            callback.done(this, null);
        }
    }

    AVIMException notOpen() {
        return open ? null : new AVIMException("client " + clientId + " is not open");
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** The creator joins the members; the callback runs at once on the calling thread. */
    public void createConversation(List<String> members, Map<String, Object> attributes,
                                   AVIMConversationCreatedCallback callback) {
        AVIMException e = notOpen();
        AVIMConversation conversation = e == null ? AVIMConversation.create(this, members, attributes) : null;
        if (callback != null) {
            callback.done(conversation, e);
        }
    }
}
