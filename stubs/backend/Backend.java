// Stand-in for the app's backend (the real one can't be had here): a small in-memory HTTP server on
// 127.0.0.1 that answers the endpoints the app calls. What one call stores, another reads.
// start() picks a free port and sets the system property "lucky.server", which points the app's
// hosts (BaseApi, RetrofitApiBuilder, UploadUtil) at it.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import okio.Okio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {

    public static final String SERVER_PROPERTY = "lucky.server";

    /** An endpoint: returns the payload of a success envelope, or throws Fail. */
    public interface Route {
        Object handle(Call call) throws Fail;
    }

    /** A refused call: the HTTP status is 400 and the envelope carries the state code. */
    public static class Fail extends Exception {
        public final int state;

        public Fail(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    /** A payload sent as result.datas (a list) rather than result.data. */
    public static class Datas {
        final Object list;

        public Datas(Object list) {
            this.list = list;
        }
    }

    /** A payload sent as it is (no envelope), with its content type. */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String v = params.get(name);
            try {
                return Store.empty(v) ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The caller's user id from the X-tk token, or null without one. */
        public String viewer() {
            return Store.userOfToken(headers.get("x-tk"));
        }

        /** The caller's user id from the X-tk token, or Fail 20102 (logged out) without one. */
        public String userId() throws Fail {
            String id = viewer();
            if (id == null) {
                throw new Fail(20102, "Please log in again");
            }
            return id;
        }

        /** One page: page (from 1) of limit items, size when the call names no limit. */
        public <T> List<T> page(List<T> list, int size) {
            return page(list, size, -1);
        }

        /** The same, starting at the index `from` when it is not negative. */
        public <T> List<T> page(List<T> list, int size, int from) {
            int limit = Math.max(1, intParam("limit", size));
            return Store.slice(list, from >= 0 ? from : (Math.max(1, intParam("page", 1)) - 1) * limit, limit);
        }
    }

    /** The usual answer of a call that only succeeds: {is_ok: 1}. */
    public static Map<String, Object> ok() {
        return Collections.<String, Object>singletonMap("is_ok", 1);
    }

    /** A payload sent as JSON with no envelope. */
    public static Raw json(Object value) {
        return new Raw(GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts the server once per process and returns its base URL. */
    public static synchronized String start() {
        if (instance == null) {
            instance = new Backend();
            try {
                instance.listen();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty(SERVER_PROPERTY);
    }

    public static Backend get() {
        return instance;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Backend() {
        AccountRoutes.register(this);
        SystemRoutes.register(this);
        FeedRoutes.register(this);
        ThingRoutes.register(this);
        ChatRoutes.register(this);
        UserRoutes.register(this);
        ShareRoutes.register(this);
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath());
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        call.body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
        parse(ex.getRequestURI().getRawQuery(), call.params);
        String type = call.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(call.body, "UTF-8"), call.params);
        }
        Route route = routes.get(call.path);
        int status = 200;
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            if (route == null) {
                throw new Fail(404, "No such endpoint " + call.path);
            }
            Object payload = route.handle(call);
            if (payload instanceof Raw) {
                send(ex, 200, (Raw) payload);
                return;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            if (payload instanceof Datas) {
                result.put("datas", ((Datas) payload).list);
            } else {
                result.put("data", payload);
            }
            envelope.put("state", 0);
            envelope.put("message", "ok");
            envelope.put("result", result);
        } catch (Fail f) {
            status = 400;
            refuse(envelope, f.state, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            refuse(envelope, 500, String.valueOf(e));
        }
        send(ex, status, json(envelope));
    }

    private static void refuse(Map<String, Object> envelope, int state, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", state);
        error.put("message", message);
        envelope.put("state", state);
        envelope.put("message", message);
        envelope.put("error", error);
    }

    private static void send(HttpExchange ex, int status, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (Store.empty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
