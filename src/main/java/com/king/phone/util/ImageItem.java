/*
 * Value-like pair of paths whose identity is the image path alone, so items with different
 * thumbnails still match each other in lists and sets.
 */
package com.king.phone.util;

import java.io.Serializable;

/**
 * One local picture found by ImageScanner: its file path and, when MediaStore has one, the path of
 * its thumbnail. Two items are equal when they name the same file.
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;

    public ImageItem(String imagePath, String thumbnailPath) {
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
    }

    public boolean hasThumbnail() {
        // Null and empty strings both count as having no thumbnail.
        return thumbnailPath != null && thumbnailPath.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        // The thumbnail path is ignored, so SelectedImages.removeSelected can find an item by its
        // file alone.
        return o instanceof ImageItem && imagePath != null && imagePath.equals(((ImageItem) o).imagePath);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only imagePath, with 0 used when it is null.
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
