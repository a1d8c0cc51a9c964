package com.common.util.bitmap;

import android.content.Context;
import android.net.Uri;

import com.ixronix.lucky.utils.UriUtil;

/**
 * Turns a picked image's Uri (file, media content or media document) into a file path, as
 * UriUtil.getPathFromUri does.
 */
public class UriManager {

    /**
     * @return the file path, or null when the Uri has none
     */
    public String getPath(Context context, Uri uri) {
        return UriUtil.getPathFromUri(context, uri);
    }
}
