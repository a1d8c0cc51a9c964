// Part of the server stand-in (see Backend): the topic, thing and radio endpoints.
// Topics are kept here: a feed that names a topic makes it (topicsNamed, for FeedRoutes), and a topic's feeds
// are the feeds FeedRoutes keeps that carry it. The thing types are the stand-in's catalog (`types`, which a
// test may edit); things, square (radio) posts, likes, notifications and blocked users are what the app posted.
// Lists page by the last id the app saw (or the last distance on "nearby" lists), 20 to a page.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThingRoutes {

    static final int PAGE = 20;
    /** Seconds a posted thing stays on the lists. */
    static final long THING_LIFE = 24 * 3600;

    /** The topics (Topic's fields by name), oldest first. */
    public static final List<Map<String, Object>> topics = new CopyOnWriteArrayList<>();
    /** The thing types (MThingType's fields: id, name, pic). */
    public static final List<Map<String, Object>> types = new CopyOnWriteArrayList<>();
    /** Posted things (MThing's fields, plus _user, _lat, _lon, _likers), oldest first. */
    public static final List<Map<String, Object>> things = new CopyOnWriteArrayList<>();
    /** Square posts (Feed's fields, plus _user, _lat, _lon, _likers), oldest first. */
    public static final List<Map<String, Object>> radios = new CopyOnWriteArrayList<>();
    /** Notifications (MNotification's fields, plus _to), oldest first. */
    public static final List<Map<String, Object>> notifications = new CopyOnWriteArrayList<>();
    /** Users blocked from the square and the thing lists. */
    public static final Set<String> blockedUsers = Collections.synchronizedSet(new LinkedHashSet<String>());

    static void register(Backend b) {
        String[] names = {"eating", "running", "reading", "watching a film"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("id", String.valueOf(i + 1));
            type.put("name", names[i]);
            type.put("pic", null);
            types.add(type);
        }

        b.route("/topic", call -> {
            long now = Store.now();
            int method = call.intParam("method", 1);
            List<Map<String, Object>> list = FeedRoutes.list(call, f -> {
                long age = now - num(f.get("created_at"));
                return method == 1 || (method == 2 && age <= 24 * 3600) || (method == 3 && age <= 7 * 24 * 3600);
            });
            if (method != 1) {
                list.sort(Comparator.comparingLong((Map<String, Object> f) -> -num(f.get("like_count"))));
            }
            List<Map<String, Object>> strip = topicList(call, 2);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topics", Store.slice(strip, 0, 10));
            data.put("feeds", after(list, call.param("last_id")));
            return data;
        });
        b.route("/topic/info", call -> {
            Map<String, Object> topic = topic(call, call.param("topic_id"));
            if (topic == null) {
                throw new Backend.Fail(404, "No such topic");
            }
            int method = call.intParam("method", 1);
            List<Map<String, Object>> list = FeedRoutes.list(call, f -> carries(f, topic));
            List<Map<String, Object>> page;
            if (method == 3) {
                double min = Double.parseDouble(call.param("min_distance") == null ? "0" : call.param("min_distance"));
                list.removeIf(f -> {
                    double d = dbl(f.get("distance"));
                    return d < 0 || d < min || (min > 0 && d == min);
                });
                list.sort(Comparator.comparingDouble((Map<String, Object> f) -> dbl(f.get("distance"))));
                page = Store.slice(list, 0, PAGE);
            } else {
                if (method == 2) {
                    list.sort(Comparator.comparingLong((Map<String, Object> f) -> -num(f.get("like_count"))));
                }
                page = after(list, call.param("last_id"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("info", topic);
            data.put("feeds", page);
            data.put("tab", Arrays.asList(tab("1", "New"), tab("2", "Hot"), tab("3", "Nearby")));
            return data;
        });
        b.route("/topic/list", call -> new Backend.Datas(call.page(topicList(call, call.intParam("order", 1)), PAGE)));
        b.route("/search/topic", call -> {
            String key = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> topic : topicList(call, 2)) {
                if (String.valueOf(topic.get("name")).toLowerCase().contains(key)) {
                    found.add(topic);
                }
            }
            return new Backend.Datas(call.page(found, PAGE));
        });

        b.route("/thing/types", call -> {
            String viewer = call.viewer();
            long expire = 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> type : types) {
                Map<String, Object> out = new LinkedHashMap<>(type);
                out.put("count", liveUsers(type.get("id")).size());
                list.add(out);
            }
            for (Map<String, Object> thing : live()) {
                if (thing.get("_user").equals(viewer)) {
                    expire = Math.max(expire, num(thing.get("created_at")) + THING_LIFE);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("last_type_id", types.isEmpty() ? null : types.get(types.size() - 1).get("id"));
            data.put("expire_time", expire);
            data.put("types", list);
            return data;
        });
        b.route("/thing/add", call -> {
            String user = call.userId();
            Map<String, Object> type = Store.byId(types, call.param("type_id"));
            if (type == null) {
                throw new Backend.Fail(400, "No such thing type");
            }
            Map<String, Object> thing = post(call, user);
            thing.put("type_id", type.get("id"));
            thing.put("type_name", type.get("name"));
            thing.put("name", call.param("name"));
            thing.put("pic", call.param("pic"));
            things.add(thing);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", thing.get("id"));
            data.put("expire_time", num(thing.get("created_at")) + THING_LIFE);
            return data;
        });
        b.route("/thing/del", call -> remove(things, call.param("id"), call.userId(), false));
        b.route("/thing/get-by-type", call -> {
            Map<String, Object> type = Store.byId(types, call.param("type_id"));
            if (type == null) {
                throw new Backend.Fail(400, "No such thing type");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> thing : live()) {
                if (thing.get("type_id").equals(type.get("id"))) {
                    list.add(0, withUser(call, thing, "thing"));
                }
            }
            if (call.intParam("method", 1) != 1) {
                list.sort(Comparator.comparingDouble((Map<String, Object> info) ->
                        Store.far(dbl(((Map<?, ?>) info.get("thing")).get("dis")))));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", type.get("name"));
            data.put("pic", type.get("pic"));
            data.put("users_count", liveUsers(type.get("id")).size());
            data.put("expire_time", 0);
            data.put("things", afterInfo(list, call.param("last_id")));
            data.put("tab", Arrays.asList(tab("1", "Latest"), tab("2", "Nearby")));
            return data;
        });
        b.route("/thing/get-one", call -> {
            Map<String, Object> thing = Store.byId(things, call.param("thing_id"));
            if (thing == null) {
                throw new Backend.Fail(404, "No such thing");
            }
            return withUser(call, thing, "thing");
        });
        b.route("/thing/like", call -> like(Store.byId(things, call.param("id")), call.userId(), false));
        b.route("/thing/block", call -> {
            call.userId();
            blockedUsers.add(call.param("id"));
            return Backend.ok();
        });

        b.route("/radio/compose", call -> {
            Map<String, Object> radio = post(call, call.userId());
            radio.put("activity_id", radio.get("id"));
            radio.put("content", call.param("content"));
            radios.add(radio);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", radio.get("id"));
            return data;
        });
        b.route("/radio/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> radio : radios) {
                if (!blockedUsers.contains(radio.get("_user"))) {
                    Map<String, Object> out = view(call, radio);
                    out.put("user", user(radio.get("_user"), call.viewer()));
                    list.add(0, out);
                }
            }
            return new Backend.Datas(after(list, call.param("last_id")));
        });
        b.route("/radio/like", call -> like(Store.byId(radios, call.param("id")), call.userId(), true));
        b.route("/radio/delete", call -> remove(radios, call.param("id"), call.userId(),
                call.intParam("is_admin", 0) == 1));
        b.route("/radio/notification", call -> {
            String user = call.userId();
            int type = call.intParam("type", -1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : notifications) {
                if (n.get("_to").equals(user) && (type < 0 || num(n.get("type")) == type)) {
                    list.add(0, Store.out(n));
                }
            }
            return new Backend.Datas(call.page(list, PAGE));
        });
        b.route("/radio/block-user", call -> {
            UserRoutes.block(call.userId(), call.param("user_id"), true);
            return Backend.ok();
        });
    }

    /** The topics with these names (made when new), for a feed that names them. */
    public static synchronized List<Map<String, Object>> topicsNamed(List<String> names) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> topic = null;
            for (Map<String, Object> t : topics) {
                if (String.valueOf(t.get("name")).equalsIgnoreCase(name)) {
                    topic = t;
                }
            }
            if (topic == null) {
                topic = new LinkedHashMap<>();
                topic.put("id", Store.nextId());
                topic.put("name", name);
                topic.put("pic", null);
                topic.put("pic_big", null);
                topic.put("status", 1);
                topic.put("created_at", Store.now());
                topic.put("ishot", 0);
                Map<String, Object> route = new LinkedHashMap<>();
                route.put("type", 0);
                topic.put("route", route);
                topics.add(topic);
            }
            found.add(topic);
        }
        return found;
    }

    /** Tells a user that another did something to their post (MNotification's type and content). */
    public static void notify(String toUserId, String fromUserId, int type, String postId, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", Store.nextId());
        n.put("radio_id", postId);
        n.put("type", type);
        n.put("created_at", Store.now());
        n.put("content", content);
        n.put("operate_user", user(fromUserId, toUserId));
        n.put("_to", toUserId);
        notifications.add(n);
    }

    /** The topics with their post counts, newest first (order 1) or busiest first (order 2). */
    private static List<Map<String, Object>> topicList(Backend.Call call, int order) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : topics) {
            list.add(0, topic(call, String.valueOf(topic.get("id"))));
        }
        if (order == 2) {
            list.sort(Comparator.comparingLong((Map<String, Object> t) -> -num(t.get("activity_count"))));
        }
        return list;
    }

    private static Map<String, Object> topic(Backend.Call call, String id) {
        Map<String, Object> topic = Store.byId(topics, id);
        if (topic == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>(topic);
        out.put("activity_count", FeedRoutes.list(call, f -> carries(f, topic)).size());
        return out;
    }

    private static boolean carries(Map<String, Object> feed, Map<String, Object> topic) {
        Object tags = feed.get("topic_info");
        if (tags instanceof List) {
            for (Object tag : (List<?>) tags) {
                if (tag instanceof Map && topic.get("id").equals(((Map<?, ?>) tag).get("id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> tab(String id, String name) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        return tab;
    }

    /** A new post of the user at the call's place (lat/lon), now. */
    private static Map<String, Object> post(Backend.Call call, String user) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", Store.nextId());
        post.put("created_at", Store.now());
        post.put("pos", call.param("pos") == null ? "" : call.param("pos"));
        post.put("_user", user);
        post.put("_lat", call.param("lat"));
        post.put("_lon", call.param("lon"));
        post.put("_likers", Collections.synchronizedSet(new LinkedHashSet<String>()));
        return post;
    }

    /** Things still on the lists, oldest first, without blocked users' things. */
    private static List<Map<String, Object>> live() {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = Store.now();
        for (Map<String, Object> thing : things) {
            if (now - num(thing.get("created_at")) < THING_LIFE && !blockedUsers.contains(thing.get("_user"))) {
                list.add(thing);
            }
        }
        return list;
    }

    private static Set<Object> liveUsers(Object typeId) {
        Set<Object> users = new LinkedHashSet<>();
        for (Map<String, Object> thing : live()) {
            if (thing.get("type_id").equals(typeId)) {
                users.add(thing.get("_user"));
            }
        }
        return users;
    }

    /** A thing as the caller sees it (likes, distance), with its user: {user, thing}. */
    private static Map<String, Object> withUser(Backend.Call call, Map<String, Object> post, String key) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", user(post.get("_user"), call.viewer()));
        Map<String, Object> out = view(call, post);
        out.put("dis", out.remove("distance"));
        info.put(key, out);
        return info;
    }

    private static Map<String, Object> view(Backend.Call call, Map<String, Object> post) {
        Map<String, Object> out = Store.out(post);
        Set<?> likers = (Set<?>) post.get("_likers");
        out.put("like_count", likers.size());
        out.put("is_like", likers.contains(call.viewer()) ? 1 : 0);
        out.put("distance", Store.distance(call, post));
        return out;
    }

    private static Object like(Map<String, Object> post, String user, boolean notify) throws Backend.Fail {
        if (post == null) {
            throw new Backend.Fail(404, "No such post");
        }
        @SuppressWarnings("unchecked")
        Set<String> likers = (Set<String>) post.get("_likers");
        if (!likers.remove(user)) {
            likers.add(user);
            if (notify && !user.equals(post.get("_user"))) {
                notify(String.valueOf(post.get("_user")), user, 1, String.valueOf(post.get("id")), "liked your post");
            }
        }
        return Backend.ok();
    }

    private static Object remove(List<Map<String, Object>> list, String id, String user, boolean admin)
            throws Backend.Fail {
        Map<String, Object> post = Store.byId(list, id);
        if (post == null) {
            throw new Backend.Fail(404, "No such post");
        }
        if (!admin && !user.equals(post.get("_user"))) {
            throw new Backend.Fail(403, "Not your post");
        }
        list.remove(post);
        return Backend.ok();
    }

    /** The user as the viewer sees it (AccountRoutes.view), or null. */
    private static Map<String, Object> user(Object id, String viewer) {
        Store.User user = Store.userById(String.valueOf(id));
        return user == null ? null : AccountRoutes.view(user, viewer, null);
    }

    /** The page after the item with lastId (the first page without one). */
    private static <T extends Map<String, Object>> List<T> after(List<T> list, String lastId) {
        return Store.slice(list, Store.after(list, lastId, 0), PAGE);
    }

    /** Same for {user, thing} rows, by the thing's id. */
    private static List<Map<String, Object>> afterInfo(List<Map<String, Object>> list, String lastId) {
        int from = 0;
        for (int i = 0; lastId != null && i < list.size(); i++) {
            if (lastId.equals(String.valueOf(((Map<?, ?>) list.get(i).get("thing")).get("id")))) {
                from = i + 1;
            }
        }
        return Store.slice(list, from, PAGE);
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static double dbl(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : -1;
    }
}
