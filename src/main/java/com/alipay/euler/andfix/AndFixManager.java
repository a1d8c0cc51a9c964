/*
 * Holds one lazily created AndFix PatchManager for the whole process. init must run first and in
 * this order: it builds the manager, gives it the app version, then loads the patches stored for
 * that version.
 */
package com.alipay.euler.andfix;

import android.content.Context;

import com.alipay.euler.andfix.patch.PatchManager;

/**
 * The app's one AndFix PatchManager: init starts it for the app version and loads the patches kept
 * for that version; UpdateUtils gets it from getInstance to add downloaded patches.
 */
public class AndFixManager {

    private static PatchManager patchManager;

    public static void init(Context context, String appVersion) {
        PatchManager manager = getInstance(context);
        manager.init(appVersion);
        manager.loadPatch();
    }

    public static synchronized PatchManager getInstance(Context context) {
        if (patchManager == null) {
            // The application context is stored instead of the caller's, so the static field never
            // keeps an activity alive.
            patchManager = new PatchManager(context.getApplicationContext());
        }
        return patchManager;
    }
}
