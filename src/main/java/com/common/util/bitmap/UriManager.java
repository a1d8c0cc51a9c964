/*
 * Resolves an image Uri to a filesystem path in a fixed order: a file Uri gives its own path, a
 * storage-access document is decoded from its document id on KitKat and later, and any other
 * content Uri is looked up through the content resolver's DATA column. Every other scheme, and any
 * failed lookup, yields null.
 */
package com.common.util.bitmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri (file, media content or storage document) into a file path.
 */
public class UriManager {

    /**
     * @return the file path, or null when the Uri has none
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The document check comes before the plain content check because document Uris also use
        // the content scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        // The id has the form type:id, so split[0] is the volume or media type and split[1] the
        // relative path or row id.
        String[] split = docId.split(":");
        switch (uri.getAuthority()) {
            case "com.android.externalstorage.documents":
                // Only the primary volume maps to a path, joined under the external storage
                // directory; other volumes give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            case "com.android.providers.media.documents":
                // Looks up the row whose _ID equals the id part in the external images table.
                return split.length > 1 ? queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]}) : null;
            default:
                return null;
        }
    }

    private String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Any failure, including a missing DATA column, is caught and printed and the method
            // falls through to null; the cursor is closed in every case.
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
