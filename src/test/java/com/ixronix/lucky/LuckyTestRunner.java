package com.ixronix.lucky;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, with the server stand-in started inside the sandbox before the Application is
 * created, so that the app's first requests already reach it; and a fresh Volley queue for each
 * test's Application (the main looper drops the answers a test left undelivered, and a request to
 * the same URL would wait behind such an answer for ever).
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
            old.getClass().getMethod("stop").invoke(old);
            queue.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
