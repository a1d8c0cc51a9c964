/*
 * Static, process-wide selection state: one list shared by every screen, kept in pick order, with
 * a cap of nine that is exposed for callers to enforce.
 */
package com.king.phone.util;

import android.app.Activity;

import com.king.phone.activity.PhotoPreviewFragment;

import java.util.ArrayList;

/**
 * The pictures picked in the album screens, shared by them and by the publish grid.
 */
public class SelectedImages {
    private static final int MAX_COUNT = 9;

    /**
     * Public and mutable, so any class can change it directly; the helper methods below add no
     * checks of their own.
     */
    public static ArrayList<ImageItem> selectedItems = new ArrayList<>();

    public static int getMaxCount() {
        return MAX_COUNT;
    }

    public static int getSelectedCount() {
        return selectedItems.size();
    }

    public static void addSelected(ImageItem item) {
        // Checks neither the cap nor duplicates; callers must stop at getMaxCount() and avoid
        // adding the same file twice.
        selectedItems.add(item);
    }

    public static void removeSelected(ImageItem item) {
        // Removes the first item with the same imagePath, as decided by ImageItem.equals.
        selectedItems.remove(item);
    }

    public static void remove(int index) {
        // Index in pick order; an index out of range throws IndexOutOfBoundsException.
        selectedItems.remove(index);
    }

    public static void clearSelected() {
        selectedItems.clear();
    }

    /**
     * Opens the preview of the selected pictures at the given one.
     */
    public static void startPreview(Activity activity, int position) {
        // Copies only the paths, in the same pick order that position indexes into.
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : selectedItems) {
            paths.add(item.imagePath);
        }
        PhotoPreviewFragment.start(activity, paths, position);
    }
}
