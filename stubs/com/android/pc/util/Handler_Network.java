// Stand-in for the com.android.pc IOC framework (not served): asks ConnectivityManager about the active network.
package com.android.pc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.pc.ioc.app.Ioc;

public class Handler_Network {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    /** "wifi", "mobile" (any other connected network), or "none". */
    public static String getNetWorkType() {
        NetworkInfo info = activeNetwork(Ioc.getIoc().getApplication());
        return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
