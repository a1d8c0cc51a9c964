// Stand-in for the LeanCloud SDK (not served): a conversation as one client sees it; its members and attributes are kept process-wide, and a sent message goes to every other member, now or when their client opens.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {
    private static final Map<String, Record> RECORDS = new LinkedHashMap<>();
    private final AVIMClient client;
    final Record record;

    static final class Record {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final List<String> members;
        final Map<String, Object> attributes;
        volatile long updatedAt = System.currentTimeMillis();

        Record(List<String> members, Map<String, Object> attributes) {
            this.members = Collections.unmodifiableList(members);
            this.attributes = Collections.unmodifiableMap(attributes);
        }
    }

    AVIMConversation(AVIMClient client, Record record) {
        this.client = client;
        this.record = record;
    }

    static AVIMConversation create(AVIMClient client, List<String> members, Map<String, Object> attributes) {
        List<String> all = new ArrayList<>(members);
        if (!all.contains(client.getClientId())) {
            all.add(client.getClientId());
        }
        Record record = new Record(all, attributes == null
                ? new HashMap<String, Object>() : new HashMap<>(attributes));
        synchronized (RECORDS) {
            RECORDS.put(record.id, record);
        }
        return new AVIMConversation(client, record);
    }

    static List<AVIMConversation> all(AVIMClient client) {
        List<AVIMConversation> list = new ArrayList<>();
        synchronized (RECORDS) {
            for (Record record : RECORDS.values()) {
                list.add(new AVIMConversation(client, record));
            }
        }
        return list;
    }

    public String getConversationId() {
        return record.id;
    }

    public List<String> getMembers() {
        return record.members;
    }

    public Object getAttribute(String key) {
        return record.attributes.get(key);
    }

    /** Stamps the message (id, time) and hands it to every other member (AVIMClient.receive). */
    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        AVIMException e = client.notOpen();
        if (e == null) {
            message.sent();
            record.updatedAt = message.getTimestamp();
            for (String member : record.members) {
                if (!member.equals(client.getClientId())) {
                    // This stub hands the message straight to each other member's client in this
                    // process, where the SDK sends it through its server; so every member has it
                    // before the callback below runs.
                    AVIMClient.getInstance(member).receive(message, record);
                }
            }
        }
        if (callback != null) {
            callback.done(e);
        }
    }
}
