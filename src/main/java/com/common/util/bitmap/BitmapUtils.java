/*
 * Static picture helpers: plain and sampled decoding from a path, reading the EXIF orientation as
 * clockwise degrees, rotating a bitmap by such degrees, and writing a bitmap back to a file.
 * getRotateDegree returns its result in the form rotateBitmap takes, so the two chain after a
 * decode. saveBmpToSdcard picks the format from the file name and can free the bitmap when done.
 */
package com.common.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoding, EXIF rotation and saving of pictures.
 */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes a file whose byte size is ratio times too large, sampled so that its pixel count
     * shrinks by about that ratio.
     */
    public static Bitmap decodeSampledFile(String path, double ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sampling divides each side, so the side divisor is the square root of the size ratio,
        // rounded up: ratio 5 gives 2.24, then 3, about a ninth of the pixels; a ratio of 1 or
        // below gives 1, a full decode.
        options.inSampleSize = Math.max(1, (int) Math.ceil(Math.sqrt(ratio)));
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return the clockwise rotation the EXIF data asks for, or defaultDegree when it cannot be read
     */
    public static int getRotateDegree(String path, int defaultDegree) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations are mapped; mirrored or transposed orientations and a missing
            // tag give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return defaultDegree;
        }
    }

    /**
     * @return a rotated copy, or the bitmap itself when degree is 0 (null stays null)
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Any multiple of 360, such as 0 or -360, skips the copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the rotated pixels; the input bitmap is not recycled here, so
        // the caller still owns it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to the file, PNG for a ".png" name and JPEG otherwise.
     *
     * @param recycle recycle the bitmap after writing
     * @return true when written
     */
    public static boolean saveBmpToSdcard(Context context, Bitmap bitmap, File file, boolean recycle) {
        File dir = file.getParentFile();
        if (dir != null) {
            // The mkdirs result is ignored; if the folder can't be made, opening the stream throws
            // and the method returns false.
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean written = false;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 matters for JPEG; PNG is lossless and ignores it.
            written = bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (recycle) {
            // Recycling happens even when writing failed, so with recycle true the bitmap is
            // unusable afterwards either way.
            bitmap.recycle();
        }
        return written;
    }
}
