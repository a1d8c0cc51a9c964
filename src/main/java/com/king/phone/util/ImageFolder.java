/*
 * Mutable per-bucket group filled by ImageScanner, which raises count once for each item it adds,
 * so after a scan count equals imageList.size().
 */
package com.king.phone.util;

import java.util.ArrayList;

/**
 * One album folder (MediaStore bucket) with its pictures, newest first.
 */
public class ImageFolder {
    public String bucketName;
    public int count;
    public ArrayList<ImageItem> imageList = new ArrayList<>();
}
