package com.ixronix.lucky;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.bumptech.glide.Glide;
import com.common.api.RQSingleton;
import com.common.base.AppContext;
import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.google.gson.JsonObject;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.ui.camera.BaseCameraActivity;
import com.ixronix.lucky.ball.luckball.LuckyBall2Activity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.BaiduLocationManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.AccountRoutes;
import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the server stand-in's answers (and for the next screen), calls
 * to it as a client (sign-up, upload), and a registered, logged-in user to start from.
 */
public final class AppFlow {
    private static final Random random = new Random();

    private AppFlow() {
    }

    /**
     * Runs the main looper until the condition holds and the app has had the answer to every
     * request it sent, so that none comes in later over what the test does next; answers come back
     * on network threads. Fails after 10 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, true);
    }

    /**
     * waitUntil for a test that holds the server stand-in (synchronized on backend.Store): the app's
     * requests stay unanswered meanwhile, so only the condition is waited for.
     */
    public static void waitUntilWhileServerHeld(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, false);
    }

    private static void waitUntil(Callable<Boolean> condition, boolean answered) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call() && (!answered || answered())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Whether the app's Volley queue holds no request whose answer it has not had yet. */
    private static boolean answered() throws Exception {
        Field field = RQSingleton.class.getDeclaredField("queue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue == null) {
            return true;
        }
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue);
        synchronized (requests) {
            return requests.isEmpty();
        }
    }

    /** Waits for the screen to start another and returns that intent. */
    public static Intent waitForNext(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view, then runs the main looper for a second (past the screens' click debounce). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        JsonObject user = register(newPhone(), "secret1");
        String token = user.get("tk").getAsString();
        user = post("/user/update", token, "name", name, "avatar", "http://127.0.0.1/avatar.png");
        user.addProperty("tk", token);
        AccountManager.saveUser(JsonUtil.fromJson(user.toString(), MUser.class));
        App.onUserLogin();
        return AccountManager.getUser();
    }

    /** Registers an account with the texted code on the server stand-in; returns the new user (id, tk). */
    public static JsonObject register(String phone, String password) throws Exception {
        post("/user/send-code", null, "phone", phone);
        return post("/user/register", null, "phone", phone, "password", password,
                "verify_code", AccountRoutes.codeOf(phone));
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
            JsonObject reply = JsonUtil.fromJson(new String(in.readAllBytes(), "UTF-8"), JsonObject.class);
            if (reply.get("state").getAsInt() != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.getAsJsonObject("result").getAsJsonObject("data");
        }
    }

    /**
     * Uploads these bytes for the user of this token as the app's upload host does (an upload token,
     * then the upload); returns the key the server stand-in serves them at.
     */
    public static String upload(String token, byte[] data) throws Exception {
        JsonObject upload = post("/user/get-upload-token", token);
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lucky.server") + "/qiniu/upload?token="
                + URLEncoder.encode(upload.get("token").getAsString(), "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("upload: " + c.getResponseCode());
        }
        return upload.get("key").getAsString();
    }

    // ---- a new app process for each test: LuckyTestRunner calls these three around it ----

    /** The screens this test built and that are not destroyed yet: 1 created, 2 started, 3 resumed. */
    private static final Map<Activity, Integer> screens = new LinkedHashMap<>();

    /**
     * Before the Application is created: the server stand-in runs (it starts once), and nothing is
     * left of what the last test's process kept in statics. Its Volley queue goes with its requests
     * cancelled (no late answer reaches this test, and no request waits for ever behind one whose
     * answer the main looper dropped), and so do its event bus, its IM client, its logged-in user
     * (whose preferences are gone) and the user id the new friends' helper took from it, its
     * location client (a fix it asked for was dropped too), its copy of the server's config, its
     * drafts in memory and the game's prize picture.
     */
    static void newProcess() throws Exception {
        Backend.start();
        RequestQueue queue = (RequestQueue) drop(RQSingleton.class, "queue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        drop(de.greenrobot.event.EventBus.class, "defaultInstance");
        ChatManager chat = (ChatManager) drop(ChatManager.class, "instance");
        if (chat != null) {
            chat.close(null);
        }
        drop(AccountManager.class, "user");
        NewFriendDBHelper.reset();
        drop(BaiduLocationManager.class, "instance");
        drop(ApiSystem.class, "cachedVersion");
        FeedUploadManager.clearAll();
        LuckyBall2Activity.bannerBitmap = null;
        drop(BaseCameraActivity.class, "sourceUri");
    }

    /** Sets a static field to null and returns what it held. */
    private static Object drop(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /**
     * Once the Application is created: keeps track of the screens the test builds, and puts the
     * storage folder under this test's external storage, as a new process's AppContext would.
     */
    static void watchScreens() {
        screens.clear();
        AppContext.storageDir = Environment.getExternalStorageDirectory() + File.separator + AppContext.folderName;
        new File(AppContext.storageDir).mkdirs();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                screens.put(a, 1);
            }

            public void onActivityStarted(Activity a) {
                screens.put(a, 2);
            }

            public void onActivityResumed(Activity a) {
                screens.put(a, 3);
            }

            public void onActivityPaused(Activity a) {
                screens.put(a, 2);
            }

            public void onActivityStopped(Activity a) {
                screens.put(a, 1);
            }

            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            public void onActivityDestroyed(Activity a) {
                screens.remove(a);
            }
        });
    }

    /**
     * After the test: its screens are destroyed (destroyScreens), and the image loads of the
     * Application itself (notification icons) are cleared, as none of them may stay unfinished (its
     * answer on the main looper is dropped) for the next test's load of the same picture to wait
     * behind for ever.
     */
    static void endProcess() {
        destroyScreens();
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
        Glide.get(RuntimeEnvironment.getApplication()).clearMemory();
    }

    /**
     * Pauses, stops and destroys each screen the test built and has not destroyed, last built
     * first, as the system does (so it leaves the event bus and cancels its requests and image
     * loads).
     */
    public static void destroyScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> left = new ArrayList<>(screens.keySet());
        for (int i = left.size() - 1; i >= 0; i--) {
            Activity screen = left.get(i);
            int stage = screens.get(screen);
            if (stage == 3) {
                instrumentation.callActivityOnPause(screen);
            }
            if (stage >= 2) {
                instrumentation.callActivityOnStop(screen);
            }
            instrumentation.callActivityOnDestroy(screen);
        }
    }
}
