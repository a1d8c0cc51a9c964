/*
 * Registers a fake home activity and a badge receiver in Robolectric's package manager, so that
 * queries for a home screen, or for handlers of the badge action, find a package. lastBadge reads
 * back the badge counts the app has broadcast.
 */
package com.ixronix.lucky.app.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's home screen, which the Robolectric host lacks: a launcher that takes badge counts
 * (the broadcast ShortcutBadger sends to launchers it has no special way for).
 */
public final class Launcher {
    public static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private Launcher() {
    }

    public static void install() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        // The package and class names only need to resolve; nothing with these names is ever run.
        home.activityInfo.packageName = "org.example.home";
        home.activityInfo.name = "org.example.home.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "org.example.home";
        receiver.activityInfo.name = "org.example.home.BadgeReceiver";
        // This entry makes the badge action resolve to a receiver when the app asks the package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(BADGE_ACTION), receiver);
    }

    /** The count of the last badge broadcast, or -1. */
    public static int lastBadge() {
        int count = -1;
        // Walks every recorded broadcast in order and keeps the last badge count. A badge
        // broadcast without badge_count also gives -1.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }
}
