/*
 * Sets the whole process up at start. onCreate starts hot patching, the cloud and IM SDKs,
 * location, sharing, two broadcast receivers and activity callbacks, then uploads saved logs,
 * checks for updates and adds the shortcut. The receivers feed ApiLog and MNetUse: each minute
 * tick posts a timer event and closes out the current usage log, and each connectivity change
 * retries the upload. The static hooks onUserLogin, onLogout and restartApp keep the IM client and
 * the open screens in step with the signed-in account. onUpgrade carries the local tables forward
 * by adding columns, depending on the old version.
 */
package com.ixronix.lucky.app.other;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.alipay.euler.andfix.AndFixManager;
import com.android.pc.ioc.db.table.Table;
import com.android.pc.ioc.event.EventBus;
import com.avos.avoscloud.AVOSCloud;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.base.AppContext;
import com.common.api.BaseApi;
import com.common.util.LogUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.MNetUse;
import com.ixronix.lucky.app.share.ShareHelper;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.User;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.BaiduLocationManager;
import com.ixronix.lucky.utils.ShortcutUtils;
import com.ixronix.lucky.utils.UpdateUtils;

public class App extends AppContext {
  /**
   * Kept in a field so the tick receiver stays referenced for the life of the process; this class
   * does not unregister it.
   */
  private TimeBroadcastReceiver timeReceiver;


  @Override
  public void onCreate() {
    super.onCreate();
    // The patch manager gets a key built from both version fields; for example, versionCode 12 and
    // versionName 1.2.0 give 12_1.2.0.
    AndFixManager.init(this, versionCode + "_" + versionName);

    // Release builds always point BaseApi at server 0; debug builds keep whatever BaseApi.SERVER
    // already holds.
    if (!LogUtil.isDebug()) {
      BaseApi.SERVER = 0;
    }
    // The cloud SDK is set up before initCloudServices, so the chat manager created there starts
    // on an initialised client.
    AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
            "YOUR_AVOS_APP_KEY");
    AVOSCloud.setLastModifyEnabled(true);
    AVOSCloud.setDebugLogEnabled(LogUtil.isDebug());
    initCloudServices();
    // Location starts here only below API 23; on newer releases this method does not start it.
    if (Build.VERSION.SDK_INT < 23) {
      BaiduLocationManager.startLocating();
    }
    // Share SDK logging follows the debug flag, as the cloud SDK's does.
    com.umeng.socialize.utils.Log.LOG = LogUtil.isDebug();
    ShareHelper.initPlatformConfig();

    registerTimeReceiver();
    registerConnectivityReceiver();
    registerActivityCallbacks();
    MNetUse.uploadSavedLog();
    UpdateUtils.checkUpdate();
    ShortcutUtils.addShortcut(this, getString(R.string.app_name), WelcomeActivity.class, R.drawable.ic_logo);
    // In release builds an uncaught exception closes every screen and ends the process, replacing
    // the default handler.
    if (!LogUtil.isDebug()) {
      setCrashHandler();
    }

    if (LogUtil.isDebug()) {
      com.f.a.a_2.a(this);
    }
    ButterKnife.setDebug(true);
    // Called only so the singleton is created now; the returned instance is discarded.
    FeedUploadManager.getInstance();
  }

  /**
   * Runs on the main thread for every connectivity broadcast, whether the network came up or went
   * down, and leaves the deciding to MNetUse.
   */
  private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        MNetUse.uploadOnNetworkChange();
      }
    }
  };

  private void registerConnectivityReceiver() {
    final IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(connectivityReceiver, filter);
  }

  /**
   * Each screen coming up records itself as the last one seen and marks the app open (ApiLog sends
   * that only on a return from the back).
   */
  private void registerActivityCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity activity) {
        // Only the simple class name is stored, so two screens with the same name in different
        // packages look alike to ApiLog.
        ApiLog.setLastActivity(activity.getClass().getSimpleName());
        ApiLog.getInstance().markAppOpen();
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    });
  }

  /**
   * TIME_TICK is sent once a minute and reaches only receivers registered in code, so it is
   * registered here at runtime.
   */
  private void registerTimeReceiver() {
    timeReceiver = new TimeBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.TIME_TICK");
    registerReceiver(timeReceiver, filter);
  }

  /**
   * Initialises the IM client with this context and, if a user is already stored from an earlier
   * session, sets its self id to that user's client id; with no user the id stays unset until
   * onUserLogin.
   */
  private void initCloudServices() {
    ChatManager chatManager = ChatManager.getInstance();
    chatManager.init(this);
    if (AccountManager.getUser() != null) {
      chatManager.setSelfId(AccountManager.getUser().getClient_id());
    }
    // IM debug logging is on in every build, unlike the cloud SDK's, which follows the debug flag.
    ChatManager.setDebugLogEnabled(true);
  }
  /**
   * Supplies the stored session token to the shared base layer.
   */
  @Override
  public String getToken() {
    return AccountManager.getToken();
  }

  @Override
  public void onReady() {
    try {
      AccountManager.clearUser();
      AccountManager.clearToken();
      AppContext.finishAllActivities();
      Intent i = new Intent(instance, WelcomeActivity.class);
      i.setFlags(i.FLAG_ACTIVITY_NEW_TASK);
      instance.startActivity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Called once a login has stored the user: keeps its session token and points the IM client
   * at it.
   */
  public static void onUserLogin() {
    // Needs AccountManager.getUser() to be non-null; the token is read from the user and saved on
    // its own, so getToken returns it from then on.
    AccountManager.saveToken(AccountManager.getUser().getTk());
    ChatManager.getInstance().setSelfId(AccountManager.getUser().getClient_id());
  }

  /**
   * Called once a logout has cleared the account: the IM client forgets the user and the old
   * user's notifications go.
   */
  public static void onLogout() {
    // A null self id detaches the IM client from the old account.
    ChatManager.getInstance().setSelfId(null);
    ((android.app.NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
  }

  /**
   * Closes every screen, so the one started next comes up alone (in the language just picked).
   */
  public static void restartApp() {
    AppContext.finishAllActivities();
  }

  private void setCrashHandler() {
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
  }

  /**
   * Logs only the thread name, not the throwable, then closes all screens and ends the process
   * with status 0.
   */
  private static class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
      LogUtil.d("ExceptionHandler", t.getName());
      AppContext.finishAllActivities();
      System.exit(0);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    LogUtil.d("DB_TEST", "oldVersion=" + oldVersion + "   newVersion=" + newVersion);
    // Only upward changes migrate; a downgrade or the same version just logs and leaves the schema
    // as it is.
    if (newVersion > oldVersion) {
      migrateDatabase(db, oldVersion, newVersion);
    }
  }

  /**
   * Blocks are tested from the newest change down. A database at version 2 passes all three tests
   * and gets desc, the version 3 columns and unread; one at version 4 gets only desc. Each table's
   * changes sit in their own try, so a failing statement stops only the rest of its own group. New
   * columns get defaults because ALTER TABLE leaves them null in existing rows.
   */
  public void migrateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Names come from the entity mappings rather than being written out, so they always match the
    // mapped tables.
    String table = Table.get(NewFriendModel.class).getTableName();
    String conversationTable = Table.get(MConversationDB.class).getTableName();
    String userTableName = Table.get(User.class).getTableName();
    String msgTableName = Table.get(MMessageDB.class).getTableName();

    if (oldVersion <= 4) {
      try {
        db.execSQL("ALTER TABLE " + userTableName + " ADD COLUMN desc TEXT");
        updateColumnText(db, userTableName, "desc", "", null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (oldVersion <= 3) {

      try {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN type INTEGER");
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN is_follow INTEGER");
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN is_followed INTEGER");
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN phone_contact_name TEXT");
        updateColumnInt(db, table, "type", 0, null);
        updateColumnInt(db, table, "is_follow", 0, null);
        updateColumnInt(db, table, "is_followed", 0, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        db.execSQL("ALTER TABLE " + conversationTable + " ADD COLUMN type INTEGER");
        db.execSQL("ALTER TABLE " + conversationTable + " ADD COLUMN use_h5 INTEGER");
        db.execSQL("ALTER TABLE " + conversationTable + " ADD COLUMN h5_url TEXT");
        db.execSQL("ALTER TABLE " + conversationTable + " ADD COLUMN sub_type INTEGER");
        updateColumnInt(db, conversationTable, "type", 0, null);
        updateColumnInt(db, conversationTable, "use_h5", 0, null);
        updateColumnInt(db, conversationTable, "sub_type", 0, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        db.execSQL("ALTER TABLE " + userTableName + " ADD COLUMN is_friend INTEGER");
        db.execSQL("ALTER TABLE " + userTableName + " ADD COLUMN is_follow INTEGER");
        db.execSQL("ALTER TABLE " + userTableName + " ADD COLUMN is_followed INTEGER");
        updateColumnInt(db, userTableName, "is_friend", 0, null);
        updateColumnInt(db, userTableName, "is_follow", 0, null);
        updateColumnInt(db, userTableName, "is_followed", 0, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        db.execSQL("ALTER TABLE " + msgTableName + " ADD COLUMN msg_send_status INTEGER");
        // msg_send_status is derived from the existing success column: success 1 gives 1, success
        // 0 gives 0, and rows with any other success value keep null.
        updateColumnInt(db, msgTableName, "msg_send_status", 1, "success = 1");
        updateColumnInt(db, msgTableName, "msg_send_status", 0, "success = 0");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (oldVersion <= 2) {
      try {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN unread INTEGER");
        updateColumnInt(db, table, "unread", 0, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A null whereClause updates every row; no selection args are passed, so any where text must be
   * complete SQL on its own.
   */
  private void updateColumnText(SQLiteDatabase db, String table, String column,
                                String value, String whereClause) {
    ContentValues values = new ContentValues();
    values.put(column, value);
    db.update(table, values, whereClause, null);
  }

  /**
   * Same as updateColumnText but stores an int; for example, value 0 with a null clause sets the
   * column to 0 in every row.
   */
  private void updateColumnInt(SQLiteDatabase db, String table, String column,
                               int value, String whereClause) {
    ContentValues values = new ContentValues();
    values.put(column, value);
    db.update(table, values, whereClause, null);
  }

  @Override
  public void onBeforeExit() {
    // After the base class's own exit work, ApiLog's open time is reset to 0 and its foreground
    // flag set to true.
    super.onBeforeExit();
    ApiLog.lastAppOpenTime = 0;
    ApiLog.isAppForeground = true;
  }

  public static Application loadAppInfo() {
    // Returns the static instance held by AppContext.
    return instance;
  }


  /**
   * Handles the minute tick through the app's main handler rather than inside onReceive, and
   * prints how long onReceive itself took.
   */
  public static class TimeBroadcastReceiver extends BroadcastReceiver {

    /*default*/ LuckyEventBusEntity event = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.TYPE_TIME_PER_MIN);

    @Override
    public void onReceive(Context context, Intent intent) {
      long s = System.currentTimeMillis();
      if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
        // Posting keeps onReceive short. Because the runnable first removes queued copies of
        // itself, several backed-up ticks collapse into one run.
        instance.handler.post(tickRunnable);
      }
      // The printed number is the milliseconds spent in onReceive; for example, "lucky0" when
      // posting takes under a millisecond.
      LogUtil.print("lucky" + (System.currentTimeMillis() - s));
    }

    /**
     * The same event object is posted every minute, so subscribers get one shared instance, not a
     * fresh one.
     */
    private Runnable tickRunnable = new Runnable() {
      @Override
      public void run() {
        instance.handler.removeCallbacks(this);
        EventBus.getDefault().post(event);
        // The result is discarded; the call only makes sure ApiLog's instance exists before its
        // static methods run.
        ApiLog.getInstance();
        ApiLog.isAppInForeground(instance);
        MNetUse.endAndSaveLog();
      }
    };
  }
}
