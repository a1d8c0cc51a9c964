// Stand-in for the AndFix hot-patch library's PatchManager (not served): a plain stand-in that applies nothing
// (no method is replaced), so it keeps no patches either.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;

public class PatchManager {

    public PatchManager(Context context) {
    }

    /** No patches are kept, so a new app version has none to drop. */
    public void init(String appVersion) {
    }

    /** Nothing to apply in the stand-in. */
    public void loadPatch() {
    }

    /** True when the patch file is there to add. */
    public boolean addPatch(String path) {
        // Only checks that the file exists; AndFix copies the patch into its folder and applies
        // it.
        return new File(path).isFile();
    }
}
