/*
 * A photo entry that is either an image with thumbnail, large and original paths, or a section
 * header built from a title alone. The size getters fall back from thumbnail to large to original,
 * and each writes its fallback into its own field, so the first call fixes the value.
 */
package com.king.phone.model;

import com.common.model.BaseContact;

public class PhotoItem extends BaseContact {
    private String title;
    private String thumbnailsPath;
    private String largePath;
    private String path;// 原图的路径
    private boolean isHeader;
    public int sectionFirstPosition;
    public int bucketPosition;

    public PhotoItem() {
    }

    public PhotoItem(String id, String thumbnailsPath, String path) {
        this.id = id;
        this.thumbnailsPath = thumbnailsPath;
        this.path = path;
    }

    public PhotoItem(String id, String thumbnailsPath, String largePath, String path) {
        this.id = id;
        this.thumbnailsPath = thumbnailsPath;
        this.largePath = largePath;
        this.path = path;
    }

    /**
     * Only this constructor marks the item as a header, and it sets no paths.
     */
    public PhotoItem(String title) {
        this.title = title;
        this.isHeader = true;
    }


    //小尺寸图片路径，如果为空，那么现用中尺寸那么，如果还为空，取原图片
    public String getThumbnailsPath() {
        // Worked case: for new PhotoItem(null, null, "a.jpg"), this call stores "a.jpg" in both
        // largePath and thumbnailsPath. A later setPath does not change either, because both are
        // already cached.
        if (thumbnailsPath == null) {
            thumbnailsPath = getLargePath();
        }
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    //原图路径
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHeader() {
        return isHeader;
    }

    //中尺寸图片路径,如果为空取原图
    public String getLargePath() {
        // Once the original path has been copied here, later changes to path are not reflected in
        // this value.
        if (largePath == null) {
            largePath = getPath();
        }
        return largePath;
    }

    public void setLargePath(String largePath) {
        this.largePath = largePath;
    }

    @Override
    public String toString() {
        // Only the original path is printed; the other paths and the header state are left out.
        return "Image{" +
                "path='" + path + '\'' +
                '}';
    }

}
