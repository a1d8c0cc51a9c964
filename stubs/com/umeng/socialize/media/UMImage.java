// Stand-in for the Umeng share SDK's UMImage (not served): a plain stand-in for the image to share (a URL, a
// resource id or a Bitmap); nothing is shared here, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
