/*
 * Sends usage marks (app opens, going to the background, tab switches, network use, registrations,
 * ad clicks, shares and similar) to the server through the LApi apiGet/apiPost helpers, always
 * with a null callback, so no caller ever sees a response. A single shared instance comes from
 * getInstance. Static fields link markAppOpen and isAppInForeground: markAppOpen clears
 * isAppForeground, and isAppInForeground later sets it back from its own check, sending markAway
 * when the flag goes from false to true. markAway reads the activity name that setLastActivity
 * stored in shared preferences, so setLastActivity must have run first for an away mark to be
 * sent.
 */
package com.ixronix.lucky.api;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.api.ParameterUtils;
import com.common.util.DeviceUtil;
import com.common.util.LogUtil;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.utils.BaiduLocationManager;

import java.util.List;

public class ApiLog extends LApi {

    /**
     * Shared-preferences key under which setLastActivity stores the activity name and
     * getLastActivity reads it back.
     */
    private static final String KEY_LAST_ACTIVITY = "com.ixronix.lucky.KEY_LAST_ACTIVITY";
    private static final String APP_OPEN_PATH = "/user/app-open";
    private static final String AWAY_PATH = "/mark/away";
    private static final String TAB_PATH = "/mark/tab";
    private static final String NET_PATH = "/mark/net";
    private static final String REGISTER_PATH = "/mark/register";
    private static final String AD_CLICK_PATH = "/mark/ad-click";
    private static final String THING_TYPE_PATH = "/mark/thing-type";
    private static final String THING_PATH = "/mark/thing";
    private static final String SHARE_CHOOSEN_PATH = "/share/choosen";
    private static final String NOTIFICATION_CLICK_PATH = "/mark/notification-click";
    private static final String SR_CHOOSEN_PATH = "/other/sr-choosen";
    private static ApiLog instance;

    // 只发送超过30s的请求
    public static long lastAppOpenTime = 0;
    /**
     * Set to the current time each time markAppOpen runs while isAppForeground is true.
     */
    private static long sessionStartTime = 0;
    /**
     * Starts true, so the first markAppOpen call goes through; markAppOpen sets it to false and
     * isAppInForeground overwrites it with each check's result.
     */
    public static boolean isAppForeground = true;
    private static long pendingTime = 0;

    public static ApiLog getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Synchronized so that two threads calling getInstance at the same time cannot each build an
     * instance; getInstance itself takes no lock and only reads the field once this has run.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ApiLog("api_log");
        }
    }

    public ApiLog(String name) {
        super(name);
    }

    /**
     * Does nothing unless isAppForeground is true, then clears the flag so repeated calls are
     * ignored until isAppInForeground sets it again. The request also needs at least 30000 ms
     * since the last sent open. Because lastAppOpenTime starts at 0, the first call always sends.
     * With an open sent at t=100000, a new attempt at t=120000 (20000 ms later) is skipped and one
     * at t=131000 (31000 ms later) is sent.
     */
    public void markAppOpen() {
        if (isAppForeground) {
            sessionStartTime = System.currentTimeMillis();
            isAppForeground = false;
            if (System.currentTimeMillis() - lastAppOpenTime >= 30000) {
                // Stamped only when a request is actually sent, so skipped attempts do not push
                // the 30-second window forward.
                lastAppOpenTime = System.currentTimeMillis();
                ParameterUtils params = new ParameterUtils();
                // Coordinates are turned into strings by concatenating them with "".
                params.addStringParam("lon", BaiduLocationManager.getLongitude() + "");
                params.addStringParam("lat", BaiduLocationManager.getLatitude() + "");
                apiGet(null, RespBoolean.class, APP_OPEN_PATH, params);
            }
        }
    }

    /**
     * Reads the top activity of the most recent running task and sets result to true only when
     * that activity's package differs from this app's package; an empty task list leaves result
     * false. The elapsed milliseconds of the check are logged.
     */
    public static boolean isAppInForeground(Context context) {
        long start = System.currentTimeMillis();
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                result = true;
            }
        }
        LogUtil.d("前台后台:" + result + " time:" + (System.currentTimeMillis() - start));

        // the app was open and has gone to the back
        if (!isAppForeground && result) {
            // Fires only on the false-to-true edge, i.e. after markAppOpen has cleared the flag,
            // so each markAppOpen produces at most one away mark.
            getInstance().markAway();
        }

        // Storing the result here is what lets the next markAppOpen pass its flag check again.
        isAppForeground = result;
        return result;
    }

    public void markAway() {
        // An empty or missing stored activity name stops the mark, so no request goes out before
        // setLastActivity has stored a non-empty value.
        final String location = getLastActivity();
        if (TextUtils.isEmpty(location)) {
            return;
        }
        ParameterUtils params = new ParameterUtils();
        String deviceToken = DeviceUtil.getDeviceToken();
        params.addStringParam("device_token", deviceToken);
        params.addStringParam("location_str", location);
        apiPost(null, RespBoolean.class, AWAY_PATH, params);
    }

    public static String getLastActivity() {
        return Handler_SharedPreferences.getStringByKey(KEY_LAST_ACTIVITY);
    }

    public static void setLastActivity(String act) {
        Handler_SharedPreferences.saveStringByKey(KEY_LAST_ACTIVITY, act);
    }

    /**
     * When sub is 0 or negative, the tab number is sent again as sub_tab. For example, markTab(2,
     * 0) sends tab=2, sub_tab=2, while markTab(2, 3) sends tab=2, sub_tab=3.
     */
    public void markTab(int tab, int sub) {
        ParameterUtils params = new ParameterUtils();
        String deviceToken = DeviceUtil.getDeviceToken();
        params.addStringParam("device_token", deviceToken);
        params.addStringParam("tab", tab);
        if (sub > 0) {
            params.addStringParam("sub_tab", sub);
        } else {
            params.addStringParam("sub_tab", tab);
        }
        apiPost(null, RespBoolean.class, TAB_PATH, params);
    }

    /**
     * Numeric codes passed to markTab and markRegister. They are public static but not final, so
     * any code can change them at run time. Tab codes are 1–4 and 11, sub-tab codes are 1–6, and
     * the remaining marks are 7–10, 12 and 13.
     */
    public static class TAB_MARK {
        public static int tabRadio = 1;
        public static int tabFeed = 2;
        public static int tabMessage = 3;
        public static int tabMine = 4;
        public static int tabDiscover = 11;

        public static int subTabAll = 1;
        public static int subTabFollow = 2;
        public static int subTabHot = 3;
        public static int subTabNew = 4;
        public static int subTabNearby = 5;
        public static int subTabOther = 6;

        // where a registration started (markRegister's from_tab) and the square's own marks
        public static int PEOPLE = 7;
        public static int HELLO = 8;
        public static int CHAT = 9;
        public static int USER_PAGE = 10;
        public static int SQUARE = 12;
        public static int ADD_RADIO = 13;
    }


    public void onPageSelected(int tab) {
    }

    /**
     * Skipped when the network type is the literal "NETWORKTYPE_INVALID", null or empty, or when
     * no device token is available. The start, end and use times are sent as strings.
     */
    public void markNet(MNetUse netUse) {
        String currentNet = netUse.getNet_way();
        if ("NETWORKTYPE_INVALID".equals(currentNet) || TextUtils.isEmpty(currentNet)) {
            return;
        }
        String deviceToken = DeviceUtil.getDeviceToken();
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        ParameterUtils params = new ParameterUtils();
        params.addStringParam("device_token", deviceToken);
        params.addStringParam("net_way", netUse.getNet_way());
        params.addStringParam("start_time", netUse.getStart_time() + "");
        params.addStringParam("end_time", netUse.getEnd_time() + "");
        params.addStringParam("use_time", netUse.getUse_time() + "");
        apiPost(null, RespBoolean.class, NET_PATH, params);
    }

    public void onNetChanged(String netType) {
    }

    public void markPage(String page) {
    }

    public void markEvent(String event) {
    }

    /**
     * type goes out as from_tab and id as from_type_id; no device token is attached here, unlike
     * markAway, markTab and markNet.
     */
    public void markRegister(int type, String id) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("from_tab", type);
        params.addStringParam("from_type_id", id);
        apiPost(null, RespBoolean.class, REGISTER_PATH, params);
    }

    public void onAdClicked(String adId, String contentId) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("ad_id", adId);
        params.addStringParam("content_id", contentId);
        apiPost(null, RespBoolean.class, AD_CLICK_PATH, params);
    }

    public void onThingTypeSelected(String thingType) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("type_id", thingType);
        apiPost(null, RespBoolean.class, THING_TYPE_PATH, params);
    }

    public void markThing(String typeId, String thingId, String method) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("type_id", typeId);
        params.addStringParam("thing_id", thingId);
        params.addStringParam("method", method);
        apiPost(null, RespBoolean.class, THING_PATH, params);
    }

    public void shareChoosen(String pathId01, String pathType, String pathId02, String channel) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("self", pathId01);
        params.addStringParam("type", pathType);
        params.addStringParam("type_id", pathId02);
        params.addStringParam("channel", channel);
        apiPost(null, RespBoolean.class, SHARE_CHOOSEN_PATH, params);
    }

    public void markNotificationClick() {
        apiPost(null, RespBoolean.class, NOTIFICATION_CLICK_PATH, new ParameterUtils());
    }

    /**
     * The int newUser is sent as is_install.
     */
    public void markSrChoosen(String id, int newUser) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("is_install", newUser);
        params.addStringParam("id", id);
        apiPost(null, RespBoolean.class, SR_CHOOSEN_PATH, params);
    }
}
