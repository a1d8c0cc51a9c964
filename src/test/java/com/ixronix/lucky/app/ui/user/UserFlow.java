/*
 * Holds the helpers the thing and user-page tests share. newUser registers and names another
 * account through the server API and returns its id and token without changing the app's signed-in
 * account. start builds an activity with setup; startNext and tap drain the main looper first.
 * openUser chains these by starting MainActivity and following the intent that
 * LuckyActivityUtils.openUser fires.
 */
package com.ixronix.lucky.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the user-page tests share: other users made on the server stand-in, and starting screens.
 */
public class UserFlow {

    /** Registers a user on the stand-in, not logged in on the app side: {id, token}. */
    public static String[] newUser(String name) throws Exception {
        // A new phone number for each user keeps registrations from clashing.
        JsonObject u = AppFlow.register(AppFlow.newPhone(), "secret1");
        String token = u.get("tk").getAsString();
        // The profile is named, and sex 1 is later shown as "Male" on the user page.
        AppFlow.post("/user/update", token, "name", name, "sex", "1", "birthday", "1990-05-01");
        return new String[]{u.get("id").getAsString(), token};
    }

    /** Taps the view once the debounce of an earlier tap has passed. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        v.performClick();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup moves the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that `from` asked for last. */
    public <T extends Activity> T startNext(Class<T> type, Activity from) {
        // Idling first runs any start the app posted to the main looper before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    public MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** Opens the user's page the way the app does (LuckyActivityUtils.openUser from the main screen). */
    public UserActivity openUser(String id) {
        MainActivity main = main();
        LuckyActivityUtils.openUser(main, id);
        return startNext(UserActivity.class, main);
    }
}
