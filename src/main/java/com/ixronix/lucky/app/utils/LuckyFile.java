/*
 * Builds a local path for an APK download: storageDir/apk/ plus a hash of the URL plus ".apk", so
 * the same URL always gets the same file name.
 */
package com.ixronix.lucky.app.utils;

import com.common.base.AppContext;
import com.common.util.DigestUtils;

import java.io.File;

public class LuckyFile {
    /**
     * 获取 apk 地址
     */
    public static String getApkPath(String url) {
        String path = null;
        try {
            File file     = new File(AppContext.storageDir + "/apk");
            // A plain file named apk would block mkdirs, so it is deleted first.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            String dir = AppContext.storageDir + "/apk/";
            new File(dir).mkdirs();
            path = dir + DigestUtils.hash(url) + ".apk";
        } catch (Exception e) {
        }
        // Any exception leaves path null, and getApkFile then returns null too.
        return path;
    }
    public static File getApkFile(String url) {
        String path = getApkPath(url);
        return path == null ? null : new File(path);
    }
}
