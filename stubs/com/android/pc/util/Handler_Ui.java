// Stand-in for the com.android.pc IOC framework (not served): view helpers.
package com.android.pc.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class Handler_Ui {
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
