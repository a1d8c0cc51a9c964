/*
 * Process-wide singleton that must be given a Context through init before the first scan. A scan
 * runs two MediaStore queries: first the thumbnails, keyed by the original image id, then all
 * images newest first, each joined to its thumbnail and placed in a folder per bucket id. The
 * folder list is cached in the instance and returned again until a refresh is asked for.
 */
package com.king.phone.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket).
 */
public class ImageScanner {
    private static final ImageScanner instance = new ImageScanner();

    /**
     * Set by init; scanFolders uses it without a check, so scanning before init throws
     * NullPointerException.
     */
    private Context context;
    /**
     * Cache of the last scan; a rescan replaces it with a new list, so lists handed out earlier
     * keep the old result.
     */
    private List<ImageFolder> folders;

    public static ImageScanner getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns the folders of the last scan, or scans again when there was none or refresh is set.
     */
    public List<ImageFolder> scanFolders(boolean refresh) {
        if (folders != null && !refresh) {
            return folders;
        }
        ContentResolver resolver = context.getContentResolver();
        // Maps image id to thumbnail file path; an image with no thumbnail row gets null from get,
        // which ImageItem.hasThumbnail reports as false.
        Map<String, String> thumbnails = new HashMap<>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A later row for the same image id overwrites an earlier one, so only the last
                // thumbnail read is kept.
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        // A LinkedHashMap keeps folders in the order their first (newest) picture appears, so the
        // folder holding the most recent picture comes first.
        Map<String, ImageFolder> buckets = new LinkedHashMap<>();
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 2 is BUCKET_ID; folders are keyed by id rather than name, so two buckets
                // with the same display name stay separate.
                ImageFolder folder = buckets.get(cursor.getString(2));
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.bucketName = cursor.getString(3);
                    buckets.put(cursor.getString(2), folder);
                }
                // Column 1 is the file path and column 0 the image id used to look up the
                // thumbnail.
                folder.imageList.add(new ImageItem(cursor.getString(1), thumbnails.get(cursor.getString(0))));
                folder.count++;
            }
            cursor.close();
        }
        // An empty or unavailable MediaStore still yields an empty list, which is cached like any
        // other result.
        folders = new ArrayList<>(buckets.values());
        return folders;
    }
}
