/*
 * Resolves Android resources and file paths: looks up resource ids by name, checks image aspect
 * ratios, and turns content or file Uris into filesystem paths. getPathFromUri dispatches on the
 * Uri's text: provider Uris go through an id lookup in the external images table, file Uris are
 * decoded directly, and media Uris query their own data column. isImageRatioValid reads the size
 * from EXIF first and decodes only the image bounds when EXIF lacks it.
 */
package com.ixronix.lucky.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class UriUtil {

    public static int getResourceId(Context context, String type, String name) {
        String packageName = context.getPackageName();
        Resources mResources = context.getResources();
        // Returns 0 when no resource of that type and name exists in this package.
        return mResources.getIdentifier(name, type, packageName);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 检查图片尺寸比例是否合理（长宽比不超过3:1）
     */
    public static boolean isImageRatioValid(String filePath) {
        if (!new File(filePath).exists()) {
            return false;
        }
        try {
            ExifInterface ei = new ExifInterface(filePath);
            String w = ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String h = ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            // Missing EXIF size tags are treated as 0 so the bounds decode below runs instead.
            if (w == null || h == null) {
                w = h = "0";
            }
            // These sizes feed the 3:1 test at the end, which passes when neither side exceeds
            // three times the other: 3000x1000 passes, 3001x1000 fails.
            int width = Integer.parseInt(w), height = Integer.parseInt(h);
            if (width <= 0 || height <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads width and height from the header without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                width = options.outWidth;
                height = options.outHeight;
                // A file that cannot be decoded leaves outWidth and outHeight at -1 and is
                // rejected.
                if (options.mCancel || width <= 0 || height <= 0) {
                    return false;
                }
            }
            // 3:1
            return !(width > (height * 3) || height > (width * 3));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
        }
        // Reached after an IOException or a non-numeric EXIF size string, both giving false.
        return false;
    }

    public static String getPathFromUri(Context context, Uri contentUri) {
        String filePath = null;
        if (contentUri != null) {
            String scheme = contentUri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // Tested before the scheme, so a provider Uri is resolved by image id even though
                // its scheme is content.
                if (contentUri.toString().startsWith("content://com.android.providers")) {
                    filePath = getImagePathFromProviderUri(context, contentUri);

                } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    String uriString = contentUri.toString();
                    int offset = "file://".length();
                    int minLength = offset + 1;
                    if (uriString.length() > minLength) {
                        filePath = Uri.decode(uriString.substring(offset));
                    }
                } else if (contentUri.toString().startsWith("content://media")) {

                    // Other schemes and other content authorities fall through and return null.
                    filePath = getDataColumnPath(context, contentUri);
                }
            }
        }
        return filePath;
    }


    private static String getImagePathFromProviderUri(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            String uriStr = uri.toString();
            // Takes the text after the last %, then after the last A, to get the image id, so a
            // Uri ending in image%3A42 yields 42.
            int lastIndex = uriStr.lastIndexOf("%") + 1;
            uriStr = uriStr.substring(lastIndex, uriStr.length());
            lastIndex = uriStr.lastIndexOf("A") + 1;
            uriStr = uriStr.substring(lastIndex, uriStr.length());
            final ContentResolver cr = context.getContentResolver();
            String selection = MediaStore.Images.Media._ID + " = ?";
            String[] selectionArgs = {
                    uriStr
            };
            // Queries the external images table for that id with all columns; if several rows
            // match, the last row's data column wins.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    filePath = cursor.getString(columnIndex);
                }
            } else {
                filePath = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when the lookup throws, and an exception leaves filePath
            // null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getDataColumnPath(Context context, Uri contentUri) {
        String filePath = null;
        if (contentUri != null) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                // moveToFirst runs before the count check; an empty cursor yields null.
                if (cursor.getCount() != 0) {
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            } else {
                // When the resolver returns no cursor, the Uri's own path is returned instead.
                filePath = contentUri.getPath();
            }
        }
        return filePath;
    }
}
