/*
 * Checks the usage reports the app sends to the backend: opening the app, going away to another
 * app, and a network change ending a session. Each test records the size of SystemRoutes.received
 * before acting and looks only at calls from that index on, because the list may already hold
 * calls from the app's start or from earlier tests.
 */
package com.ixronix.lucky.api;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.pc.util.Handler_Network;
import com.common.base.AppContext;
import com.common.util.DeviceUtil;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.app.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import backend.Backend;
import backend.SystemRoutes;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class TelemetryTest {


    /** The first call to the path among those the stand-in received from index `from` on, or null. */
    private static Backend.Call call(int from, String path) {
        // Returns the earliest match after from, so when a path is called several times the first
        // call is the one checked.
        for (Backend.Call c : SystemRoutes.received.subList(from, SystemRoutes.received.size())) {
            if (c.path.equals(path)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void theAppMarksItsOpeningAndItsGoingAway() throws Exception {
        AppContext.finishAllActivities(); // the app left through its exit: the next screen opens it anew
        // Taken before the Welcome screen is built, so the app-open call that screen makes falls
        // inside the window.
        int from = SystemRoutes.received.size();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitUntil(() -> call(from, "/user/app-open") != null);

        // another app comes to the front; the minute tick notices
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        // The shadow ActivityManager now reports another app's activity as the top task, and the
        // tick broadcast below is what makes the app look.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(other));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil(() -> call(from, "/mark/away") != null);
        // location_str must name the screen that was in front, which is the Welcome screen built
        // above.
        assertEquals("WelcomeActivity", call(from, "/mark/away").param("location_str"));
        assertEquals(DeviceUtil.getDeviceToken(), call(from, "/mark/away").param("device_token"));
    }

    @Test
    public void aNetworkChangeUploadsTheSessionOnTheOldNetwork() throws Exception {
        // the app started a session on the network it found
        String before = Handler_Network.getNetWorkType();
        int from = SystemRoutes.received.size();
        // Picks the other network type, mobile if the start was wifi and wifi otherwise, so the
        // broadcast is a real change from the type found at start.
        int type = "wifi".equals(before) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        NetworkInfo now = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(now);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitUntil(() -> call(from, "/mark/net") != null);
        Backend.Call session = call(from, "/mark/net");
        // net_way holds the type from before the change, because the session reported is the one
        // that just ended.
        assertEquals(before, session.param("net_way"));
        assertEquals(DeviceUtil.getDeviceToken(), session.param("device_token"));
        long start = Long.parseLong(session.param("start_time"));
        long end = Long.parseLong(session.param("end_time"));
        assertTrue(start > 0 && end >= start);
        // use_time must equal end minus start exactly; for example, start 1000 and end 4000 must
        // give 3000.
        assertEquals(end - start, Long.parseLong(session.param("use_time")));
    }
}
