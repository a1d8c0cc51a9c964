// Stand-in for the Meitu ImageEffect filter renderer (not served, native), under the names the app calls: a
// plain stand-in; no filter is drawn, the bitmap is left as it was given.
package com.meitu.core;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageEffect {
    /** Start-up of the renderer: nothing to load in the stand-in. */
    public static void a(Context context) {
    }

    /** Applies filter effectId at strength alpha (0..1) in place: the stand-in leaves the bitmap unchanged. */
    public static Bitmap a(Bitmap bitmap, int effectId, float alpha) {
        return bitmap;
    }
}
