/*
 * Routes every image load through one private gate, with(...), which returns a Glide
 * RequestManager or null. The public overloads only choose the host, target and placeholder, then
 * hand off to two private load methods that do nothing when the gate gave null. This keeps Glide
 * from starting work for an activity that is finishing or destroyed. BaseView hosts are first
 * resolved to their activity. getImageFile works apart from this: it uses the application context
 * and blocks until the file is ready.
 */
package com.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.ixronix.lucky.R;

import java.io.File;

/**
 * Image loading through Glide, with the app's default pictures. A load for an activity that is
 * gone is skipped.
 */
public class DefaultImages {

    public static final int PLACEHOLDER = R.drawable.default_placeholder;
    /**
     * The lower-case names are aliases of the upper-case constants above, so either name gives the
     * same drawable.
     */
    public static final int placeholder = PLACEHOLDER;
    public static final int DEFAULT_THUMB = R.drawable.default_thumb;
    public static final int thumb = DEFAULT_THUMB;
    public static final int DEFAULT_IMAGE = R.drawable.default_image;
    public static final int DEFAULT_AVATAR = R.drawable.default_avatar;
    /**
     * AVATAR_STYLE_1 is the same drawable as DEFAULT_AVATAR. AVATAR_STYLE_2 uses the square
     * variant.
     */
    public static final int AVATAR_STYLE_1 = DEFAULT_AVATAR;
    public static final int AVATAR_STYLE_2 = R.drawable.default_avatar_square;

    /**
     * @return null when the context is an activity that is finished or destroyed
     */
    private static RequestManager with(Context context) {
        // A null context gives null, so every public method then skips the load without error.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). The version check
            // short-circuits first, so older devices test only isFinishing.
            if (activity.isFinishing()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return null;
            }
        }
        // Any other context, such as the application, is passed through. Glide then ties the load
        // to that context's lifetime.
        return Glide.with(context);
    }

    private static RequestManager with(BaseView host) {
        // A null host gives null. So does a host whose activity is null, through the check above.
        return host == null ? null : with(host.getActivity());
    }

    private static void load(RequestManager manager, ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        if (manager != null) {
            // The same drawable serves as the loading placeholder and as the error image, so a
            // failed load keeps showing it.
            manager.load(url).placeholder(placeHolderRes).error(placeHolderRes).into(imageView);
        }
    }

    private static void load(RequestManager manager, String url, SimpleTarget<Bitmap> target) {
        if (manager != null) {
            // asBitmap hands the target the decoded Bitmap rather than a drawable. No placeholder
            // applies to these target loads.
            manager.load(url).asBitmap().into(target);
        }
    }

    /**
     * The BaseView overloads display, displayImage, load and loadImage all behave alike. They
     * differ only in whether a placeholder is passed; without one, PLACEHOLDER is used.
     */
    public static void display(BaseView host, ImageView imageView, String url) {
        load(with(host), imageView, url, PLACEHOLDER);
    }

    public static void display(BaseView host, ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        load(with(host), imageView, url, placeHolderRes);
    }

    public static void displayImage(BaseView host, ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        load(with(host), imageView, url, placeHolderRes);
    }

    public static void load(BaseView host, ImageView imageView, String url) {
        load(with(host), imageView, url, PLACEHOLDER);
    }

    public static void load(BaseView host, ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        load(with(host), imageView, url, placeHolderRes);
    }

    public static void load(BaseView host, String url, SimpleTarget<Bitmap> target) {
        load(with(host), url, target);
    }

    public static void loadImage(BaseView host, ImageView imageView, String url) {
        load(with(host), imageView, url, PLACEHOLDER);
    }

    /**
     * Context overloads pass through the same gate, so an activity context is checked for
     * finishing or destroyed.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        load(with(context), imageView, url, PLACEHOLDER);
    }

    public static void loadImage(Context context, ImageView imageView, String url, @DrawableRes int placeHolderRes) {
        load(with(context), imageView, url, placeHolderRes);
    }

    public static void loadImage(Context context, String url, SimpleTarget<Bitmap> target) {
        load(with(context), url, target);
    }

    /**
     * Behaves exactly like loadImage with a bitmap target.
     */
    public static void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        load(with(context), url, target);
    }

    public static void loadAvatar(BaseView host, ImageView imageView, String url) {
        // Avatars fall back to DEFAULT_AVATAR instead of the general placeholder.
        load(with(host), imageView, url, DEFAULT_AVATAR);
    }

    public static void loadCover(Activity activity, ImageView imageView, String url) {
        RequestManager manager = with(activity);
        if (manager != null) {
            // This is the only load here that adds centerCrop. It takes the activity directly
            // rather than a BaseView.
            manager.load(url).centerCrop().placeholder(PLACEHOLDER).error(PLACEHOLDER).into(imageView);
        }
    }

    /**
     * Downloads the image (or takes it from Glide's disk cache) and returns its file. Blocks, so
     * call it off the main thread.
     *
     * @return the file, or null when the download fails
     */
    public static File getImageFile(String url) {
        try {
            // Uses the application context, so the download is not bound to any screen.
            // downloadOnly at SIZE_ORIGINAL keeps the file as fetched, and get() waits for it.
            return Glide.with(AppContext.instance).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
