// Part of the server stand-in (see Backend): the users and their session tokens, shared by all routes,
// and the helpers the routes share for the items they keep as maps.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** One account: the fields the app reads as MUser, kept as a JSON-ready map, plus its password. */
    public static class User {
        public final Map<String, Object> fields = new LinkedHashMap<>();
        public String password;

        public String id() {
            return String.valueOf(fields.get("id"));
        }
    }

    private static final AtomicLong ids = new AtomicLong(1000);
    /** Users by id, in creation order. */
    public static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static synchronized User userById(String id) {
        return id == null ? null : users.get(id);
    }

    /** The first user whose field `key` holds the value, or null. */
    public static synchronized User userWith(String key, Object value) {
        for (User u : users.values()) {
            if (value != null && value.equals(u.fields.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session for the user and returns its token. */
    public static String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public static String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public static void endSession(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static Map<String, Object> byId(List<Map<String, Object>> list, Object id) {
        for (Map<String, Object> item : list) {
            if (id != null && String.valueOf(item.get("id")).equals(String.valueOf(id))) {
                return item;
            }
        }
        return null;
    }

    /** The index after the item whose id is lastId, else `from`. */
    public static int after(List<? extends Map<String, Object>> list, String lastId, int from) {
        for (int i = 0; lastId != null && i < list.size(); i++) {
            if (lastId.equals(String.valueOf(list.get(i).get("id")))) {
                from = i + 1;
            }
        }
        return from;
    }

    /** A copy of at most `count` items from the index `from`. */
    public static <T> List<T> slice(List<T> list, int from, int count) {
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + count)));
    }

    /** The map without the stand-in's own keys (those starting with "_"). */
    public static Map<String, Object> out(Map<String, Object> item) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** Copies of the items with each address on this server (starting with "/") made whole. */
    public static List<Map<String, Object>> onServer(List<Map<String, Object>> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            for (String key : new String[]{"pic", "url", "url_200", "url_500"}) {
                if (String.valueOf(copy.get(key)).startsWith("/")) {
                    copy.put(key, System.getProperty(Backend.SERVER_PROPERTY) + copy.get(key));
                }
            }
            out.add(copy);
        }
        return out;
    }

    /** Metres between the caller (lat/lon parameters) and the item (_lat, _lon), or -1 when either is unknown. */
    public static double distance(Backend.Call c, Map<String, Object> item) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(c.param("lat")));
            double lon1 = Math.toRadians(Double.parseDouble(c.param("lon")));
            double lat2 = Math.toRadians(Double.parseDouble(String.valueOf(item.get("_lat"))));
            double lon2 = Math.toRadians(Double.parseDouble(String.valueOf(item.get("_lon"))));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    /** Unknown distances sort last. */
    public static double far(double distance) {
        return distance < 0 ? Double.MAX_VALUE : distance;
    }
}
