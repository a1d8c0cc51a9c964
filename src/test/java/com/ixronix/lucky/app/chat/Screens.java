package com.ixronix.lucky.app.chat;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.api.RQSingleton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What a test starts, and a clean start for the next one as a new app process would have it:
 * the screens are closed when a test ends (so they leave the event bus), the previous user's IM
 * client is closed as a logout closes it, and the app's Volley queue is a new one (Robolectric drops
 * the answers still waiting on the main looper when a test ends, and Volley would then hold back
 * every later request to the same URL).
 */
public final class Screens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screens() {
    }

    public static void begin() throws Exception {
        ChatManager.getInstance().close(null);
        Field queue = RQSingleton.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
    }
}
