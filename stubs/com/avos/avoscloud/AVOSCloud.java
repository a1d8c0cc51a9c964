// Stand-in for the LeanCloud SDK (not served): set-up calls; storage and IM work in memory here, so the keys are not used.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    /**
     * Empty here; LeanCloud's initialize sets up its server access with these keys.
     */
    public static void initialize(Context context, String appId, String appKey) {
    }

    public static void setLastModifyEnabled(boolean enabled) {
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }
}
