// Part of the server stand-in (see Backend): the share endpoints. /share/get-text answers the share texts
// kept in `texts` for the asked "from" (else those under ""); /share/add records a share and marks the
// caller as having shared the app (has_shared_app, read back by every route that sends the user);
// /share/check tells whether the caller has added a share of that type (and type_id); /feed/share-to-echo
// records the post. /event/info answers a banner's event from `events`: result.data {id, awards} and result.datas
// the page of its entries (10 to a page, by page). Every call to these routes is kept in `received` for a test to read.
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareRoutes {

    /** Every call these routes received, oldest first. */
    public static final List<Backend.Call> received = new CopyOnWriteArrayList<>();
    /** The share texts (ShareModel's fields: title and text, each {id, content}) by "from"; "" is the default. */
    public static final Map<String, Map<String, Object>> texts = new ConcurrentHashMap<>();
    /** The shares added (the call's parameters plus "by", the caller's id if logged in). */
    public static final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
    /** The posts shared to Echo (content, imgUrl, by). */
    public static final List<Map<String, String>> echoPosts = new CopyOnWriteArrayList<>();
    /** The events by banner id: "awards" (MAward's fields) and "entries" (MAdInfo's, id, title and pic), in
     * the order shown; a url or pic starting with "/" is on this server. Each seeded banner has one of each. */
    public static final Map<String, Map<String, List<Map<String, Object>>>> events = new ConcurrentHashMap<>();

    static void register(Backend b) {
        texts.put("", model(unit("1", "Lucky"), unit("2", "Come and find people near you on Lucky")));
        for (Map<String, Object> banner : FeedRoutes.banners) {
            String id = (String) banner.get("id");
            String pic = "/banner/pic?id=" + id;
            Map<String, Object> award = new LinkedHashMap<>();
            award.put("id", Store.nextId());
            award.put("title", "Lucky prize");
            award.put("sponsor", "Lucky");
            award.put("url", pic);
            award.put("url_200", pic);
            award.put("url_500", pic);
            award.put("total", 10);
            award.put("drawn", 0);
            award.put("event_id", Integer.valueOf(id));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", Store.nextId());
            entry.put("title", "Join event " + id);
            entry.put("pic", pic);
            Map<String, List<Map<String, Object>>> event = new ConcurrentHashMap<>();
            event.put("awards", new CopyOnWriteArrayList<>(Collections.singletonList(award)));
            event.put("entries", new CopyOnWriteArrayList<>(Collections.singletonList(entry)));
            events.put(id, event);
        }

        b.route("/share/get-text", c -> {
            received.add(c);
            Map<String, Object> m = c.param("from") == null ? null : texts.get(c.param("from"));
            return m != null ? m : texts.get("");
        });
        b.route("/share/choosen", c -> {
            received.add(c);
            return Backend.ok();
        });
        b.route("/share/add", c -> {
            received.add(c);
            Map<String, String> share = new LinkedHashMap<>(c.params);
            String by = c.viewer();
            share.put("by", by);
            shares.add(share);
            Store.User user = Store.userById(by);
            if (user != null) {
                synchronized (Store.class) {
                    user.fields.put("has_shared_app", 1);
                }
            }
            return Backend.ok();
        });
        b.route("/share/check", c -> {
            received.add(c);
            String me = c.userId();
            for (Map<String, String> s : shares) {
                if (me.equals(s.get("by")) && Objects.equals(c.param("type"), s.get("type"))
                        && (c.param("type_id") == null || c.param("type_id").equals(s.get("type_id")))) {
                    return Backend.ok();
                }
            }
            return Collections.singletonMap("is_ok", 0);
        });
        b.route("/feed/share-to-echo", c -> {
            received.add(c);
            Map<String, String> post = new LinkedHashMap<>();
            post.put("content", c.param("content"));
            post.put("imgUrl", c.param("imgUrl"));
            post.put("by", c.viewer());
            echoPosts.add(post);
            return "Shared to Echo";
        });
        b.route("/event/info", c -> {
            received.add(c);
            Map<String, List<Map<String, Object>>> event = events.get(c.param("id"));
            if (event == null) {
                throw new Backend.Fail(404, "No such event");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", c.param("id"));
            data.put("awards", Store.onServer(event.get("awards")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("data", data);
            result.put("datas", c.page(Store.onServer(event.get("entries")), 10));
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("state", 0);
            envelope.put("message", "ok");
            envelope.put("result", result);
            return Backend.json(envelope);
        });
    }

    public static Map<String, Object> unit(String id, String content) {
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("id", id);
        unit.put("content", content);
        return unit;
    }

    public static Map<String, Object> model(Map<String, Object> title, Map<String, Object> text) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("title", title);
        model.put("text", text);
        return model;
    }
}
