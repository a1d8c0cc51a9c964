/*
 * Application subclass that keeps process-wide state in static fields. That state includes the
 * single instance, screen metrics, pixel sizes of a few dimensions, version info and a storage
 * folder, filled in at class load or in onCreate. It also keeps a list of weak references to
 * activities, which screens register through pushActivity and removeActivity. getTopActivity,
 * finishAllActivities and exitApp reach activities through that list without keeping finished ones
 * alive. The static helpers cast and read instance, so onCreate must have run before any of them
 * is called.
 */
package com.common.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.common.AppResources;
import com.common.SignConfig;
import com.common.util.AesUtils;
import com.common.util.AndroidUtils;
import com.common.util.DeviceUtil;
import com.common.util.DisplayUtil;
import com.common.util.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends MultiDexApplication implements
        DbUtils.DbUpgradeListener {
    public static AppContext instance;
    /**
     * Ordered oldest to newest, and the last entry is treated as the top activity. Entries hold
     * weak references, so a referent can become null after garbage collection while its entry
     * stays in the list.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    /**
     * Both stay -1 until initDeviceInfo runs from onCreate.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    /**
     * Pixel sizes of three dimension resources for the current density, -1 until onCreate resolves
     * them.
     */
    public static int dip10Px = -1;
    public static int dip5Px = -1;
    public static int dpPx = -1;


    public static Typeface typeface;
    public static String versionName;
    public static int versionCode;
    public static final String DATA_FOLDER = "data";

    public static final int DEFAULT_LIMIT = 5;


    public static String folderName = "lucky";
    /**
     * Computed once at class initialization, so assigning folderName later does not change
     * storageDir.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().toString() + File.separator + folderName;

    /**
     * The no-arg constructor binds this handler to the looper of the thread that creates the
     * application object, normally the main thread.
     */
    public Handler handler = new Handler();

    static {
        // Runs once when the class loads, before onCreate: it ensures the storage folder exists
        // and sets SignConfig.secret. An exception from either step leaves the fallback secret in
        // place.
        try {
            new File(storageDir).mkdirs();
            SignConfig.secret = AesUtils.decrypt("lucky",
                    "FDC6E15F1CB635153522D21AB54D2ADC");
        } catch (Exception e) {
            SignConfig.secret = "_LUCKY_";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initDeviceInfo reads assets through instance and the static
        // helpers cast it.
        instance = this;
        Ioc.getIoc().init(this);
        LogUtil.init(this);

        initDeviceInfo();

        loadAppInfo();

        dip10Px = getResources().getDimensionPixelSize(AppResources.dimen.dip10);
        dip5Px = getResources().getDimensionPixelSize(AppResources.dimen.dip5);
        dpPx = getResources().getDimensionPixelSize(AppResources.dimen.dp);

    }

    /**
     * Reads this package's version into versionName and versionCode, then builds the user-agent
     * string and hands it to SignConfig; onCreate ignores the returned copy. Example: release 10,
     * brand B, model M1, gid g, versionName 1.2, versionCode 12 and device id d give "Android 10,B
     * M1,g,1.2,12lucky,d".
     */
    private String loadAppInfo() {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;


        try {
            packageManager = getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;

        String version = Build.VERSION.RELEASE;

        String brand = Build.MANUFACTURER;
        if (brand == null) {
            brand = "unknow";
        }
        // Commas are stripped from brand and model so they cannot add extra separators to the
        // comma-joined string.
        brand = brand.replace(",", "");

        String model = Build.MODEL;
        if (model == null) {
            model = "unknow";
        }
        model = model.replace(",", "");

        String gid = DeviceUtil.getGid();
        String v = versionName;
        int bid = versionCode;
        String key = "lucky";

        String cookie = AndroidUtils
                .getDeviceId(AppContext.this);

        StringBuffer sb = new StringBuffer();
        sb.append("Android ").append(version).append(",").append(brand)
                .append(" ").append(model).append(",").append(gid)
                .append(",").append(v).append(",").append(bid)
                .append(key).append(",").append(cookie);
        SignConfig.setUserAgent(sb.toString());
        return sb.toString();
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    /**
     * Returns the last pushed activity. It returns null when the list is empty, because index -1
     * throws and the exception is caught, or when that entry's reference was cleared.
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        try {
            activity = ((AppContext) instance).activities.get(((AppContext) instance).activities.size() - 1).get();
        } catch (Exception e) {

        }

        return activity;
    }

    /**
     * Activities that are not a ValueProvider are always appended. For a ValueProvider, getCode
     * gives the most instances of its class allowed at once. If that many or more are already
     * tracked, the oldest one of the class is finished and removed before the new one is added;
     * e.g. with code 1 and one instance open, pushing a second finishes the first. A cleared entry
     * makes get() return null, the NullPointerException is caught, and the new activity is not
     * added.
     */
    public static void pushActivity(Activity activity) {

        List<WeakReference<Activity>> activities = ((AppContext) instance).activities;

        //remove dulplicate  activity，activity should contains a limit field
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        int max = 0;
        if (activity instanceof ValueProvider) {
            max = ((ValueProvider) activity).getCode();

        } else {
            activities.add(weakReference);
            return;
        }
        int count = 0;

        try {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).get().getClass() == activity.getClass()) {
                    count += 1;
                }
            }

            if (count >= max) {
                int i = 0;
                for (; i < activities.size(); i++) {

                    if (activities.get(i).get().getClass() == activity.getClass()) {
                        activities.get(i).get().finish();
                        activities.remove(i);
                        break;
                    }
                }

                activities.add(weakReference);
            } else {
                activities.add(weakReference);
            }
        } catch (NullPointerException e) {

        }

    }


    /**
     * Removes only the first entry whose referent equals activity and reports whether one was
     * found; cleared entries never match. Returning right after remove keeps the loop from
     * indexing past the shortened list.
     */
    public static boolean removeActivity(Activity activity) {
        List<WeakReference<Activity>> activities = ((AppContext) instance).activities;
        if (activities != null) {
            int size = activities.size();
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null && activity.equals(activities.get(i).get())) {
                    activities.remove(i);
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Calls the onBeforeExit hook, finishes every tracked activity that is still alive and empties
     * the list, so later pushActivity calls start from an empty stack.
     */
    public static void finishAllActivities() {
        ((AppContext) instance).onBeforeExit();
        List<WeakReference<Activity>> activities = ((AppContext) instance).activities;
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null && activities.get(i).get() != null) {
                    activities.get(i).get().finish();
                }
            }
            activities.clear();
        }
    }

    public void onBeforeExit() {
    }

    /**
     * Finishes and clears like finishAllActivities but skips the onBeforeExit hook. It also
     * cancels every notification this app posted, and with needSystemExit true it ends the
     * process.
     */
    public static void exitApp(boolean needSystemExit) {

        List<WeakReference<Activity>> activities = ((AppContext) instance).activities;
        if (activities != null) {
            for (WeakReference<Activity> weakReference : activities) {
                Activity activity = weakReference.get();
                if (activity != null)
                    activity.finish();
            }
            activities.clear();
        }
        NotificationManager manager = (NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        if (needSystemExit)
            System.exit(0);
    }

    /**
     * Leaves the database as it is for any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Fills the screen size from DisplayUtil and loads the font asset. If loading fails, the
     * exception is printed and typeface keeps its previous value, which is null on the first run.
     */
    public void initDeviceInfo() {

        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);

        try {
            typeface = Typeface.createFromAsset(AppContext.instance
                            .getAssets(),
                    "fonts/cf.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getServerUrl() {
        return "";
    }


    public void onReady() {
    }

    public static int dpToPx(float dp) {
       return AndroidUtils.dp2px(dp);
    }

    /**
     * Falls back to 100 when the package manager cannot find this package.
     */
    public static int getVersionCode() {
        int versionCode = 100;
        try {
            versionCode = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Same lookup for any package name, returning 100 when that package is not installed.
     */
    public static int getVersionCodeOf(String packageName) {
        int versionCode = 100;
        try {
            versionCode = instance.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }


    public String getToken() {
        return null;
    }
}
