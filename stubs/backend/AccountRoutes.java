// Part of the server stand-in (see Backend): the account endpoints (SMS codes, sign-up, log-in, password
// reset, logout, profile (age and star sign from the birthday), third-party log-in and binding, a bound Echo
// account's web page) and the upload token, the upload and the serving of uploaded
// files. SMS codes are made here and kept for the phone (codeOf lets a test read what "the SMS" said);
// nothing is sent anywhere. Users are sent as UserRoutes.view shows them.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every handler reads and writes the static maps only while holding the Store.class lock, the same
 * lock codeOf takes, so a test calling codeOf sees the code sendCode stored. A verification code
 * is removed once it matches, so each code serves one sign-up, reset or third-party log-in.
 * Password reset runs in two steps: forgot-password returns a token, and reset-password uses it
 * up. Echo binding also runs in steps: echo-authorize-url hands out a state, echo-access-token
 * consumes that state for a token, and open-login or open-bind checks the token. Each upload adds
 * a route at its key that serves the stored bytes.
 */
public class AccountRoutes {

    /** States the stand-in refuses with (20101 and 20102 are the ones the app reacts to). */
    static final int NOT_REGISTERED = 20101;
    static final int BAD_PARAM = 20200;
    static final int WRONG_CODE = 20201;
    static final int PHONE_TAKEN = 20202;
    static final int WRONG_PASSWORD = 20203;
    static final int BAD_TOKEN = 20204;
    static final int ALREADY_BOUND = 20205;

    /** The star signs, each at the number of the month it starts in (December's at 0), and each month's last day of the sign before. */
    private static final String[] SIGNS = "Capricorn Aquarius Pisces Aries Taurus Gemini Cancer Leo Virgo Libra Scorpio Sagittarius".split(" ");
    private static final int[] SIGN_ENDS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> resetTokens = new HashMap<>();
    /** "type:openid" of a third-party account to the id of the user it is bound to. */
    private static final Map<String, String> openIds = new HashMap<>();
    /** Echo access tokens handed out, to their openid; Echo states handed out. */
    private static final Map<String, String> echoTokens = new HashMap<>();
    private static final Set<String> echoStates = new HashSet<>();
    private static final Map<String, String> uploadTokens = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    static void register(Backend b) {
        b.route("/user/send-code", AccountRoutes::sendCode);
        b.route("/user/register", AccountRoutes::register);
        b.route("/user/login", AccountRoutes::login);
        b.route("/user/forgot-password", AccountRoutes::forgotPassword);
        b.route("/user/reset-password", AccountRoutes::resetPassword);
        b.route("/user/logout", c -> {
            c.userId();
            Store.endSession(c.headers.get("x-tk"));
            return Backend.ok();
        });
        b.route("/user/update", AccountRoutes::update);
        b.route("/user/info", AccountRoutes::info);
        b.route("/user/open-login", AccountRoutes::openLogin);
        b.route("/user/open-bind", AccountRoutes::openBind);
        b.route("/user/unbind-echo", AccountRoutes::unbindEcho);
        b.route("/user/echo-authorize-url", AccountRoutes::echoAuthorizeUrl);
        b.route("/user/echo-access-token", AccountRoutes::echoAccessToken);
        b.route("/echo/user", AccountRoutes::echoPage);
        b.route("/user/get-upload-token", AccountRoutes::uploadToken);
        b.route("/qiniu/upload", c -> upload(b, c));
    }

    /** The last SMS code made for the phone, or null. */
    public static String codeOf(String phone) {
        synchronized (Store.class) {
            return codes.get(phone);
        }
    }

    public static Store.User userByPhone(String phone) {
        return Store.userWith("phone", phone);
    }

    /**
     * The user as the viewer sees it (UserRoutes.view), and the session token when the viewer is the
     * user and has one.
     */
    public static Map<String, Object> view(Store.User u, String viewerId, String token) {
        Map<String, Object> v = UserRoutes.view(u, viewerId);
        if (u.id().equals(viewerId) && token != null) {
            v.put("tk", token);
        }
        return v;
    }

    private static String need(Backend.Call c, String name) throws Backend.Fail {
        String v = c.param(name);
        if (Store.empty(v)) {
            throw new Backend.Fail(BAD_PARAM, "Missing " + name);
        }
        return v;
    }

    private static void checkCode(String phone, String code) throws Backend.Fail {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Backend.Fail(WRONG_CODE, "Wrong verification code");
        }
        codes.remove(phone);
    }

    private static Object sendCode(Backend.Call c) throws Backend.Fail {
        String phone = need(c, "phone");
        synchronized (Store.class) {
            codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        }
        return Backend.ok();
    }

    private static Store.User newUser(String phone, String password) {
        Store.User u = new Store.User();
        String id = Store.nextId();
        u.fields.put("id", id);
        u.fields.put("phone", phone);
        u.fields.put("client_id", id);
        u.fields.put("need_complete_info", 1);
        u.fields.put("password_is_set", password == null ? 0 : 1);
        u.password = password;
        Store.users.put(id, u);
        return u;
    }

    /** Answers a log-in: a new session for the user. */
    private static Object session(Store.User u) {
        return view(u, u.id(), Store.newToken(u.id()));
    }

    private static Object register(Backend.Call c) throws Backend.Fail {
        String phone = need(c, "phone");
        String password = need(c, "password");
        Store.User u;
        Object session;
        synchronized (Store.class) {
            if (userByPhone(phone) != null) {
                throw new Backend.Fail(PHONE_TAKEN, "This phone number already has an account");
            }
            checkCode(phone, c.param("verify_code"));
            u = newUser(phone, password);
            session = session(u);
        }
        ChatRoutes.phoneJoined(u.id(), phone);
        return session;
    }

    private static Object login(Backend.Call c) throws Backend.Fail {
        String phone = need(c, "phone");
        synchronized (Store.class) {
            Store.User u = userByPhone(phone);
            if (u == null) {
                throw new Backend.Fail(NOT_REGISTERED, "This phone number has no account");
            }
            if (u.password == null || !u.password.equals(c.param("password"))) {
                throw new Backend.Fail(WRONG_PASSWORD, "Wrong password");
            }
            return session(u);
        }
    }

    private static Object forgotPassword(Backend.Call c) throws Backend.Fail {
        String phone = need(c, "phone");
        synchronized (Store.class) {
            if (userByPhone(phone) == null) {
                throw new Backend.Fail(NOT_REGISTERED, "This phone number has no account");
            }
            checkCode(phone, c.param("verify_code"));
            String token = UUID.randomUUID().toString();
            resetTokens.put(token, phone);
            return token;
        }
    }

    private static Object resetPassword(Backend.Call c) throws Backend.Fail {
        String password = need(c, "password");
        synchronized (Store.class) {
            String phone = resetTokens.get(c.param("token"));
            if (phone == null || !phone.equals(c.param("phone"))) {
                throw new Backend.Fail(BAD_TOKEN, "The reset has expired, please start again");
            }
            if (!password.equals(c.param("password2"))) {
                throw new Backend.Fail(BAD_PARAM, "The two passwords differ");
            }
            resetTokens.remove(c.param("token"));
            Store.User u = userByPhone(phone);
            u.password = password;
            u.fields.put("password_is_set", 1);
            return view(u, u.id(), null);
        }
    }

    private static Object update(Backend.Call c) throws Backend.Fail {
        String id = c.userId();
        synchronized (Store.class) {
            Store.User u = Store.userById(id);
            for (String key : new String[]{"name", "avatar", "birthday", "intro", "pos"}) {
                if (c.param(key) != null) {
                    u.fields.put(key, c.param(key));
                }
            }
            if (c.param("sex") != null) {
                u.fields.put("sex", c.intParam("sex", 0));
            }
            String birthday = (String) u.fields.get("birthday");
            if (birthday != null && birthday.matches("\\d{4}-(0[1-9]|1[0-2])-\\d{2}")) {
                u.fields.put("age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
                int month = Integer.parseInt(birthday.substring(5, 7));
                boolean early = Integer.parseInt(birthday.substring(8)) <= SIGN_ENDS[month - 1];
                u.fields.put("constellation", SIGNS[(early ? month - 1 : month) % 12]);
            }
            boolean complete = u.fields.get("name") != null && u.fields.get("avatar") != null
                    && u.fields.get("sex") != null && birthday != null;
            u.fields.put("need_complete_info", complete ? 0 : 1);
            return view(u, id, c.headers.get("x-tk"));
        }
    }

    private static Object info(Backend.Call c) throws Backend.Fail {
        String viewer = c.viewer();
        synchronized (Store.class) {
            Store.User u = Store.userById(need(c, "user_id"));
            if (u == null) {
                throw new Backend.Fail(BAD_PARAM, "No such user");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", view(u, viewer, null));
            return data;
        }
    }

    /** An Echo token must be one this server gave for the openid; other platforms are taken on trust. */
    private static void checkOpenToken(Backend.Call c, int type, String openId) throws Backend.Fail {
        if (type == 2 && !openId.equals(echoTokens.get(c.param("access_token")))) {
            throw new Backend.Fail(BAD_TOKEN, "Echo authorisation failed");
        }
    }

    private static void bind(Store.User u, int type, String openId) {
        openIds.put(type + ":" + openId, u.id());
        if (type == 2) {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("id", openId);
            echo.put("name", "Echo " + openId.substring(0, 6));
            echo.put("h5_url", System.getProperty(Backend.SERVER_PROPERTY) + "/echo/user?id=" + openId);
            u.fields.put("echo_user", echo);
            u.fields.put("echo_user_id", Math.abs((long) openId.hashCode()));
        }
    }

    /**
     * A bound account logs in. An unbound one needs a phone (need_complete_info 2); with phone and
     * code it is bound to that phone's user, or to a new user.
     */
    private static Object openLogin(Backend.Call c) throws Backend.Fail {
        int type = c.intParam("type", 0);
        String openId = need(c, "openid");
        Store.User u;
        Object session;
        boolean joined = false;
        synchronized (Store.class) {
            checkOpenToken(c, type, openId);
            u = Store.userById(openIds.get(type + ":" + openId));
            if (u == null) {
                String phone = c.param("phone");
                if (Store.empty(phone)) {
                    Map<String, Object> needPhone = new LinkedHashMap<>();
                    needPhone.put("need_complete_info", 2);
                    return needPhone;
                }
                checkCode(phone, c.param("verify_code"));
                u = userByPhone(phone);
                if (u == null) {
                    u = newUser(phone, null);
                    joined = true;
                }
                bind(u, type, openId);
            }
            session = session(u);
        }
        if (joined) {
            ChatRoutes.phoneJoined(u.id(), c.param("phone"));
        }
        return session;
    }

    private static Object openBind(Backend.Call c) throws Backend.Fail {
        String id = c.userId();
        int type = c.intParam("type", 0);
        String openId = need(c, "openid");
        synchronized (Store.class) {
            checkOpenToken(c, type, openId);
            String owner = openIds.get(type + ":" + openId);
            if (owner != null && !owner.equals(id)) {
                throw new Backend.Fail(ALREADY_BOUND, "This account is bound to another user");
            }
            Store.User u = Store.userById(id);
            bind(u, type, openId);
            return view(u, id, c.headers.get("x-tk"));
        }
    }

    private static Object unbindEcho(Backend.Call c) throws Backend.Fail {
        String id = c.userId();
        synchronized (Store.class) {
            openIds.entrySet().removeIf(e -> e.getKey().startsWith("2:") && e.getValue().equals(id));
            Store.User u = Store.userById(id);
            u.fields.remove("echo_user");
            u.fields.remove("echo_user_id");
            return view(u, id, c.headers.get("x-tk"));
        }
    }

    private static Object echoAuthorizeUrl(Backend.Call c) {
        String state = UUID.randomUUID().toString();
        synchronized (Store.class) {
            echoStates.add(state);
        }
        String server = System.getProperty(Backend.SERVER_PROPERTY);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("url", server + "/echo/authorize?state=" + state);
        auth.put("state", state);
        auth.put("redirect_uri", server + "/echo/callback");
        return auth;
    }

    /** Trades the code of a state this server gave for a token; the openid comes from the code. */
    private static Object echoAccessToken(Backend.Call c) throws Backend.Fail {
        String code = need(c, "code");
        synchronized (Store.class) {
            if (!echoStates.remove(c.param("state"))) {
                throw new Backend.Fail(BAD_TOKEN, "Echo authorisation failed");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String openId = "echo" + Integer.toHexString(code.hashCode());
            echoTokens.put(token, openId);
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("access_token", token);
            auth.put("openid", openId);
            auth.put("redirect_uri", c.param("redirect_uri"));
            return auth;
        }
    }

    /** The web page of a bound Echo account (its h5_url): the account's name. */
    private static Object echoPage(Backend.Call c) throws Backend.Fail {
        synchronized (Store.class) {
            Store.User u = Store.userById(openIds.get("2:" + c.param("id")));
            if (u == null) {
                throw new Backend.Fail(404, "No such Echo account");
            }
            String page = "<html><body><h1>" + ((Map<?, ?>) u.fields.get("echo_user")).get("name") + "</h1></body></html>";
            return new Backend.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private static Object uploadToken(Backend.Call c) throws Backend.Fail {
        c.userId();
        String key = c.param("key");
        if (Store.empty(key)) {
            key = "uploads/" + UUID.randomUUID().toString().replace("-", "");
        }
        String token = UUID.randomUUID().toString();
        synchronized (Store.class) {
            uploadTokens.put(token, key);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", key);
        data.put("token", token);
        return data;
    }

    /** Keeps the body under the token's key and serves it back at /key; answers {"key": ...}. */
    private static Object upload(Backend b, Backend.Call c) throws Backend.Fail {
        final String key;
        synchronized (Store.class) {
            key = uploadTokens.remove(c.param("token"));
            if (key == null || (c.param("key") != null && !key.equals(c.param("key")))) {
                throw new Backend.Fail(BAD_TOKEN, "Invalid upload token");
            }
            uploads.put(key, c.body);
        }
        b.route("/" + key, get -> {
            byte[] data;
            synchronized (Store.class) {
                data = uploads.get(key);
            }
            return new Backend.Raw(data, contentType(data));
        });
        return Backend.json(Collections.singletonMap("key", key));
    }

    private static String contentType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
