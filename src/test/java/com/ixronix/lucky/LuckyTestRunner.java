/*
 * Extends Robolectric's runner so that AppFlow's per-process steps run around each test. The steps
 * are looked up by name on AppFlow as loaded by the test's own class loader, which is the
 * sandbox's, so they change the same statics the app code sees. The order is fixed: newProcess,
 * then Robolectric's beforeTest, then watchScreens. afterTest runs endProcess and then
 * Robolectric's own cleanup, even if endProcess throws.
 */
package com.ixronix.lucky;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric, where each test runs as a new app process would. All tests of a run share one
 * sandbox (its statics, its threads, its main looper, whose queue is dropped between tests), so
 * AppFlow's steps run around each test inside it: newProcess before the Application is created
 * (the server stand-in started, the last process's statics dropped), watchScreens once it is,
 * and endProcess after the test (its screens destroyed, the image loads of the Application stopped).
 */
public class LuckyTestRunner extends RobolectricTestRunner {

    public LuckyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Runs before super, so the old statics are already cleared when the Application is built.
        step(bootstrappedMethod, "newProcess");
        super.beforeTest(sandbox, method, bootstrappedMethod); // creates the Application
        // Runs after super, because it registers callbacks on the Application that super just
        // created.
        step(bootstrappedMethod, "watchScreens");
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            step(bootstrappedMethod, "endProcess");
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    /** Runs the AppFlow step of that name in the sandbox of the test. */
    private static void step(Method test, String name) {
        try {
            // AppFlow.class in this file is the runner's copy, outside the sandbox, so the class
            // is loaded again by name through the test's loader.
            Method step = test.getDeclaringClass().getClassLoader().loadClass(AppFlow.class.getName())
                    .getDeclaredMethod(name);
            step.setAccessible(true);
            step.invoke(null);
        } catch (InvocationTargetException e) {
            // The step's own failure is unwrapped: Errors such as AssertionError and
            // RuntimeExceptions are rethrown as they are, and checked exceptions are wrapped in
            // IllegalStateException.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
