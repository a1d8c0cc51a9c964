// Stand-in for the Baidu location SDK's LocationClient (not served): a plain stand-in with no GPS or network.
// start() reports one fix on the main thread, taken from the system properties lucky.location.lat,
// lucky.location.lon and lucky.location.city; without lat/lon it reports a failed fix (TypeServerError).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * This stub ignores the context.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The options have no effect on the stand-in's answer. */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String lat = System.getProperty("lucky.location.lat");
        String lon = System.getProperty("lucky.location.lon");
        if (lat != null && lon != null) {
            try {
                location.latitude = Double.parseDouble(lat);
                location.longitude = Double.parseDouble(lon);
                location.city = System.getProperty("lucky.location.city");
                location.locType = BDLocation.TypeNetWorkLocation;
            } catch (NumberFormatException e) {
                location.latitude = 0;
                location.longitude = 0;
            }
        }
        return location;
    }
}
