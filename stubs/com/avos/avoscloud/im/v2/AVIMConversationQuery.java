// Stand-in for the LeanCloud SDK (not served): a query over the conversations of this process.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final Map<String, Object> attributes = new HashMap<>();
    private List<String> members;
    private String descendingKey;
    private int limit = Integer.MAX_VALUE;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    /** Matches conversations whose members are exactly these. */
    public AVIMConversationQuery withMembers(List<String> members) {
        this.members = members;
        return this;
    }

    /** Keys are attribute keys, written "attr.name". */
    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        attributes.put(key.startsWith("attr.") ? key.substring(5) : key, value);
        return this;
    }

    /** Sorts by the time of the last message (the app asks for "updatedAt" only). */
    public AVIMConversationQuery orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public AVIMConversationQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findInBackground(AVIMConversationQueryCallback callback) {
        AVIMException e = client.notOpen();
        List<AVIMConversation> found = new ArrayList<>();
        if (e == null) {
            for (AVIMConversation conversation : AVIMConversation.all(client)) {
                boolean match = members == null
                        || new HashSet<>(members).equals(new HashSet<>(conversation.getMembers()));
                for (Map.Entry<String, Object> a : attributes.entrySet()) {
                    Object value = conversation.getAttribute(a.getKey());
                    match &= value == null ? a.getValue() == null : value.equals(a.getValue());
                }
                if (match) {
                    found.add(conversation);
                }
            }
            if (descendingKey != null) {
                // Whatever key was given, this stub sorts by the time of the last message, newest
                // first, where the SDK sorts by the named key; the sort is stable, so ties keep
                // their creation order.
                Collections.sort(found, (a, b) -> Long.compare(b.record.updatedAt, a.record.updatedAt));
            }
            if (found.size() > limit) {
                found = new ArrayList<>(found.subList(0, limit));
            }
        }
        callback.done(e == null ? found : null, e);
    }
}
