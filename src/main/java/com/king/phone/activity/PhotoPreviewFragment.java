/*
 * Offers a static entry point that turns plain image paths into PhotoItem objects and opens
 * GalleryActivity at a chosen position; the fragment's own lifecycle methods do nothing.
 */
package com.king.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.king.phone.model.PhotoItem;

import java.util.ArrayList;

public class PhotoPreviewFragment extends BaseLuckyFragment {

    /**
     * Shows the given image paths in the picture pager, from the given position.
     */
    public static void start(Context context, ArrayList<String> images, int position) {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        for (String path : images) {
            // Each path is used as both the thumbnail and the original, with no id, so PhotoItem's
            // getters also fall back to it for the large size.
            photos.add(new PhotoItem(null, path, path));
        }
        // The context is cast to Activity, so callers must pass an Activity rather than an
        // application context.
        GalleryActivity.launch((Activity) context, photos, position);
    }

    @Override
    public void initialize(@Nullable Bundle bundle) {

    }

    @Override
    public int contentViewRes() {
        return 0;
    }

    @Override
    public void findViews() {

    }
}
