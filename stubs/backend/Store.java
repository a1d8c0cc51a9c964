// Part of the server stand-in (see Backend): the users and their session tokens, shared by all routes.
package backend;

import java.util.LinkedHashMap;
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
}
