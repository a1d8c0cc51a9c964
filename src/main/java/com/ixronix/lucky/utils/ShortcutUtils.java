/*
 * Creates and removes home-screen shortcuts by broadcasting the launcher's install and uninstall
 * intents. addShortcut first asks hasCreatedShortcut, which checks a shared-preferences flag and
 * then queries the launcher's favorites provider for a row with the same title. Only when both
 * checks say no is the install broadcast sent and the flag set. removeShortcut sends the uninstall
 * broadcast every time and leaves the flag as it is, so a later addShortcut still returns early.
 */
package com.ixronix.lucky.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.base.AppContext;
import com.common.util.LogUtil;

public class ShortcutUtils {
    public static final String  INSTALL_SHORTCUT_ACTION   = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String  UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 添加快捷方式
     *
     * @param title    快捷方式名称
     * @param launcher 快捷方式启动界面
     * @param icon     图标ID
     */
    public static void addShortcut(Context context, String title, Class launcher,int icon) {
        // Returns early when either the saved flag or the launcher query reports a shortcut. The
        // flag saved below is one global key, not keyed by title, so after one install broadcast
        // every later call returns here whatever title it passes.
        if (hasCreatedShortcut(context, title)) {
            return;
        }
        Intent shortcut = new Intent(INSTALL_SHORTCUT_ACTION);
        // 图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, icon);
        // 要启动的程序
        Intent launchIntent = new Intent(context, launcher);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 名字
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 设置关联程序
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        // 发送广播
        context.sendBroadcast(shortcut);
        // 保存条目表示创建过快捷方式
        Handler_SharedPreferences.saveBooleanByKey("hasCreateShortcut", true);
    }

    /**
     * 删除快捷方式
     *
     * @param title    快捷方式名称
     * @param launcher 快捷方式启动界面
     */
    public static void removeShortcut(Context context, String title, Class launcher) {
        Intent shortcut = new Intent(UNINSTALL_SHORTCUT_ACTION);
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 包名和类名
        Intent launchIntent = new Intent(context, launcher).setAction(Intent.ACTION_MAIN);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        // 发送广播。
        context.sendBroadcast(shortcut);
    }

    /**
     * 是否已创建过快捷方式（本地记录或桌面已存在）
     */
    private static boolean hasCreatedShortcut(Context context, String title) {
        // Short-circuits: the content-provider query runs only while the flag is false, e.g. on a
        // first launch.
        return Handler_SharedPreferences.getBooleanByKey("hasCreateShortcut") || queryLauncherShortcut(title);
    }

    /**
     * 查询launcher中是否包含了已经安装的应用,方便初始化不会重复安装
     *
     * @param title 当前应用名称
     * @return launcher 是否包含当前应用
     */
    private static boolean queryLauncherShortcut(String title) {
        boolean hasShortcut = false;
        Cursor cursor = null;
        try {
            String uri;
            // API levels below 8 use the older launcher settings authority and all others use
            // launcher2's; a launcher exposing neither gives no cursor or an exception, and both
            // count as no shortcut.
            if (getSdkVersion() < 8) {
                uri = "content://com.android.launcher.settings/favorites?notify=true";
            } else {
                uri = "content://com.android.launcher2.settings/favorites?notify=true";
            }
            cursor = AppContext.instance.getContentResolver().query(Uri.parse(uri), new String[] { "title", "iconResource" },
                                                                    "title=?", new String[] { title }, null);
            // A null cursor and a cursor with zero matching rows both leave hasShortcut false.
            if (cursor != null && cursor.getCount() > 0) {
                hasShortcut = true;
            }
            LogUtil.debug(title + "hasShortcut:" + hasShortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasShortcut;
    }

    /**
     * 获取SDK版本
     */
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
