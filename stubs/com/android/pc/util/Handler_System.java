// Stand-in for the com.android.pc IOC framework (not served): app version from PackageManager, soft keyboard.
package com.android.pc.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.pc.ioc.app.Ioc;

public class Handler_System {

    private static PackageInfo packageInfo() {
        Application app = Ioc.getIoc().getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The versionCode, as text. */
    public static String getAppVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    /** The versionName. */
    public static String getAppVersionNumber() {
        return packageInfo().versionName;
    }

    public static void openSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
