/*
 * Finds the launcher Activity that the manifest declares for this package, runs it through
 * Robolectric's lifecycle, and prints every visible non-empty text by walking the view tree depth
 * first from the window's decor view. It runs under LuckyTestRunner, so the per-process steps wrap
 * it like any test.
 */
package com.ixronix.lucky;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the server stand-in is up (LuckyTestRunner), Robolectric has created
 * the Application from the manifest; this starts the launcher Activity as a device would and prints
 * the texts of its visible views. Not one of the tests: run it with -Dtest=AppStart.
 */
@RunWith(LuckyTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the package declares no launcher activity, this throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the screen through create, start, resume and visible. The idle after it runs
        // the work the screen posted to the main looper during those steps.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + launcher.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view hides its whole subtree, so returning here also skips all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
