package com.ixronix.lucky;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with the server stand-in started inside the sandbox before the Application is
 * created, so that the app's first requests already reach it; and each test starts as a new app
 * process would: a fresh Volley queue, the old one's requests cancelled (the main looper drops the
 * answers a test left undelivered, and a request to the same URL would wait behind such an answer
 * for ever; a late answer would reach the screens of the earlier test), an event bus without
 * the screens of earlier tests, and no user or IM client of an earlier test (its preferences are
 * gone with it).
 */
public class LuckyTestRunner extends RobolectricTestRunner {

    public LuckyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader app = sandbox.getRobolectricClassLoader();
        app.loadClass("backend.Backend").getMethod("start").invoke(null);
        Field queue = app.loadClass("com.common.api.RQSingleton").getDeclaredField("queue");
        queue.setAccessible(true);
        Object old = queue.get(null);
        if (old != null) {
            Class<?> all = app.loadClass("com.android.volley.RequestQueue$RequestFilter");
            old.getClass().getMethod("cancelAll", all).invoke(old,
                    Proxy.newProxyInstance(app, new Class<?>[]{all}, (proxy, m, args) -> true));
            old.getClass().getMethod("stop").invoke(old);
            queue.set(null, null);
        }
        Field bus = app.loadClass("de.greenrobot.event.EventBus").getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field chat = app.loadClass("com.avoscloud.leanchatlib.manager.ChatManager").getDeclaredField("instance");
        chat.setAccessible(true);
        Object oldChat = chat.get(null);
        if (oldChat != null) {
            oldChat.getClass().getMethod("close", app.loadClass("com.avos.avoscloud.im.v2.callback.AVIMClientCallback"))
                    .invoke(oldChat, (Object) null);
            chat.set(null, null);
        }
        Field user = app.loadClass("com.core.account.AccountManager").getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
