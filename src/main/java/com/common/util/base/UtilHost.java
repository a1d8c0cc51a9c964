/*
 * Contract for hosts that load remote images into their views, as full images or thumbnails, each
 * with or without a placeholder drawable resource.
 */
package com.common.util.base;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Something that loads remote images into its views (activities, fragments, holders).
 */
public interface UtilHost {

    void loadImage(ImageView imageView, String url);

    void loadImage(ImageView imageView, String url, @DrawableRes int placeHolderRes);

    void loadThumb(ImageView imageView, String url);

    void loadThumb(ImageView imageView, String url, @DrawableRes int placeHolderRes);
}
