/*
 * Re-exports the app's generated resource ids under short nested classes, so shared code refers to
 * AppResources rather than the app package's R. Each field is a plain int id copied from R. If a
 * resource is renamed or removed, the build fails here rather than at run time.
 */
package com.common;

import com.ixronix.lucky.R;

/**
 * The app's resources as the com.common code names them.
 */
public final class AppResources {

    /**
     * Text ids, including the relative-time labels from weeks down to "just now", the morning and
     * afternoon labels for today and yesterday, and the labels of the photo picker.
     */
    public static final class string {
        public static final int net_error = R.string.net_error;
        public static final int error_back = R.string.error_back;
        public static final int unknown = R.string.unknown;
        public static final int week_ago = R.string.week_ago;
        public static final int day_ago = R.string.day_ago;
        public static final int hour_ago = R.string.hour_ago;
        public static final int min_ago = R.string.min_ago;
        public static final int just_now = R.string.just_now;
        public static final int am = R.string.am;
        public static final int pm = R.string.pm;
        public static final int yesterday_am = R.string.yesterday_am;
        public static final int yesterday_pm = R.string.yesterday_pm;
        public static final int take_pic = R.string.take_pic;
        public static final int local_album = R.string.local_album;
        public static final int cancel = R.string.cancel;
        public static final int unfind_img_path = R.string.unfind_img_path;
        public static final int process_photo_failed = R.string.process_photo_failed;
    }

    /**
     * Layout ids for the base screen, the list footer with its progress view and the list header.
     */
    public static final class layout {
        public static final int context_base = R.layout.context_base;
        public static final int footer_progress = R.layout.footer_progress;
        public static final int recyclerview_header_layout = R.layout.recyclerview_header_layout;
    }

    /**
     * View ids inside those layouts. adapter_image_url is an id used as a key.
     */
    public static final class id {
        public static final int v_progress = R.id.v_progress;
        public static final int tv_footer = R.id.tv_footer;
        public static final int adapter_image_url = R.id.adapter_image_url;
    }

    public static final class drawable {
        public static final int sidebar_background = R.drawable.sidebar_background;
    }

    /**
     * Activity transition animations, given as open and close pairs for a translate and a scale
     * variant.
     */
    public static final class anim {
        public static final int activity_open_translate = R.anim.activity_open_translate;
        public static final int activity_close_scale = R.anim.activity_close_scale;
        public static final int activity_open_scale = R.anim.activity_open_scale;
        public static final int activity_close_translate = R.anim.activity_close_translate;
    }

    /**
     * Dimension ids. Read them through Resources to get pixel values.
     */
    public static final class dimen {
        public static final int dip10 = R.dimen.dip10;
        public static final int dip5 = R.dimen.dip5;
        public static final int dp = R.dimen.dp;
    }
}
