// Stand-in for an unidentified debug-build inspection tool (not served), under the obfuscated name the app
// calls: a plain stand-in; a(Context), its start-up in debug builds, does nothing.
package com.f.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
