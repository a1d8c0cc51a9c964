package com.ixronix.lucky;

import android.os.Looper;

import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.google.gson.JsonObject;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.bean.account.MUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.AccountRoutes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the server stand-in's answers, and a registered, logged-in
 * user to start from.
 */
public final class AppFlow {
    private static final Random random = new Random();

    private AppFlow() {
    }

    /**
     * Runs the main looper until the condition holds; answers come back on network threads. Fails
     * after 10 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A phone number no account has. */
    public static String newPhone() {
        return "13" + (100000000 + random.nextInt(899999999));
    }

    /**
     * Registers a user with this name on the server stand-in (through its own endpoints) and logs
     * the app in as that user, as a finished login leaves it.
     */
    public static MUser signIn(String name) throws Exception {
        String phone = newPhone();
        post("/user/send-code", null, "phone", phone);
        JsonObject user = post("/user/register", null, "phone", phone, "password", "secret1",
                "verify_code", AccountRoutes.codeOf(phone));
        String token = user.get("tk").getAsString();
        user = post("/user/update", token, "name", name, "avatar", "http://127.0.0.1/avatar.png");
        user.addProperty("tk", token);
        AccountManager.saveUser(JsonUtil.fromJson(user.toString(), MUser.class));
        App.onUserLogin();
        return AccountManager.getUser();
    }

    /**
     * Calls the server stand-in as a client with this token would, and returns result.data.
     */
    public static JsonObject post(String path, String token, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lucky.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("X-tk", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            JsonObject reply = JsonUtil.fromJson(new String(readAll(in), "UTF-8"), JsonObject.class);
            if (reply.get("state").getAsInt() != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.getAsJsonObject("result").getAsJsonObject("data");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
