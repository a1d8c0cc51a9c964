/*
 * Holds fixed int constants grouped into nested classes named Strings, Layouts, Ids, Drawables,
 * Colors, Anims and Widgets. Every field is a static final int with a literal value, so Java
 * inlines it into each class that uses it when that class is compiled. Code that reads these
 * constants keeps the old number until it is recompiled. The class has no methods or state; it
 * only gives these numbers names.
 */
package com.king.a;

/**
 * Final with only nested classes and constants; callers refer to fields as AppResource.Kind.name.
 */
public final class AppResource {

    public static final class Strings {

        /**
         * A value changed here reaches other classes only when they are recompiled, because the
         * constant is copied into them.
         */
        public final static int invalidSD = 2131165408;

        public final static int album = 2131165221;

        public final static int only_choose_num = 2131165494;

        public final static int finish = 2131165341;

        /**
         * Strings.preview and Ids.preview share a name but hold different numbers, so always
         * qualify the nested class.
         */
        public final static int preview = 2131165510;

        public final static int photo = 2131165501;

        public final static int more_add_image = 2131165470;

        public final static int no_photo = 2131165482;

        public final static int camera_cancel = 2131165240;
    }

    public static final class Layouts {
        /**
         * Layout constants are kept apart from the Ids below; passing one where the other is
         * expected goes unnoticed at compile time, since both are plain ints.
         */
        public final static int plugin_camera_show_all_photo = 2130968768;

        public final static int plugin_camera_album = 2130968764;

        public final static int plugin_camera_image_file = 2130968765;

        public final static int plugin_camera_select_imageview = 2130968767;

        public final static int plugin_camera_select_folder = 2130968766;

        public final static int item_published_grida = 2130968729;
    }

    public static final class Ids {
        /**
         * The showallphoto_ group has its own values, separate from the unprefixed names further
         * down such as back, preview and ok_button.
         */
        public final static int showallphoto_headview = 2131558980;
        public final static int showallphoto_headtitle = 2131558982;
        public final static int showallphoto_back = 2131558981;
        public final static int showallphoto_cancel = 2131558983;
        public final static int showallphoto_bottom_layout = 2131558984;
        public final static int showallphoto_myGrid = 2131558979;

        public final static int showallphoto_preview = 2131558985;
        public final static int showallphoto_ok_button = 2131558986;
        public final static int showallphoto_progressbar = 2131558987;

        /**
         * Unprefixed ids; each one names a different constant from the matching showallphoto_ one,
         * even where the suffix is the same.
         */
        public final static int v_item = 2131558974;
        public final static int filenum = 2131558973;
        public final static int choose_back = 2131558972;
        public final static int file_image = 2131558971;
        public final static int file_back = 2131558970;
        public final static int file = 2131558969;
        public final static int name = 2131558567;
        public final static int headerTitle = 2131558968;
        public final static int myText = 2131558966;
        public final static int fileGridView = 2131558967;
        public final static int cancel = 2131558756;
        public final static int choosedbt = 2131558978;
        public final static int item_grida_image = 2131558901;
        public final static int toggle_button = 2131558977;
        public final static int toggle = 2131558976;
        public final static int image_view = 2131558975;
        public final static int bottom_layout = 2131558963;
        public final static int preview = 2131558964;
        public final static int ok_button = 2131558965;
        public final static int back = 2131558962;

        /**
         * headview and myGrid differ in value from showallphoto_headview and showallphoto_myGrid.
         */
        public final static int headview = 2131558961;
        public final static int myGrid = 2131558960;
    }

    public static final class Drawables {

        /**
         * Plain int values; nothing checks at compile time that they match the kind their class
         * name suggests.
         */
        public final static int back_white = 2130837585;

        public final static int bottom_bg = 2130837961;

        public final static int ic_album_selected = 2130837702;

        public final static int plugin_camera_album_back = 2130837821;

        public final static int plugin_camera_albumbackground = 2130837822;

        public final static int plugin_camera_bottom_bar = 2130837823;

        public final static int plugin_camera_choose_back = 2130837824;

        public final static int plugin_camera_filenum = 2130837825;

        public final static int plugin_camera_no_pictures = 2130837826;

        public final static int plugin_camera_pic_choose_selector = 2130837827;

    }

    public static final class Colors {
        /**
         * Two constants only; more have to be added as new static final int fields of this class.
         */
        public final static int albumback = 2131492870;

        public final static int selected_translucent = 2131492971;
    }

    public static final class Anims {
        /**
         * Paired in and out values, listed next to each other.
         */
        public final static int activity_translate_out = 2131034127;
        public final static int activity_translate_in = 2131034126;

        /**
         * popup_enter and popup_exit form another pair, with consecutive values.
         */
        public final static int popup_enter = 2131034137;
        public final static int popup_exit = 2131034138;
    }

    public static final class Widgets {
        /**
         * PopupAnimation1 and PopupAnimation are different constants despite the similar names.
         */
        public final static int TextClickItem = 2131362092;
        public final static int AlbumGrid = 2131361932;
        public final static int PopupAnimation1 = 2131362014;
        public final static int PopupAnimation = 2131362013;
    }
}
