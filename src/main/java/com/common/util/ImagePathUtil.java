/*
 * Returns absolute paths for new image files in a Pictures folder. It prefers the app's external
 * files area and falls back to internal storage.
 */
package com.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * New file paths for images the app writes (picked, compressed or cropped pictures).
 */
public class ImagePathUtil {

    public static String newImagePath(Context context) {
        return newImagePathWithSuffix(context, ".jpg");
    }

    /**
     * @param suffix the extension with its dot, e.g. ".gif"
     */
    public static String newImagePathWithSuffix(Context context, String suffix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable. The path then
            // goes under the internal files directory.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // Only the path is made, not the file. nanoTime keeps names distinct within the process,
        // for example IMG_123456789.jpg or, with ".gif", IMG_123456789.gif.
        return new File(dir, "IMG_" + System.nanoTime() + suffix).getAbsolutePath();
    }
}
