package com.ixronix.lucky.app.chat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.pc.util.Handler_SharedPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.base.AppContext;
import com.common.util.DefaultImages;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.ui.contact.NewFriendActivity;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.feed.BaseFeedFragment;
import com.ixronix.lucky.app.ui.user.UserActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Posts and cancels notifications. Chat notifications are keyed by the numeric conversation id, so
 * cancelNotification with the same id removes them.
 */
public class NotificationUtil {
    public static void showNotification(final Context context, final String title, final String msg, final Intent intent) {
        String conversationId = intent.getStringExtra("convid");
        int type = intent.getIntExtra("enter_type", ChattingActivity.ENTER_NOTIFICATION);
        String title_name = intent.getStringExtra("title_name");
        String thing_id = intent.getStringExtra("thing_id");
        final String convIcon = intent.getStringExtra("conv_icon");
        // The conversation id is used both as the notification id and as the PendingIntent request
        // code, so an empty or non-numeric id drops the notification. Digit strings must also fit
        // in an int: "2147483648" passes this check but Integer.valueOf throws on it.
        if (TextUtils.isEmpty(conversationId) || !TextUtils.isDigitsOnly(conversationId)) {
            return;
        }
        final int notificationId = Integer.valueOf(conversationId);
        // Each conversation gets its own request code, so its PendingIntent is kept apart from
        // other conversations'.
        PendingIntent sNotifyIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final boolean hasIcon = !(convIcon == null || convIcon.equals(""));
        final boolean isLollipop = Build.VERSION.SDK_INT >= 21;
        final boolean isMIUI = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
        // The three feed unread counters are read once, here, before any image load starts.
        int sumUnreadCount =
                // 点赞总未读数
                Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_LIKE")) +
                        // 评论总未读数
                        Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_COMMENT")) +
                        // 留言总未读数
                        Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_ALT_ME"));
        // The anonymous Glide targets below can only capture final locals, hence this copy.
        final int unreadCount = sumUnreadCount;
        // Xiaomi devices take this path whatever the SDK level or icon, and this is the only
        // branch that passes no total to ShortcutBadger.
        if(isMIUI){
            notificationManager.notify(notificationId, NotificationBuilder.buildMiuiNotification(context, title, msg, intent));
        }else
        if (isLollipop && hasIcon) {
            // The notification is posted once Glide delivers the bitmap, scaled to 100x100, or
            // without it when the load fails.
            DefaultImages.loadBitmap(context, convIcon, new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                    onBitmapLoaded(bitmap, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    onBitmapLoaded(null, null);
                }

                public void onBitmapLoaded(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                    NotificationCompat.Builder builder = NotificationBuilder.
                            createLuckyBuilderWithLargeIcon(context, title, msg, intent, bitmap);
                    notificationManager.notify(notificationId, builder.build());
                    // Chat and new-friend counts are read when the bitmap arrives, while the feed
                    // counts come from the earlier snapshot.
                    ShortcutBadger.applyCount(AppContext.instance, unreadCount +MsgNumManager.getUnreadCount() +NewFriendDBHelper.computeUnreadCount());
                }
            });
        } else if (isLollipop && !hasIcon) {
            notificationManager.notify(notificationId, NotificationBuilder.createLuckyBuilder(context, title, msg, intent).build());
            ShortcutBadger.applyCount(AppContext.instance, MsgNumManager.getUnreadCount() +unreadCount +NewFriendDBHelper.computeUnreadCount());
        } else if (!isLollipop && hasIcon) {
            DefaultImages.loadBitmap(context, convIcon, new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                    onBitmapLoaded(bitmap, glideAnimation);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    onBitmapLoaded(null, null);
                }

                public void onBitmapLoaded(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                    NotificationCompat.Builder builder = NotificationBuilder.
                            createAppIconBuilderWithLargeIcon(context, title, msg, intent, bitmap);
                    notificationManager.notify(notificationId, builder.build());
                    ShortcutBadger.applyCount(AppContext.instance, unreadCount +MsgNumManager.getUnreadCount() +NewFriendDBHelper.computeUnreadCount());
                }
            });
        }  else if (!isLollipop && !hasIcon) {
            notificationManager.notify(notificationId, NotificationBuilder.createAppIconBuilder(context, title, msg, intent).build());
            ShortcutBadger.applyCount(AppContext.instance, MsgNumManager.getUnreadCount() +unreadCount +NewFriendDBHelper.computeUnreadCount());
        }

    }


    /**
     * Only ids accepted by showNotification map back to a posted notification. A null or non-digit
     * id is ignored.
     */
    public static void cancelNotification(Context context, String conversationId) {
        if (conversationId == null || !TextUtils.isDigitsOnly(conversationId)) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = Integer.valueOf(conversationId);
        notificationManager.cancel(notificationId);
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The notification id is Integer.valueOf(from), so from must be a decimal string in int range.
     * A second request from the same sender replaces the first.
     */
    public static void showFriendRequestNotification(Context context, String from, String requester, String avatar, String timestamp) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.instance,0, intent,PendingIntent.FLAG_IMMUTABLE);

        Intent userIntent = new Intent(context, UserActivity.class);
        userIntent.putExtra("EXTRA_STRING", from);
        PendingIntent userPendingIntent = PendingIntent.getBroadcast(AppContext.instance,0,userIntent,PendingIntent.FLAG_IMMUTABLE);

        // 点击 推送内容进入好友请求界面
        Intent pendinIntent = new Intent(context, NewFriendActivity.class);
        // Request code 0 means every friend-request and contact-joined notification shares one
        // NewFriendActivity PendingIntent.
        PendingIntent newIntent = PendingIntent.getActivity(AppContext.instance, 0,
                pendinIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent friendIntent = new Intent(context, NewFriendActivity.class);
        PendingIntent friendPendingIntent = PendingIntent.getActivity(AppContext.instance, 0,
                friendIntent, PendingIntent.FLAG_IMMUTABLE);
        final NotificationManager nm = (NotificationManager)context.getSystemService(Context.
                NOTIFICATION_SERVICE);
        // 准备创建 Notification
        final NotificationCompat.Builder builder = NotificationBuilder.newBuilder(context);

        String contentText = String.format(context.getResources().getString(
                R.string.request_add_friend_by_who),requester);
        builder.setSmallIcon(R.drawable.lucky_logo_white)
                .setContentTitle(requester)
                .setContentText(context.getResources().getString(R.string.request_add_friend))
                .setAutoCancel(true)  // 点击通知会自动清除
                .setContentIntent(newIntent)      // 设置扩展状态下的 PendingIntent
                .setTicker(contentText);      // 设置通知运行到顶层窗口时要显示的文本


        Glide.with(context).load(avatar).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                onBitmapLoaded(bitmap, glideAnimation);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                nm.notify(Integer.valueOf(from), builder.build());
            }

            public void onBitmapLoaded(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                builder.setLargeIcon(bitmap);
                // Posted once the avatar is on the builder (or failed to load).
                nm.notify(Integer.valueOf(from), builder.build());
            }
        });
    }

    /**
     * Keyed by userId, which must parse as an int. The title and text show uid instead.
     */
    public static void showContactJoinedNotification(Context context, String userId, String uid,String avatar, String name) {
        // 点击 推送内容进入好友请求界面
        Intent pendinIntent = new Intent(context, NewFriendActivity.class);
        PendingIntent newIntent = PendingIntent.getActivity(AppContext.instance, 0,
                pendinIntent, 0);

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.
                NOTIFICATION_SERVICE);
        // 准备创建 Notification
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String contentText = String.format(context.getResources().getString(
                R.string.phone_contact_sam_joined_lucky),uid);
        builder.setSmallIcon(R.drawable.lucky_logo_white)
                .setContentTitle(uid)
                .setContentText(contentText)
                .setAutoCancel(true)  // 点击通知会自动清除
                .setContentIntent(newIntent)      // 设置扩展状态下的 PendingIntent
                .setTicker(contentText);      // 设置通知运行到顶层窗口时要显示的文本

        Glide.with(context).load(avatar).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                onBitmapLoaded(bitmap, glideAnimation);
            }

            public void onBitmapLoaded(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                builder.setLargeIcon(bitmap);
            }
        });

        Notification notify = builder.build();

        nm.notify(Integer.valueOf(userId), notify);
    }
}
