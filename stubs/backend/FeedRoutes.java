// Part of the server stand-in (see Backend): the feed endpoints (/feed/*) and the banners (/banner/*).
// Kept here: the posts (Feed's fields plus _user, _lat, _lon, _likers, _origin (the post a repost shows),
// _target (the post it reposted), _private, _hot), the comments (Comment's fields plus _user, _reply), the
// message tips (MMesTip's type plus _to, _from, _feed, _comment, _like, _at) and the banners (the stand-in's
// own list, which a test may edit, as may `sensitiveWords`). A text is kept as the app renders it: "/"
// doubled, a mention of a known user as "/@ " (AtUtils drops the space) with its at_info entry, a link as
// "/#" with its url_info entry. Counts, like state and distance are worked out for the caller on each read.
// A like, comment or mention sends the IM push 12, 13 or 14 and leaves a tip; a new post sends 11 to the
// other users and 17 to the author's friends (ChatRoutes.push). Lists page by the last id seen, else by
// page, 10 to a page.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FeedRoutes {

    static final int PAGE = 10;
    /** Posts, oldest first. */
    public static final List<Map<String, Object>> feeds = new CopyOnWriteArrayList<>();
    /** Comments, oldest first. */
    public static final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
    /** Message tips, oldest first. */
    public static final List<Map<String, Object>> tips = new CopyOnWriteArrayList<>();
    /** The banners (BannerModel's fields; a pic starting with "/" is on this server). */
    public static final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    /** A post, comment or repost holding one of these is refused with state 59958. */
    public static final Set<String> sensitiveWords = new CopyOnWriteArraySet<>();

    private static final Pattern MENTION_OR_LINK = Pattern.compile("@[-\\w]{1,30}+(?=[^-\\w]|$)|https?://\\S+");

    static void register(Backend b) {
        banners.add(banner(2));
        banners.add(banner(1));

        b.route("/feed/list", c -> {
            String viewer = c.viewer();
            int type = c.intParam("type", 0);
            List<Map<String, Object>> list = list(c, f -> !UserRoutes.blocked(viewer, f.get("_user"))
                    && (type != 1 || f.get("_user").equals(viewer) || UserRoutes.friends(viewer, (String) f.get("_user"))));
            if (type == 2) {
                list.sort((x, y) -> Double.compare(Store.far((Double) x.get("distance")), Store.far((Double) y.get("distance"))));
            } else if (type == 0) {
                for (Map<String, Object> f : new ArrayList<>(list)) {
                    Object hot = Store.byId(feeds, f.get("id")).get("_hot");
                    if (hot != null) {
                        list.remove(f);
                        list.add(Math.max(0, Math.min(list.size(), ((Integer) hot) - 1)), f);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("feeds", page(c, list));
            boolean first = c.intParam("page", 1) == 1 && Store.empty(c.param("last_id"));
            data.put("banners", first ? Store.onServer(banners) : null);
            return data;
        });
        b.route("/feed/user-feeds", c -> {
            String user = Store.empty(c.param("user_id")) ? c.viewer() : c.param("user_id");
            return new Backend.Datas(page(c, list(c, f -> f.get("_user").equals(user))));
        });
        b.route("/feed/info", c -> view(c, feed(c, c.param("id"))));
        b.route("/feed/like", c -> {
            String me = c.userId();
            Map<String, Object> f = feed(c, c.param("id"));
            List<String> likers = likers(f);
            boolean on;
            synchronized (likers) {
                on = !likers.remove(me);
                if (on) {
                    likers.add(me);
                }
            }
            if (on && tip((String) f.get("_user"), me, 3, f, null, "liked your post")) {
                ChatRoutes.push((String) f.get("_user"), 12, actor(me, null));
            }
            return Collections.singletonMap("is_like", on ? 1 : 0);
        });
        b.route("/feed/likes", c -> {
            List<String> ids = new ArrayList<>(likers(feed(c, c.param("id"))));
            Collections.reverse(ids);
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : ids) {
                users.add(UserRoutes.view(Store.userById(id), c.viewer()));
            }
            return new Backend.Datas(page(c, users));
        });
        b.route("/feed/relays", c -> {
            String id = (String) feed(c, c.param("id")).get("id");
            return new Backend.Datas(page(c, list(c, f -> id.equals(f.get("_target")))));
        });
        b.route("/feed/comments", c -> {
            String id = (String) feed(c, c.param("obj_id")).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> cm : comments) {
                if (id.equals(cm.get("obj_id"))) {
                    list.add(0, comment(c, cm));
                }
            }
            return new Backend.Datas(page(c, list));
        });
        b.route("/feed/comment", c -> {
            String me = c.userId();
            Map<String, Object> f = feed(c, c.param("obj_id"));
            String text = text(c, false);
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("id", Store.nextId());
            cm.put("type", c.intParam("type", 1));
            cm.put("obj_id", f.get("id"));
            encode(text, cm);
            cm.put("created_at", Store.now());
            cm.put("_user", me);
            Map<String, Object> replied = Store.byId(comments, c.param("reply_id"));
            cm.put("_reply", replied == null ? null : replied.get("id"));
            comments.add(cm);
            Map<String, Object> pushed = actor(me, text);
            if (tip((String) f.get("_user"), me, 1, f, cm, null)) {
                ChatRoutes.push((String) f.get("_user"), 13, pushed);
            }
            if (replied != null && !replied.get("_user").equals(f.get("_user")) && tip((String) replied.get("_user"), me, 1, f, cm, null)) {
                ChatRoutes.push((String) replied.get("_user"), 13, pushed);
            }
            mentioned(cm, me, 4, f, cm, pushed);
            return comment(c, cm);
        });
        b.route("/feed/delete-comment", c -> {
            String me = c.userId();
            Map<String, Object> cm = Store.byId(comments, c.param("id"));
            Map<String, Object> f = cm == null ? null : Store.byId(feeds, cm.get("obj_id"));
            if (cm == null || !(me.equals(cm.get("_user")) || f != null && me.equals(f.get("_user")))) {
                throw new Backend.Fail(404, "No such comment");
            }
            comments.remove(cm);
            return Backend.ok();
        });
        b.route("/feed/relay", c -> {
            String me = c.userId();
            Map<String, Object> target = feed(c, c.param("id"));
            Map<String, Object> root = target.get("_origin") == null ? null : Store.byId(feeds, target.get("_origin"));
            Map<String, Object> f = post(c, me, text(c, true));
            f.put("_origin", (root == null ? target : root).get("id"));
            f.put("_target", target.get("id"));
            publish(f);
            return view(c, f);
        });
        b.route("/feed/compose", c -> {
            String me = c.userId();
            String pic = c.param("pic");
            Map<String, Object> f = post(c, me, text(c, !Store.empty(pic)));
            if (!Store.empty(pic)) {
                Map<String, Object> picture = new LinkedHashMap<>();
                // The app sends the address its upload answered with; a bare key is on this server.
                String url = pic.startsWith("http") ? pic : System.getProperty(Backend.SERVER_PROPERTY) + "/" + pic;
                picture.put("id", Store.nextId());
                picture.put("url", url);
                picture.put("url_200", url);
                picture.put("url_500", url);
                f.put("image", new ArrayList<>(Collections.singletonList(picture)));
            }
            if (!Store.empty(c.param("topics"))) {
                List<String> names = new ArrayList<>();
                for (Object name : Backend.GSON.fromJson(c.param("topics"), List.class)) {
                    names.add(String.valueOf(name));
                }
                List<Map<String, Object>> topics = new ArrayList<>();
                for (Map<String, Object> topic : ThingRoutes.topicsNamed(names)) {
                    topics.add(new LinkedHashMap<>(topic));
                }
                f.put("topic_info", topics);
            }
            publish(f);
            return view(c, f);
        });
        b.route("/feed/delete", c -> {
            Map<String, Object> f = feed(c, c.param("id"));
            if (!c.userId().equals(f.get("_user"))) {
                throw new Backend.Fail(403, "Not your post");
            }
            feeds.remove(f);
            return Backend.ok();
        });
        b.route("/feed/make-private", c -> {
            admin(c).put("_private", true);
            return Backend.ok();
        });
        b.route("/feed/set-hot", c -> {
            admin(c).put("_hot", c.intParam("pos", 1));
            return Backend.ok();
        });
        b.route("/feed/message", c -> {
            String me = c.userId();
            int type = c.intParam("type", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : tips) {
                int kind = (Integer) t.get("type");
                Map<String, Object> f = Store.byId(feeds, t.get("_feed"));
                if (me.equals(t.get("_to")) && f != null && (type == 0 || kind == type || type == 4 && kind == 0)) {
                    list.add(0, tip(c, t, f));
                }
            }
            return new Backend.Datas(page(c, list));
        });

        b.route("/banner/list", c -> new Backend.Datas(Store.onServer(banners)));
        b.route("/banner/ballot-result", c -> {
            List<Map<String, Object>> list = Store.onServer(banners);
            return list.isEmpty() ? null : list.get(ThreadLocalRandom.current().nextInt(list.size()));
        });
        b.route("/banner/pic", c -> {
            BufferedImage image = new BufferedImage(60, 22, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 22; y++) {
                    image.setRGB(x, y, 0x3080C0 + 0x402000 * c.intParam("id", 0));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Backend.Raw(out.toByteArray(), "image/png");
        });
    }

    /** A banner that opens the screen of its route's sub type (1 the banners, 2 the lucky ball). */
    private static Map<String, Object> banner(int subType) {
        String id = String.valueOf(banners.size() + 1);
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("type", 1);
        route.put("sub_type", subType);
        route.put("use_h5", 0);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", id);
        banner.put("pic", "/banner/pic?id=" + id);
        banner.put("route", route);
        return banner;
    }

    /** A new post by the user, at the call's place, with the text encoded. */
    private static Map<String, Object> post(Backend.Call c, String user, String text) {
        Map<String, Object> f = new LinkedHashMap<>();
        String id = Store.nextId();
        f.put("id", id);
        f.put("activity_id", id);
        encode(text, f);
        f.put("topic_info", new ArrayList<>());
        f.put("image", new ArrayList<>());
        f.put("pos", c.param("pos"));
        f.put("source", c.intParam("source", 0));
        f.put("publish_method", c.intParam("publish_method", 0));
        f.put("created_at", Store.now());
        f.put("_user", user);
        f.put("_lat", c.param("lat"));
        f.put("_lon", c.param("lon"));
        f.put("_likers", new CopyOnWriteArrayList<String>());
        return f;
    }

    /** Keeps the post and tells the mentioned users, the other users (11) and the author's friends (17). */
    private static void publish(Map<String, Object> f) {
        String me = (String) f.get("_user");
        feeds.add(f);
        mentioned(f, me, 0, f, null, actor(me, null));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("num", 1);
        message.put("user", actor(me, null).get("user"));
        List<String> ids;
        synchronized (Store.class) {
            ids = new ArrayList<>(Store.users.keySet());
        }
        for (String id : ids) {
            if (!id.equals(me)) {
                ChatRoutes.push(id, 11, message);
                if (UserRoutes.friends(me, id)) {
                    ChatRoutes.push(id, 17, message);
                }
            }
        }
    }

    /** The text parameter; an empty one is refused unless allowed, a sensitive one with 59958. */
    private static String text(Backend.Call c, boolean emptyAllowed) throws Backend.Fail {
        String text = c.param("content") == null ? "" : c.param("content").trim();
        if (text.isEmpty() && !emptyAllowed) {
            throw new Backend.Fail(400, "The text is empty");
        }
        for (String word : sensitiveWords) {
            if (text.contains(word)) {
                throw new Backend.Fail(59958, "The text holds a sensitive word");
            }
        }
        return text;
    }

    /** Puts the text as the app renders it into content, at_info and url_info. */
    private static void encode(String text, Map<String, Object> into) {
        List<Map<String, Object>> ats = new ArrayList<>();
        List<Map<String, Object>> urls = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        Matcher m = MENTION_OR_LINK.matcher(text);
        int last = 0;
        while (m.find()) {
            String found = m.group();
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("status", 1);
            if (found.startsWith("@")) {
                Store.User u = Store.userWith("name", found.substring(1));
                if (u == null) {
                    continue;
                }
                model.put("id", u.id());
                model.put("name", u.fields.get("name"));
                ats.add(model);
            } else {
                model.put("url", found);
                model.put("name", found.replaceFirst("https?://", "").split("/")[0]);
                urls.add(model);
            }
            content.append(text.substring(last, m.start()).replace("/", "//")).append(found.startsWith("@") ? "/@ " : "/#");
            last = m.end();
        }
        content.append(text.substring(last).replace("/", "//"));
        into.put("content", content.toString());
        into.put("at_info", ats);
        into.put("url_info", urls);
    }

    /** Tells each user mentioned in the item (push 14 and a tip of the type). */
    private static void mentioned(Map<String, Object> item, String me, int type, Map<String, Object> f,
                                  Map<String, Object> comment, Map<String, Object> pushed) {
        for (Object at : (List<?>) item.get("at_info")) {
            String to = (String) ((Map<?, ?>) at).get("id");
            if (tip(to, me, type, f, comment, null)) {
                ChatRoutes.push(to, 14, pushed);
            }
        }
    }

    /** Leaves a tip for `to` (not for one's own doing); true when left. */
    private static boolean tip(String to, String from, int type, Map<String, Object> f, Map<String, Object> comment,
                               String like) {
        if (to == null || to.equals(from)) {
            return false;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", Store.nextId());
        t.put("type", type);
        t.put("_to", to);
        t.put("_from", from);
        t.put("_feed", f.get("id"));
        t.put("_comment", comment == null ? null : comment.get("id"));
        t.put("_like", like);
        t.put("_at", String.valueOf(System.currentTimeMillis() / 1000.0));
        tips.add(t);
        return true;
    }

    /** A tip as the app reads it (MMesTip): type, the post (type 0) and the message. */
    private static Map<String, Object> tip(Backend.Call c, Map<String, Object> t, Map<String, Object> f) {
        Map<String, Object> feed = view(c, f);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", t.get("id"));
        message.put("feed", feed);
        Map<String, Object> comment = Store.byId(comments, t.get("_comment"));
        message.put("comment", comment == null ? null : comment(c, comment));
        if (t.get("_like") != null) {
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("user", actor((String) t.get("_from"), null).get("user"));
            like.put("content", t.get("_like"));
            message.put("like", like);
        }
        message.put("created_at", t.get("_at"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", t.get("id"));
        out.put("type", t.get("type"));
        out.put("feed", (Integer) t.get("type") == 0 ? feed : null);
        out.put("message", message);
        return out;
    }

    /** The payload of pushes 12, 13, 14: {num: 1, user (with the text as content)}. */
    private static Map<String, Object> actor(String userId, String content) {
        Map<String, Object> user = new LinkedHashMap<>(Store.userById(userId).fields);
        user.put("content", content);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("num", 1);
        message.put("user", user);
        return message;
    }

    /** The posts the caller may see that pass the test, newest first, as the caller sees them. */
    static List<Map<String, Object>> list(Backend.Call c, Predicate<Map<String, Object>> test) {
        String viewer = c.viewer();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feeds) {
            if ((f.get("_private") == null || f.get("_user").equals(viewer)) && test.test(f)) {
                list.add(0, view(c, f));
            }
        }
        return list;
    }

    /** A post as the caller sees it: author, counts, like state, distance, and the post it reposts. */
    private static Map<String, Object> view(Backend.Call c, Map<String, Object> f) {
        String viewer = c.viewer();
        Map<String, Object> out = Store.out(f);
        Store.User author = Store.userById((String) f.get("_user"));
        out.put("user", author == null ? null : UserRoutes.view(author, viewer));
        out.put("like_count", likers(f).size());
        out.put("is_like", likers(f).contains(viewer) ? 1 : 0);
        int commentCount = 0;
        for (Map<String, Object> cm : comments) {
            commentCount += f.get("id").equals(cm.get("obj_id")) ? 1 : 0;
        }
        out.put("comment_count", commentCount);
        int relayCount = 0;
        for (Map<String, Object> other : feeds) {
            relayCount += f.get("id").equals(other.get("_target")) ? 1 : 0;
        }
        out.put("relay_count", relayCount);
        out.put("distance", Store.distance(c, f));
        Map<String, Object> origin = f.get("_origin") == null ? null : Store.byId(feeds, f.get("_origin"));
        out.put("origin_activity", origin == null ? null : view(c, origin));
        return out;
    }

    private static Map<String, Object> comment(Backend.Call c, Map<String, Object> cm) {
        Map<String, Object> out = Store.out(cm);
        Store.User author = Store.userById((String) cm.get("_user"));
        out.put("user", author == null ? null : UserRoutes.view(author, c.viewer()));
        Map<String, Object> replied = Store.byId(comments, cm.get("_reply"));
        out.put("replied_comment", replied == null ? null : comment(c, replied));
        return out;
    }

    /** The post with this id that the caller may see, or Fail 404. */
    private static Map<String, Object> feed(Backend.Call c, String id) throws Backend.Fail {
        Map<String, Object> f = Store.byId(feeds, id);
        if (f == null || f.get("_private") != null && !f.get("_user").equals(c.viewer())) {
            throw new Backend.Fail(404, "No such post");
        }
        return f;
    }

    /** The post named by the id parameter, when the version settings make the caller an admin. */
    private static Map<String, Object> admin(Backend.Call c) throws Backend.Fail {
        c.userId();
        Object isAdmin = SystemRoutes.version.get("is_admin");
        if (!(isAdmin instanceof Number) || ((Number) isAdmin).intValue() != 1) {
            throw new Backend.Fail(403, "Not an administrator");
        }
        return feed(c, c.param("id"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> likers(Map<String, Object> f) {
        return (List<String>) f.get("_likers");
    }

    /** One page: the items after the one with last_id, else page (from 1) of limit items. */
    private static <T extends Map<String, Object>> List<T> page(Backend.Call c, List<T> list) {
        return c.page(list, PAGE, Store.after(list, c.param("last_id"), -1));
    }
}
