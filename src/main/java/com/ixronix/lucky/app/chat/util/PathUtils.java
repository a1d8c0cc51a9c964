/*
 * Builds paths under the cache directory, using external cache when external storage is mounted
 * and internal cache otherwise. Each call re-checks the storage state, so a path can change
 * between calls. ensureDirectory creates missing directory trees and returns its argument.
 */
package com.ixronix.lucky.app.chat.util;

import android.os.Environment;

import com.common.base.AppContext;

import java.io.File;

/**
 * Utils of getting common paths.
 */
public class PathUtils {
  private static boolean isExternalStorageMounted() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  private static File getCacheDirectory() {
    return isExternalStorageMounted() ? AppContext.instance.getExternalCacheDir() : AppContext.instance.getCacheDir();
  }

  public static String ensureDirectory(String dir) {
    File file = new File(dir);
    if (!file.exists()) {
      file.mkdirs();
    }
    return dir;
  }

  /**
   * Only the path is built here; no file or directory is created.
   */
  public static String getAvatarCropPath() {
    return new File(getCacheDirectory(), "avatar_crop").getAbsolutePath();
  }

  public static String getAvatarTmpPath() {
    return new File(getCacheDirectory(), "avatar_tmp").getAbsolutePath();
  }
}
