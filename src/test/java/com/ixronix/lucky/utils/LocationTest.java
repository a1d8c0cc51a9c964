package com.ixronix.lucky.utils;

import android.Manifest;

import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.app.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class LocationTest {

    @Before
    public void noFixUnderway() {
        BaiduLocationManager.stopLocating(); // one a test before may have left unanswered
    }

    @After
    public void noLocation() {
        clearProperties();
    }

    private static void clearProperties() {
        System.clearProperty("lucky.location.lat");
        System.clearProperty("lucky.location.lon");
        System.clearProperty("lucky.location.city");
    }

    private static void locate(String lat, String lon, String city) throws Exception {
        if (lat == null) {
            clearProperties();
        } else {
            System.setProperty("lucky.location.lat", lat);
            System.setProperty("lucky.location.lon", lon);
            System.setProperty("lucky.location.city", city);
        }
        boolean[] answered = {false};
        BaiduLocationManager.requestLocation(() -> answered[0] = true);
        waitUntil(() -> answered[0]);
    }

    @Test
    public void aFixGivesTheLocationTheRequestsSend() throws Exception {
        locate("31.2304", "121.4737", "Shanghai");
        assertEquals(31.2304, BaiduLocationManager.getLatitude(), 1e-9);
        assertEquals(121.4737, BaiduLocationManager.getLongitude(), 1e-9);
        assertEquals("Shanghai", BaiduLocationManager.getCity());
    }

    @Test
    public void aFailedFixWithAStoredLatitudeOutOfRangeAsksForLocationPermission() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        locate("100", "50", "Nowhere"); // kept, though no latitude is above 90
        locate(null, null, null);
        assertTrue(Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
