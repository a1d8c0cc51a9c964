// Part of the server stand-in (see Backend): the chat and friend endpoints (/message/*, /friend/*, and
// /user/upload-contacts, the phone contacts' upload) and the IM pushes. Kept per user: the conversations
// (contacts) shown in the message list, the messages between two users (with their read state), the
// friend requests and phone contacts who joined, and the uploaded phone contacts. Friends are users who
// follow each other (UserRoutes); accepting a request makes both follow. push() sends a push the way the
// real backend does: as IM client "lucky_server", an AVIMMessage whose content is the push JSON, to the
// receiver's client id (MUser.client_id, else the user id).
// The payload (push's `message`) of each type, as ChatManager reads it: 3 an MMessage (id, type, content,
// created_at, sender); 5 and 6 {sender: NewFriendModel}; 11, 17 {num, user}; 12, 13, 14 {num, user (with
// content)}; 18 {user, phone_contact_name, joined_at}; 19 {push_at}; 20 {push_at, push_data: {name,
// avatar, desc, route: {type, sub_type, use_h5, h5_url}}}. Times: created_at in seconds with a fraction,
// the others in microseconds.
package backend;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.common.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ChatRoutes {

    /** A chat message; micros is its time in microseconds. */
    public static final class Message {
        public final String id = Store.nextId();
        public final String from;
        public final String to;
        public final int type;
        public final String content;
        public final long micros = now();
        public boolean read;

        Message(String from, String to, int type, String content) {
            this.from = from;
            this.to = to;
            this.type = type;
            this.content = content;
        }
    }

    /** Every chat message, oldest first. */
    public static final List<Message> messages = new ArrayList<>();
    /** Each user's conversations (other user's id → the thing id it was opened about, or null). */
    public static final Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
    /**
     * Each user's "new friends" (requester's id → NewFriendModel fields without the user's own): type 0
     * a friend request (content, requested_at, accepted_at), type 1 a phone contact who joined.
     */
    public static final Map<String, Map<String, Map<String, Object>>> requests = new LinkedHashMap<>();
    /** Each user's uploaded phone contacts (id, name, phone). */
    public static final Map<String, List<Map<String, Object>>> phoneContacts = new LinkedHashMap<>();

    private static final AtomicLong lastMicros = new AtomicLong();
    private static final Map<String, AVIMConversation> pushConversations = new HashMap<>();
    private static final int PAGE = 100;

    static void register(Backend b) {
        b.route("/message/contacts", c -> {
            String me = c.userId();
            synchronized (ChatRoutes.class) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String other : map(contacts, me).keySet()) {
                    Map<String, Object> conv = userFields(other);
                    Message last = lastMessage(me, other);
                    conv.put("conversation_id", conversationId(me, other));
                    conv.put("unread_count", unread(me, other));
                    conv.put("last_message", last == null ? null : message(last));
                    conv.put("time", last == null ? 0L : last.micros);
                    list.add(conv);
                }
                Collections.sort(list, (x, y) -> Long.compare((Long) y.get("time"), (Long) x.get("time")));
                list.forEach(conv -> conv.remove("time"));
                return new Backend.Datas(c.page(list, PAGE));
            }
        });
        b.route("/message/add-contact", c -> {
            String me = c.userId();
            String other = UserRoutes.user(c.param("user_id")).id();
            synchronized (ChatRoutes.class) {
                map(contacts, me).put(other, c.param("thing_id"));
                Message last = lastMessage(me, other);
                Map<String, Object> user = userFields(other);
                user.put("conversation_id", conversationId(me, other));
                Map<String, Object> added = new LinkedHashMap<>();
                added.put("user", user);
                added.put("message", last == null ? null : message(last));
                return added;
            }
        });
        b.route("/message/del-contact", c -> {
            String me = c.userId();
            synchronized (ChatRoutes.class) {
                map(contacts, me).remove(c.param("user_id"));
            }
            return Backend.ok();
        });
        b.route("/message/list", c -> {
            String me = c.userId();
            String other = c.param("user_id");
            String lastId = c.param("last_id");
            long before = c.param("last_message_at") == null ? Long.MAX_VALUE
                    : Math.round(Double.parseDouble(c.param("last_message_at")) * 1e6);
            int limit = Math.max(1, c.intParam("limit", 20));
            synchronized (ChatRoutes.class) {
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
                    Message m = messages.get(i);
                    if (between(m, me, other) && m.micros <= before && !m.id.equals(lastId)) {
                        page.add(0, message(m));
                    }
                }
                return new Backend.Datas(page);
            }
        });
        b.route("/message/send", c -> {
            String me = c.userId();
            String other = UserRoutes.user(c.param("user_id")).id();
            if (!UserRoutes.friends(me, other)) {
                throw new Backend.Fail(20301, "You can chat once you are friends");
            }
            Map<String, Object> sent;
            synchronized (ChatRoutes.class) {
                Message m = new Message(me, other, c.intParam("type", 2), c.param("content"));
                messages.add(m);
                map(contacts, me).put(other, map(contacts, me).get(other));
                map(contacts, other).put(me, map(contacts, other).get(me));
                sent = message(m);
            }
            push(other, 3, sent);
            return sent;
        });
        b.route("/message/read", c -> {
            String me = c.userId();
            List<String> ids = Arrays.asList(String.valueOf(c.param("ids")).split(","));
            synchronized (ChatRoutes.class) {
                for (Message m : messages) {
                    if (m.to.equals(me) && ids.contains(m.id)) {
                        m.read = true;
                    }
                }
            }
            return Backend.ok();
        });

        b.route("/friend/add", c -> {
            String me = c.userId();
            String other = UserRoutes.user(c.param("user_id")).id();
            Map<String, Object> request;
            synchronized (ChatRoutes.class) {
                Map<String, Object> theirs = map(requests, me).get(other);
                if (!UserRoutes.friends(me, other) && theirs != null && Integer.valueOf(0).equals(theirs.get("type"))) {
                    // They asked first: adding them back makes the friendship at once.
                    return wrap(accept(me, other));
                }
                if (UserRoutes.friends(me, other)) {
                    return wrap(friendModel(other, me, null));
                }
                request = new LinkedHashMap<>();
                request.put("type", 0);
                request.put("content", c.param("content"));
                request.put("requested_at", String.valueOf(now()));
                map(requests, other).put(me, request);
            }
            Map<String, Object> sender = new LinkedHashMap<>();
            sender.put("sender", friendModel(me, other, request));
            push(other, 5, sender);
            return wrap(friendModel(other, me, null));
        });
        b.route("/friend/accept", c -> {
            String me = c.userId();
            String other = UserRoutes.user(c.param("user_id")).id();
            synchronized (ChatRoutes.class) {
                if (map(requests, me).get(other) == null) {
                    throw new Backend.Fail(404, "No such request");
                }
                return wrap(accept(me, other));
            }
        });
        b.route("/friend/delete-request", c -> {
            String me = c.userId();
            synchronized (ChatRoutes.class) {
                map(requests, me).remove(c.param("user_id"));
            }
            return Backend.ok();
        });
        b.route("/friend/request-list", c -> {
            String me = c.userId();
            long before = Store.empty(c.param("last_requested_at"))
                    ? Long.MAX_VALUE : Math.round(Double.parseDouble(c.param("last_requested_at")));
            synchronized (ChatRoutes.class) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : map(requests, me).entrySet()) {
                    if (Long.parseLong((String) e.getValue().get("requested_at")) < before) {
                        list.add(friendModel(e.getKey(), me, e.getValue()));
                    }
                }
                Collections.sort(list, (x, y) -> Long.compare(Long.parseLong((String) y.get("requested_at")),
                        Long.parseLong((String) x.get("requested_at"))));
                return new Backend.Datas(Store.slice(list, 0, PAGE));
            }
        });
        b.route("/friend/list", c -> {
            String me = c.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (Store.class) {
                for (Store.User u : Store.users.values()) {
                    if (UserRoutes.friends(me, u.id())) {
                        Map<String, Object> contact = userFields(u.id());
                        contact.put("friend_name_pinyin", pinyin(String.valueOf(contact.get("name"))));
                        list.add(contact);
                    }
                }
            }
            return new Backend.Datas(after(list, "friend_name_pinyin", c.param("last_friend_name_pinyin"),
                    c.param("last_user_id")));
        });
        b.route("/friend/delete", c -> {
            String me = c.userId();
            String other = c.param("user_id");
            UserRoutes.follow(me, other, false);
            UserRoutes.follow(other, me, false);
            synchronized (ChatRoutes.class) {
                map(contacts, me).remove(other);
            }
            return Backend.ok();
        });
        b.route("/user/upload-contacts", c -> {
            String me = c.userId();
            Map<String, String> nameByPhone = new LinkedHashMap<>();
            List<?> uploaded = Backend.GSON.fromJson(String.valueOf(c.param("contacts")), List.class);
            for (Object o : uploaded == null ? Collections.emptyList() : uploaded) {
                Map<?, ?> contact = (Map<?, ?>) o;
                nameByPhone.put(String.valueOf(contact.get("account")), String.valueOf(contact.get("local_name")));
            }
            savePhoneContacts(me, nameByPhone);
            return Backend.ok();
        });
        b.route("/friend/phone-contacts", c -> {
            String me = c.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (ChatRoutes.class) {
                List<Map<String, Object>> mine = phoneContacts.get(me);
                for (Map<String, Object> contact : mine == null ? new ArrayList<Map<String, Object>>() : mine) {
                    Map<String, Object> row = new LinkedHashMap<>(contact);
                    row.put("name_pinyin", pinyin(String.valueOf(contact.get("name"))));
                    Store.User u = AccountRoutes.userByPhone(String.valueOf(contact.get("phone")));
                    String owner = u == null ? null : u.id();
                    row.put("has_registered", u == null ? 0 : 1);
                    row.put("user_id", owner);
                    row.put("user_name", u == null ? null : u.fields.get("name"));
                    row.put("user_avatar", u == null ? null : u.fields.get("avatar"));
                    row.put("user_is_friend", u != null && UserRoutes.friends(me, owner) ? 1 : 0);
                    list.add(row);
                }
            }
            return new Backend.Datas(after(list, "name_pinyin", c.param("last_name_pinyin"), c.param("last_id")));
        });
    }

    /**
     * Sends an IM push of the given type to the user; message is the push's payload (a bean or a map,
     * as ChatManager reads it for that type). A user whose IM client is not open gets nothing.
     */
    public static void push(String toUserId, int type, Object message) {
        Store.User to = Store.userById(toUserId);
        Object clientId = to == null ? null : to.fields.get("client_id");
        String receiver = clientId == null ? toUserId : String.valueOf(clientId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("message", message);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("type", 3);
        content.put("data", data);
        final AVIMMessage m = new AVIMMessage();
        m.setContent(Backend.GSON.toJson(content));
        synchronized (pushConversations) {
            AVIMClient server = AVIMClient.getInstance("lucky_server");
            server.open((client, e) -> {
            });
            AVIMConversation conversation = pushConversations.get(receiver);
            if (conversation == null) {
                server.createConversation(Collections.singletonList(receiver), null, (conv, e) -> {
                    if (conv != null) {
                        pushConversations.put(receiver, conv);
                    }
                });
                conversation = pushConversations.get(receiver);
            }
            if (conversation != null) {
                conversation.sendMessage(m, e -> {
                });
            }
        }
    }

    /**
     * Push 6 to the user: `fromUserId` is now their friend, through an accepted request or, with
     * viaFollow, because the two follow each other (the app then writes a "followed" message).
     */
    public static void pushAccepted(String toUserId, String fromUserId, boolean viaFollow) {
        Map<String, Object> model = friendModel(fromUserId, toUserId, null);
        model.put("is_friend", 1);
        model.put("accepted_at", String.valueOf(now()));
        model.put("requested_at", model.get("accepted_at"));
        model.put("is_follow", viaFollow ? 1 : 0);
        model.put("is_followed", viaFollow ? 1 : 0);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("sender", model);
        push(toUserId, 6, sender);
    }

    /** Keeps the user's uploaded phone contacts (phone → name), replacing the earlier upload. */
    public static synchronized void savePhoneContacts(String userId, Map<String, String> nameByPhone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : nameByPhone.entrySet()) {
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("id", Store.nextId());
            contact.put("name", e.getValue());
            contact.put("phone", e.getKey());
            list.add(contact);
        }
        phoneContacts.put(userId, list);
    }

    /**
     * A user joined with this phone number: each user who has the number among their phone contacts
     * gets a "new friend" row (type 1) and push 18.
     */
    public static void phoneJoined(String userId, String phone) {
        Map<String, Map<String, Object>> joins = new LinkedHashMap<>();
        synchronized (ChatRoutes.class) {
            for (Map.Entry<String, List<Map<String, Object>>> e : phoneContacts.entrySet()) {
                for (Map<String, Object> contact : e.getValue()) {
                    if (phone.equals(contact.get("phone")) && !e.getKey().equals(userId)) {
                        Map<String, Object> join = new LinkedHashMap<>();
                        join.put("type", 1);
                        join.put("phone_contact_name", contact.get("name"));
                        join.put("requested_at", String.valueOf(now()));
                        map(requests, e.getKey()).put(userId, join);
                        joins.put(e.getKey(), join);
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, Object>> e : joins.entrySet()) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("user", UserRoutes.view(Store.userById(userId), e.getKey()));
            message.put("phone_contact_name", e.getValue().get("phone_contact_name"));
            message.put("joined_at", e.getValue().get("requested_at"));
            push(e.getKey(), 18, message);
        }
    }

    /** `me` accepts the request of `other`: both follow each other and `other` gets push 6. */
    private static Map<String, Object> accept(String me, String other) {
        Map<String, Object> request = map(requests, me).get(other);
        request.put("accepted_at", String.valueOf(now()));
        UserRoutes.follow(me, other, true);
        UserRoutes.follow(other, me, true);
        pushAccepted(other, me, false);
        return friendModel(other, me, request);
    }

    /** NewFriendModel fields: the user, the request (or join) fields, and the friend and follow state to viewerId. */
    private static Map<String, Object> friendModel(String userId, String viewerId, Map<String, Object> request) {
        Map<String, Object> model = userFields(userId);
        if (request != null) {
            model.putAll(request);
        }
        model.put("is_friend", UserRoutes.friends(userId, viewerId) ? 1 : 0);
        model.put("is_follow", UserRoutes.follows(viewerId, userId) ? 1 : 0);
        model.put("is_followed", UserRoutes.follows(userId, viewerId) ? 1 : 0);
        return model;
    }

    private static Map<String, Object> wrap(Map<String, Object> user) {
        return Collections.<String, Object>singletonMap("user", user);
    }

    private static Map<String, Object> userFields(String id) {
        Store.User u = Store.userById(id);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", id);
        fields.put("name", u == null ? null : u.fields.get("name"));
        fields.put("avatar", u == null ? null : u.fields.get("avatar"));
        fields.put("sex", u == null || u.fields.get("sex") == null ? 0 : u.fields.get("sex"));
        return fields;
    }

    /** MMessage fields; created_at in seconds with the microseconds as fraction. */
    private static Map<String, Object> message(Message m) {
        Map<String, Object> sender = userFields(m.from);
        sender.put("conversation_id", conversationId(m.from, m.to));
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", m.id);
        fields.put("type", m.type);
        fields.put("content", m.content);
        fields.put("created_at", String.format(java.util.Locale.US, "%d.%06d", m.micros / 1000000, m.micros % 1000000));
        fields.put("sender", sender);
        return fields;
    }

    private static boolean between(Message m, String a, String b) {
        return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
    }

    private static Message lastMessage(String a, String b) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (between(messages.get(i), a, b)) {
                return messages.get(i);
            }
        }
        return null;
    }

    private static int unread(String me, String other) {
        int n = 0;
        for (Message m : messages) {
            n += m.from.equals(other) && m.to.equals(me) && !m.read ? 1 : 0;
        }
        return n;
    }

    private static String conversationId(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    /** One page sorted by the key then the id, starting after the (key, id) cursor when given. */
    private static List<Map<String, Object>> after(List<Map<String, Object>> list, String key, String lastKey, String lastId) {
        Comparator<Map<String, Object>> order = Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get(key)))
                .thenComparing(m -> String.valueOf(m.get("id")));
        Collections.sort(list, order);
        List<Map<String, Object>> page = new ArrayList<>();
        Map<String, Object> cursor = new HashMap<>();
        cursor.put(key, lastKey);
        cursor.put("id", lastId);
        for (Map<String, Object> m : list) {
            if ((Store.empty(lastId) || order.compare(m, cursor) > 0) && page.size() < PAGE) {
                page.add(m);
            }
        }
        return page;
    }

    private static String pinyin(String name) {
        return PinyinUtil.toPinyin(name).toLowerCase();
    }

    /** A time in microseconds, later than every one given before. */
    private static long now() {
        return lastMicros.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }

    private static <V> Map<String, V> map(Map<String, Map<String, V>> all, String userId) {
        return all.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }
}
