/*
 * Builds file locations for the cache: a fixed folder under external storage, and per-key backup
 * files in the app's external cache directory, which DataCacheManager writes and reads.
 */
package com.ixronix.lucky.utils.cache;

import android.os.Environment;

import com.common.base.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * 文件缓存管理
 * 
 */
public class FileCacheManager {

    /**
     * sd卡上的缓存目录
     */
    public static final String DIR_NAME = "ixronix_lucky";

    /**
     * 获取缓存路径
     * @return 全路径字符串
     */
    public static String getCacheDirectory() {

        File parentFile = Environment.getExternalStorageDirectory();
        // The directory is only named here, not created.
        return parentFile.toString() + File.separator + DIR_NAME;
    }

    /**
     * 在指定位置创建文件
     * 
     * @param filePath
     *            文件路径
     * @param fileName
     *            文件名称
     * @return 文件
     * @throws IOException
     *             IO异常
     */
    private static File getOrCreateFile(String filePath, String fileName) throws IOException {

        File file = new File(filePath, fileName);
        if (!file.exists()) {
            // createNewFile makes an empty file only when none exists, and fails if the parent
            // directory is missing.
            file.createNewFile();
        }
        return file;
    }

    /**
     * 获取缓存文件的地址（外部缓存目录下的 key.bak）
     * 
     * @param key
     *            key
     * @return String / null
     */
    public static String getBackupPath(String key) {
        String path = null;
        try {
            // Key "feed" gives <external cache dir>/feed.bak. Any exception, including one from a
            // null cache directory, makes the method return null.
            path = AppContext.instance.getExternalCacheDir().getAbsolutePath() + File.separator + key + ".bak";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
