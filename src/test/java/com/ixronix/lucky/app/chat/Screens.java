package com.ixronix.lucky.app.chat;

import android.app.Activity;
import android.content.Intent;

import com.avoscloud.leanchatlib.manager.ChatManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test starts, and a clean start for the next one as a new app process would have it:
 * the screens are closed when a test ends (so they leave the event bus), and the previous user's IM
 * client is closed as a logout closes it.
 */
public final class Screens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screens() {
    }

    public static void begin() {
        ChatManager.getInstance().close(null);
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
