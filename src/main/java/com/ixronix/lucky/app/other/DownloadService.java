/*
 * A started Android service downloads APK files one URL at a time, each on its own AsyncTask, and
 * shows a progress notification for each URL. The download progress callback throttles
 * notification updates and checks a per-URL cancel flag that a cancel request sets through
 * onStartCommand. When a download ends, the service installs the APK on success or deletes the
 * file on failure. It then clears that URL's state and stops itself once no download is left.
 */
package com.ixronix.lucky.app.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.util.NotificationBuilder;
import com.ixronix.lucky.app.utils.LuckyFile;
import com.ixronix.lucky.bean.other.DownloadInfo;
import com.ixronix.lucky.utils.WebUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DownloadService extends Service {
  /**
   * Holds one key for each active URL and is used to skip duplicate starts. The value is the
   * notification's start time, where 0 means no notification has been shown yet.
   */
  private HashMap<String, Long> startTimes = new HashMap<>();
  /**
   * Time of the last progress notification for each URL. It starts at 0, so the first progress
   * callback always notifies.
   */
  private HashMap<String, Long> lastNotifyTimes = new HashMap<>();
  private static final String TYPE_KEY = "EXTRA_TYPE";
  private static final String DATA_KEY = "EXTRA_DATA";
  private static final int NOTIFICATION_ID = 1024;
  public static final long PROGRESS_INTERVAL = 1000;

  private NotificationManager notificationManager;
  /**
   * A Hashtable, because the background download thread reads these flags while the main thread
   * writes them.
   */
  private Hashtable<String, Boolean> cancelledUrls = new Hashtable<>();
  private List<String> pendingUrls;

  public static void start(Context context, DownloadInfo info) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(TYPE_KEY, TYPE.data);
    intent.putExtra(DATA_KEY, info);
    context.startService(intent);
  }

  public static void stop(Context context) {
    Intent intent = new Intent(context, DownloadService.class);
    context.stopService(intent);
  }


  /**
   * Despite its name, this marks the URL as cancelled: the next progress callback for it returns
   * -1.
   */
  public static void updateStatus(Context context, String url) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(TYPE_KEY, TYPE.status);
    intent.putExtra(DATA_KEY, url);
    context.startService(intent);
  }


  @Override
  public void onCreate() {
    super.onCreate();
    pendingUrls = new ArrayList<>();
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) { // a sticky restart after the process died: nothing is left to download
      stopSelf();
      return START_NOT_STICKY;
    }
    TYPE type = (TYPE) intent.getSerializableExtra(TYPE_KEY);
    // The TYPE extra decides the request. data starts a download, and status sets the cancel flag
    // for the URL it carries.
    switch (type) {
      case data:
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra(DATA_KEY);
        startDownload(downloadInfo);
        break;
      case status:
        String url = intent.getStringExtra(DATA_KEY);
        cancelledUrls.put(url, true);
        break;
    }
    // START_STICKY lets the system restart the service with a null intent, which the check above
    // handles.
    return START_STICKY;
  }

  private void startDownload(final DownloadInfo info) {
    final String url = info.url;
    // A second start for a URL that is still downloading is ignored.
    if (!startTimes.containsKey(url)) {
      startTimes.put(url, 0L);
      lastNotifyTimes.put(url, 0L);


      final WebUtils.IDownloadUrl progressListener = new WebUtils.IDownloadUrl() {
        @Override
        public long onDownloadProgress(long progress, long total) {
          LogUtil.trace("progress : " + progress + " total : " + total);
          // returning -1 aborts a download the user cancelled
          if (cancelledUrls.containsKey(url) && cancelledUrls.get(url)) {
            return -1;
          }
          boolean notify = false;
          // The final callback always notifies. Other callbacks notify only when at least
          // PROGRESS_INTERVAL ms have passed, for example at 0, 1000 and 2000 ms, not at every
          // chunk.
          if (progress == total) {
            notify = true;
          } else if (lastNotifyTimes.containsKey(url)) {
            long last = lastNotifyTimes.get(url);
            if ((System.currentTimeMillis() - last) >= PROGRESS_INTERVAL) {
              lastNotifyTimes.put(url, System.currentTimeMillis());
              notify = true;
            }
          }
          if (notify) {
            int p = (int) progress;
            int t = (int) total;
            showNotification(info, p, t);
          }
          return 0;
        }
      };

      AsyncTask<Void, Integer, Boolean> task = new AsyncTask<Void, Integer, Boolean>() {


        @Override
        protected Boolean doInBackground(Void... voids) {
          return downloadFile(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
          handleResult(aBoolean);
        }

        protected Boolean downloadFile(Void... voids) {
          return WebUtils.downloadFile(url, LuckyFile.getApkPath(url), progressListener);
        }

        // Runs on the main thread after the download. The file is installed only if the download
        // reported success, otherwise it is removed. Cleanup runs in both cases.
        protected void handleResult(Boolean result) {
          File file = LuckyFile.getApkFile(url);
          if (file != null && file.exists()) {
            if (result) {
              try {
                AndroidUtils.installApk(AppContext.instance, file);
              } catch (Exception ignore) {
              }
            } else {
              try {
                file.delete();
              } catch (Exception ignore) {
              }
            }
          }
          onDownloadFinished(url);
        }
      };
      task.execute();
    }
  }

  /**
   * Clears all per-URL state and that URL's notification. The service stops only when no other URL
   * is still downloading.
   */
  private void onDownloadFinished(String url) {
    startTimes.remove(url);
    lastNotifyTimes.remove(url);
    cancelledUrls.remove(url);
    cancelNotification(url);
    if (startTimes.isEmpty()) {
      stopSelf();
    }
  }

  private void showNotification(DownloadInfo info, int progress, int max) {
    android.support.v4.app.NotificationCompat.Builder builder = NotificationBuilder.newBuilder(this);
    long when = 0;
    final String url = info.url;
    // The first notification records the current time. Later updates reuse it, so the shown time
    // does not change while progress moves.
    if (startTimes.containsKey(url) && startTimes.get(url) > 0L) {
      when = startTimes.get(info.url);
    } else {
      when = System.currentTimeMillis();
      startTimes.put(info.url, when);
    }
    builder.setWhen(when);
    builder.setSmallIcon(android.R.drawable.stat_sys_download);
    builder.setContentTitle(info.title);
    builder.setTicker(info.title);
    builder.setContentText(info.content);
    builder.setProgress(max, progress, false).setPriority(Notification.PRIORITY_HIGH);
    // The equal case is handled first, so 0 of 0 shows 100% without dividing. Otherwise 512 of
    // 2048 gives 51200/2048 = 25%.
    builder.setContentInfo(progress == max ? "100%" : progress * 100L / max + "%");

    // The progress > 0 check keeps an empty 0 of 0 report from counting as finished.
    final boolean isFinished = progress > 0 && progress == max;
    Intent intent;
    if (isFinished) {
      File apkFile = LuckyFile.getApkFile(info.url);
      Uri uri = AndroidUtils.getApkUri(this, apkFile);
      intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      builder.setContentText(getResources().getString(R.string.download_ok));
      builder.setAutoCancel(true);
    } else {
      // While a download runs, the Cancel action sends a status request for this URL back to the
      // service. The content intent wraps an empty Intent, so tapping the notification body has no
      // target.
      intent = new Intent(this, DownloadService.class);
      intent.putExtra(TYPE_KEY, TYPE.status);
      intent.putExtra(DATA_KEY, url);
      PendingIntent pi = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.addAction(R.drawable.ic_close_white, getResources().getString(R.string.download_cancel), pi);
      intent = new Intent();
    }
    PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(contentIntent);

    Notification notification = builder.build();
    if (!isFinished) {
      // Replacing the flags makes an in-progress notification ongoing, so the user cannot swipe it
      // away. The finished one keeps auto-cancel.
      notification.flags = Notification.FLAG_ONGOING_EVENT;
    }


    // The URL is the notification tag, so downloads share NOTIFICATION_ID but each has its own
    // notification.
    notificationManager.notify(info.url, NOTIFICATION_ID, notification);
  }

  private void cancelNotification(String url) {
    notificationManager.cancel(url, NOTIFICATION_ID);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    notificationManager.cancel(NOTIFICATION_ID);
  }

  /**
   * The request kind stored under TYPE_KEY, which onStartCommand switches on.
   */
  public enum TYPE {
    status,
    data
  }
}
