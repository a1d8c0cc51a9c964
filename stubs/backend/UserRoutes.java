// Part of the server stand-in (see Backend): the user endpoints. Who follows whom, blocks, the users'
// profile pictures and the reports are kept here; view() gives a user as another user sees them (the
// follow flags, counts, pictures and number of posts; no phone but one's own), for every route that sends users.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserRoutes {

    /** The ids each user follows, in the order followed. */
    public static final Map<String, Set<String>> followings = new LinkedHashMap<>();
    /** The ids each user has blocked. */
    public static final Map<String, Set<String>> blocks = new LinkedHashMap<>();
    /** Each user's profile pictures (UserPic's fields: id, pic, pic_250). */
    public static final Map<String, List<Map<String, Object>>> pics = new LinkedHashMap<>();
    /** The reports received (type, type_id, by). */
    public static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();

    static void register(Backend b) {
        b.route("/user/follow", c -> {
            String me = c.userId();
            Store.User other = user(c.param("user_id"));
            boolean on = c.intParam("is_follow", 1) == 1;
            boolean was = follows(me, other.id());
            follow(me, other.id(), on);
            // Following back makes friends.
            if (on && !was && friends(me, other.id())) {
                ChatRoutes.pushAccepted(other.id(), me, true);
            }
            return view(other, me);
        });
        b.route("/user/followings", c -> users(c, followingsOf(c.param("user_id"))));
        b.route("/user/followers", c -> users(c, followersOf(c.param("user_id"))));
        b.route("/user/search", c -> {
            String key = c.param("keyword") == null ? "" : c.param("keyword").trim().toLowerCase();
            List<String> found = new ArrayList<>();
            synchronized (Store.class) {
                for (Store.User u : Store.users.values()) {
                    Object name = u.fields.get("name");
                    if (!key.isEmpty() && name != null && name.toString().toLowerCase().contains(key)) {
                        found.add(u.id());
                    }
                }
            }
            return users(c, found);
        });
        b.route("/user/block", c -> {
            block(c.userId(), user(c.param("user_id")).id(), c.intParam("is_blocked", 1) == 1);
            return Backend.ok();
        });
        b.route("/user/report", c -> {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("type", c.param("type"));
            report.put("type_id", c.param("type_id"));
            report.put("by", c.userId());
            reports.add(report);
            return Backend.ok();
        });
        b.route("/user/add-image", c -> {
            String me = c.userId();
            String url = c.param("pic");
            if (Store.empty(url)) {
                throw new Backend.Fail(400, "No picture");
            }
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("id", Store.nextId());
            pic.put("pic", url);
            pic.put("pic_250", url);
            synchronized (UserRoutes.class) {
                pics.computeIfAbsent(me, id -> new ArrayList<>()).add(pic);
            }
            return new Backend.Datas(Collections.singletonList(pic));
        });
        b.route("/user/remove-image", c -> {
            String me = c.userId();
            String id = c.param("id");
            synchronized (UserRoutes.class) {
                List<Map<String, Object>> list = pics.get(me);
                if (list == null || !list.removeIf(p -> String.valueOf(p.get("id")).equals(id))) {
                    throw new Backend.Fail(404, "No such picture");
                }
            }
            return Backend.ok();
        });
    }

    /** Starts (or stops) `me` following `other`. */
    public static synchronized void follow(String me, String other, boolean on) {
        if (on) {
            setOf(followings, me).add(other);
        } else {
            setOf(followings, me).remove(other);
        }
    }

    /** Starts (or stops) `me` blocking `other`. */
    public static synchronized void block(String me, String other, boolean on) {
        if (on) {
            setOf(blocks, me).add(other);
        } else {
            setOf(blocks, me).remove(other);
        }
    }

    public static synchronized boolean blocked(String by, Object other) {
        return by != null && blocks.containsKey(by) && blocks.get(by).contains(other);
    }

    public static synchronized boolean follows(String a, String b) {
        return a != null && followings.containsKey(a) && followings.get(a).contains(b);
    }

    /** Friends are two users who follow each other. */
    public static boolean friends(String a, String b) {
        return a != null && !a.equals(b) && follows(a, b) && follows(b, a);
    }

    /** The user's fields as `viewerId` sees them: the follow and block flags, counts and pictures. */
    public static synchronized Map<String, Object> view(Store.User u, String viewerId) {
        Map<String, Object> m = new LinkedHashMap<>(u.fields);
        String id = u.id();
        if (!id.equals(viewerId)) {
            m.remove("phone");
        }
        m.put("is_follow", follows(viewerId, id) ? 1 : 0);
        m.put("is_followed", follows(id, viewerId) ? 1 : 0);
        m.put("is_friend", follows(viewerId, id) && follows(id, viewerId) ? 1 : 0);
        m.put("is_blocked", blocked(viewerId, id) ? 1 : 0);
        m.put("following_count", followingsOf(id).size());
        m.put("followed_count", followersOf(id).size());
        m.put("images", pics.containsKey(id) ? new ArrayList<>(pics.get(id)) : new ArrayList<>());
        int posts = 0;
        for (Map<String, Object> f : FeedRoutes.feeds) {
            posts += id.equals(f.get("_user")) ? 1 : 0;
        }
        m.put("activity_count", posts);
        return m;
    }

    /** Newest first. */
    static synchronized List<String> followingsOf(String id) {
        List<String> ids = new ArrayList<>(setOf(followings, id));
        Collections.reverse(ids);
        return ids;
    }

    static synchronized List<String> followersOf(String id) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : followings.entrySet()) {
            if (e.getValue().contains(id)) {
                ids.add(0, e.getKey());
            }
        }
        return ids;
    }

    /** One page (params page from 1, limit) of the users, as the caller sees them. */
    private static Backend.Datas users(Backend.Call c, List<String> ids) throws Backend.Fail {
        String viewer = c.viewer();
        List<Map<String, Object>> page = new ArrayList<>();
        for (String id : c.page(ids, 20)) {
            Store.User u = Store.userById(id);
            if (u != null) {
                page.add(view(u, viewer));
            }
        }
        return new Backend.Datas(page);
    }

    /** The user with this id, or Fail 404. */
    static Store.User user(String id) throws Backend.Fail {
        Store.User u = Store.userById(id);
        if (u == null) {
            throw new Backend.Fail(404, "No such user");
        }
        return u;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String id) {
        return map.computeIfAbsent(id, key -> new LinkedHashSet<>());
    }
}
