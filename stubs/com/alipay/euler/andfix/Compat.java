// Stand-in for the AndFix hot-patch library's Compat (not served): a plain stand-in. It says "supported" so
// the app's patch download runs; the stand-in PatchManager applies no patch.
package com.alipay.euler.andfix;

public class Compat {
    public static boolean isSupport() {
        // Always true here, while AndFix first checks the device's runtime and SDK version.
        return true;
    }
}
