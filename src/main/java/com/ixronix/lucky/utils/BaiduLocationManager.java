/*
 * Keeps one lazily created wrapper around the Baidu LocationClient and exposes its latest
 * coordinates and city through static methods. Each start yields one result: the listener keeps a
 * GPS or network reading in memory and in shared preferences, or else reloads the saved
 * coordinates and may prompt for permission through ActionDialogUtils. It then runs any pending
 * callback and stops the client. Until a reading or a saved value is loaded, both coordinates hold
 * DEFAULT_COORD.
 */
package com.ixronix.lucky.utils;

import android.content.Context;

import com.android.pc.util.Handler_SharedPreferences;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.base.AppContext;
import com.common.util.LogUtil;
import com.ixronix.lucky.api.ApiLog;

public class BaiduLocationManager {
    private static final String LATITUDE_KEY = "latitude_key";
    private static final String LONGITUDE_KEY = "lontitude_key";
    public static final String KEY_LAST_LOCATION_TIME = "KEY_LAST_LOCATION_TIME";
    private static final String TAG = "BaiduLocationManager";
    /**
     * 1000 lies outside both valid ranges, so isValidLatitude and isValidLongitude report false
     * while no location is known.
     */
    private static final double DEFAULT_COORD = 1000;
    /**
     * 300000 ms, measured from the time ActionDialogUtils stamps.
     */
    private static final int STALE_THRESHOLD_MS = 1000 * 60 * 5; // 5分钟
    private static final int LOCATION_INTERVAL_MS = 1000 * 60 * 1;
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_OFFLINE = 62;
    private static final int LOC_TYPE_NETWORK_ERROR = 63;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_SERVER_ERROR = 167;

    private static BaiduLocationManager instance;
    private String city;
    private String provider = "location";
    private android.location.LocationManager systemLocationManager;

    private Context context = AppContext.instance;

    /**
     * Field initializers run before this body, so locationListener, declared further down, already
     * exists when it is registered; the options are applied after registration.
     */
    private BaiduLocationManager() {
        locationClient = new LocationClient(AppContext.instance);

        locationClient.registerLocationListener(locationListener); // 注册监听函数

        configureClient();
    }

    public static BaiduLocationManager getInstance() {
        if (instance == null) {
            instance = new BaiduLocationManager();
        }
        return instance;
    }

    private double latitude = DEFAULT_COORD;
    private double longitude = DEFAULT_COORD;

    public static double getLatitude() {
        return getInstance().latitude;
    }

    public static double getLongitude() {
        return getInstance().longitude;
    }

    /**
     * Locates only while ApiLog.isAppForeground is true.
     */
    public static void refreshLocationIfEnabled() {
        if (ApiLog.isAppForeground) {
            startLocating();
        }
    }

    private LocationClient locationClient = null;
    private MyLocationListener locationListener = new MyLocationListener();

    public static void startLocating() {
        getInstance().locationClient.start();
    }

    /**
     * The callback sits on the one shared listener, so a second call before a result replaces the
     * first; it fires once on the next result, good or not, and is then cleared.
     */
    public static void requestLocation(ILocationChangeListener l) {
        getInstance().locationListener.callback = l;
        getInstance().locationClient.start();
    }

    public static void stopLocating() {
        getInstance().locationClient.stop();
    }

    public interface ILocationChangeListener {
        void onLocationChanged();
    }

    public static class MyLocationListener implements BDLocationListener {
        ILocationChangeListener callback;

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network types are accepted; every other type, or a null location, falls
            // back to the saved coordinates.
            if (location != null
                    && (location.getLocType() == LOC_TYPE_GPS || location
                    .getLocType() == LOC_TYPE_NETWORK)) {
                getInstance().latitude = location.getLatitude();
                getInstance().longitude = location.getLongitude();
                getInstance().city = location.getCity();

                saveLocation();

            } else {
                loadLocation();
                // Only when the stored latitude is out of range and the stored time is stale is
                // the permission prompt shown.
                if (!isValidLatitude(getLatitude())) {
                    if (isLocationStale()) {
                        ActionDialogUtils.checkLocationPermission();
                    }
                }
            }
            if (callback != null) {
                callback.onLocationChanged();
                callback = null;
            }
            // Stopping after each result makes every start a single request; a null location
            // returns only after the callback and the stop, skipping just the log.
            stopLocating();
            if (location == null) {
                return;
            }
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\ncity : ");
            sb.append(location.getCity());

            LogUtil.d(TAG, sb.toString());
        }
    }

    private void configureClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Starts a request only when the stamped time is more than five minutes old.
     */
    public static void refreshIfStale() {
        if (isLocationStale()) {
            startLocating();
        }
    }

    /**
     * Coordinates are stored as decimal strings for loadLocation to parse; the city is kept only
     * in memory.
     */
    private static void saveLocation() {
        Handler_SharedPreferences.saveStringByKey(LATITUDE_KEY, String.valueOf(getInstance().latitude));
        Handler_SharedPreferences.saveStringByKey(LONGITUDE_KEY, String.valueOf(getInstance().longitude));
    }

    private static void loadLocation() {
        // Missing keys default to "1000.0", so with nothing saved the coordinates stay out of
        // range; an unparsable value resets both to DEFAULT_COORD.
        final String sLat = Handler_SharedPreferences.getStringByKey(LATITUDE_KEY, String.valueOf(DEFAULT_COORD));
        final String sLon = Handler_SharedPreferences.getStringByKey(LONGITUDE_KEY, String.valueOf(DEFAULT_COORD));
        LogUtil.d(TAG, "sLat=" + sLat);
        LogUtil.d(TAG, "sLon=" + sLon);
        try {
            getInstance().latitude = Double.parseDouble(sLat);
            getInstance().longitude = Double.parseDouble(sLon);
            LogUtil.d(TAG, "latitude=" + getInstance().latitude);
            LogUtil.d(TAG, "longitude=" + getInstance().longitude);
        } catch (NumberFormatException error) {
            getInstance().latitude = DEFAULT_COORD;
            getInstance().longitude = DEFAULT_COORD;
            LogUtil.d(TAG, "error_latitude=" + getInstance().latitude);
            LogUtil.d(TAG, "error_longitude=" + getInstance().longitude);
        }
    }

    /**
     * Example: a stamp 360000 ms old exceeds 300000, so it counts as stale and a prompt may show
     * again.
     */
    private static boolean isLocationStale() {
        final long lastAddTime = Handler_SharedPreferences.getLongByKey(KEY_LAST_LOCATION_TIME);
        final long current = System.currentTimeMillis();
        return current - lastAddTime > STALE_THRESHOLD_MS;
    }

    /**
     * Inclusive bounds: -90 and 90 are valid, 90.0001 is not.
     */
    public static boolean isValidLatitude(double latitude) {
        return latitude >= -90 && latitude <= 90;
    }

    public static boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    public static String getCity() {
        return getInstance().city;
    }


}
