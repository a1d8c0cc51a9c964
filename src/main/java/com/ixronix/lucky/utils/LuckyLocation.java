/*
 * Wraps a Baidu LocationClient in a lazily created singleton that takes one position fix per start
 * and keeps the latest latitude and longitude in memory. Callers start the client through
 * startLocationIfEnabled, startLocationIfStale or startLocationService. The listener either stores
 * a GPS or network fix and saves its time in shared preferences, or, when the result is missing or
 * of another type and the saved time is over five minutes old, shows a location dialog. The
 * listener stops the client after each callback, so every start yields a single attempt.
 */
package com.ixronix.lucky.utils;

import android.content.Context;
import android.location.LocationManager;

import com.android.pc.util.Handler_SharedPreferences;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.app.AppHolder;
import com.common.util.LogUtils;
import com.ixronix.lucky.api.ApiLog;

public class LuckyLocation {

    private static final String lastLocationTimeKey = "KEY_LAST_LOCATION_TIME";
    private static final int locationIntervalMs = 60 * 1000;

    private static final int locationStaleMs = 5 * 60 * 1000; //5分钟
    private static final String tag = "LuckyLocation";


    /**
     * Result codes from BDLocation; the listener accepts only LOC_TYPE_GPS and LOC_TYPE_NETWORK,
     * and every other code, cache and offline included, takes the failure path.
     */
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_CACHE = 62;
    private static final int LOC_TYPE_OFFLINE = 63;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_SERVER_ERROR = 167;
    private static LuckyLocation instance;
    private LocationManager locationManager;
    private String locationProvider = "location";
    private Context context = AppHolder.context;

    /**
     * Remain 0.0 until the listener accepts a first fix, and are not persisted, so each process
     * starts again from 0.0.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;


    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new MyLocationListener();

    /**
     * The listener is registered and the options applied before any start call can reach the
     * client, so even the first fix uses high-accuracy mode with GPS enabled.
     */
    private LuckyLocation() {
        locationClient = new LocationClient(AppHolder.context);
        locationClient.registerLocationListener(locationListener);
        configureLocationOption();
    }

    public static LuckyLocation getInstance() {
        if (instance == null) {
            instance = new LuckyLocation();
        }
        return instance;
    }

    /**
     * Returns the last accepted coordinates in the bd09ll system set in configureLocationOption,
     * not raw GPS coordinates.
     */
    public static double getLatitude() {
        return getInstance().latitude;
    }

    public static double getLongitude() {
        return getInstance().longitude;
    }

    public static void startLocationIfEnabled() {
        // The flag is read on each call, so turning it on later takes effect the next time this
        // runs.
        boolean locationEnable = ApiLog.locationEnabled;
        if (locationEnable) {
            startLocationService();
        }
    }

    public static void startLocationService() {
        LogUtils.d(tag, "startLocationService");
        getInstance().locationClient.start();
    }

    public static void stopLocationService() {
        LogUtils.d(tag, "stopLocationService");
        getInstance().locationClient.stop();
    }

    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
    }

    /**
     * Starts only when the last saved success is more than locationStaleMs old: with a saved time
     * T, a call at T+299,999 ms does nothing, while one at T+300,001 ms starts the client.
     */
    public static void startLocationIfStale() {
        boolean stale = isLocationStale();
        if (stale) {
            startLocationService();
        }
    }


    /**
     * Called only after an accepted GPS or network fix, so failed attempts never reset the
     * staleness clock.
     */
    private static void saveLastLocationTime() {
        Handler_SharedPreferences.saveLongByKey(lastLocationTimeKey, System.currentTimeMillis());
    }

    /**
     * Uses wall-clock time; an interval above 300,000 ms counts as stale.
     */
    private static boolean isLocationStale() {
        long time = Handler_SharedPreferences.getLongByKey(lastLocationTimeKey);
        long interval = System.currentTimeMillis() - time;
        return interval > locationStaleMs;
    }


    /**
     * 实现定位回调监听
     */
    public static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result or any type other than GPS or network counts as failure; the dialog
            // appears only if the last good fix is also stale, so a failure soon after a success
            // stays silent.
            if (location == null
                    || (location.getLocType() != LOC_TYPE_GPS && location.getLocType() != LOC_TYPE_NETWORK)) {
                boolean locationStale = isLocationStale();
                if (locationStale) {
                    ActionDialogUtils.showLocationDialog();
                }

            } else {
                // Overwrites the values that getLatitude and getLongitude return.
                instance.latitude = location.getLatitude();
                instance.longitude = location.getLongitude();

                LogUtils.d(tag, "onReceiveLocation");
                LogUtils.d(tag, "latitude=" + instance.latitude);
                LogUtils.d(tag, "longitude=" + instance.longitude);

                saveLastLocationTime();
            }
            // Runs after success and failure alike, and before the null check, so even a null
            // result stops the client and each start delivers one result.
            stopLocationService();
            if (location == null) {
                return;
            }
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            StringBuffer sb = new StringBuffer(256);
            // Builds a debug summary of time, result code, coordinates and radius; it is logged
            // for rejected results too, as long as they are not null.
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
            String num = sb.toString();
            LogUtils.d(tag, num);
        }
    }


}
