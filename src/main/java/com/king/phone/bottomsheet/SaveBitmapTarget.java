/*
 * Receives the bitmap Glide loads for SaveImageBottomSheet and hands it to the thread pool through
 * SaveBitmapRunnable. There, saveAndNotify writes the file and builds a message with the saved
 * path, then posts a ShowToastRunnable to the app-wide handler to display it.
 */
package com.king.phone.bottomsheet;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.PhotoUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.utils.ThreadPoolManager;

class SaveBitmapTarget extends SimpleTarget {
    final SaveImageBottomSheet bottomSheet;

    SaveBitmapTarget(SaveImageBottomSheet bottomSheet){
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onResourceReady(Object bitmapObject, GlideAnimation animation) {
        // The untyped SimpleTarget delivers an Object, so it is cast to Bitmap; the loader must
        // therefore deliver bitmaps.
        saveBitmap((Bitmap) bitmapObject, animation);
    }

    public void saveBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        ThreadPoolManager.execute(SaveBitmapRunnable.create(bitmap));

    }

    static void saveAndNotify(Bitmap bitmap) {
        Uri uri = PhotoUtils.saveBitmapToFile(bitmap);

        // uri.getPath() is appended to the message, so saveBitmapToFile must return a non-null Uri
        // here.
        final String msg = AppContext.instance.getString(R.string.saved_picture_into_) + uri.getPath();

        // The toast is not shown from the pool thread; it goes through AppContext's handler as a
        // Runnable.
        AppContext.instance.handler.post(ShowToastRunnable.create(msg));
    }

    static void showToast(String msg) {
        AndroidUtils.showToast(AppContext.instance, msg);
    }
}
