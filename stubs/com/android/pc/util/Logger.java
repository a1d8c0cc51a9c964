// Stand-in for the com.android.pc IOC framework (not served): tells whether the app was built debuggable.
package com.android.pc.util;

import android.content.pm.ApplicationInfo;

import com.android.pc.ioc.app.Ioc;

public class Logger {
    public static boolean isDebug() {
        return (Ioc.getIoc().getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
