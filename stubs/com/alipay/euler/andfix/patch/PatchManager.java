// Stand-in for the AndFix hot-patch library's PatchManager (not served): a plain stand-in that records the
// patch files it is given and applies nothing (no method is replaced).
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {
    private final List<File> patches = new ArrayList<>();
    private String appVersion;

    public PatchManager(Context context) {
    }

    /** A new app version drops the patches recorded for the old one. */
    public void init(String appVersion) {
        if (this.appVersion != null && !this.appVersion.equals(appVersion)) {
            removeAllPatch();
        }
        this.appVersion = appVersion;
    }

    /** Nothing to apply in the stand-in. */
    public void loadPatch() {
    }

    /** Records the patch file; true when it is there to record. */
    public boolean addPatch(String path) {
        File file = new File(path);
        return file.isFile() && patches.add(file);
    }

    public void removeAllPatch() {
        patches.clear();
    }
}
