package com.ixronix.lucky.app.chat.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixronix.lucky.R;

/**
 * Builds the app's notifications on its message channel: with the white Lucky mark (Android 5+)
 * or the app icon, optionally with a large picture. A tap opens the given intent.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "lucky_messages";

    /**
     * A builder on the message channel, which is made first where the system has channels.
     */
    public static NotificationCompat.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    private static NotificationCompat.Builder create(Context context, int icon, String title, String msg, Intent intent) {
        // One PendingIntent per conversation, so each notification keeps its own extras.
        String convId = intent.getStringExtra("convid");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, convId == null ? 0 : convId.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return newBuilder(context).setSmallIcon(icon).setContentTitle(title).setContentText(msg)
                .setTicker(msg).setAutoCancel(true).setContentIntent(pendingIntent);
    }

    public static Notification buildMiuiNotification(Context context, String title, String msg, Intent intent) {
        return createAppIconBuilder(context, title, msg, intent).build();
    }

    public static NotificationCompat.Builder createLuckyBuilder(Context context, String title, String msg, Intent intent) {
        return create(context, R.drawable.lucky_logo_white, title, msg, intent);
    }

    public static NotificationCompat.Builder createLuckyBuilderWithLargeIcon(Context context, String title, String msg,
                                                                           Intent intent, Bitmap largeIcon) {
        return createLuckyBuilder(context, title, msg, intent).setLargeIcon(largeIcon);
    }

    public static NotificationCompat.Builder createAppIconBuilder(Context context, String title, String msg, Intent intent) {
        return create(context, context.getApplicationInfo().icon, title, msg, intent);
    }

    public static NotificationCompat.Builder createAppIconBuilderWithLargeIcon(Context context, String title, String msg,
                                                                             Intent intent, Bitmap largeIcon) {
        return createAppIconBuilder(context, title, msg, intent).setLargeIcon(largeIcon);
    }
}
