/*
 * Camera and photo file helpers. Every save method gets its target from createMediaFile, which
 * builds a time-stamped path in a public Pictures/lucky folder. The bitmap is then encoded as JPEG
 * into memory and the bytes are written out. The methods differ in cropping (centre, top-left or
 * none), in what they catch and in whether they return a Uri or a File. A returned value only
 * names the path and does not show that the write succeeded.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.common.AppResources;
import com.common.base.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄工具库
 */
public class PhotoUtils {

    /** 媒体文件类型: 图片 */
    public static final int IMAGE_TYPE = 1;

    /** 媒体文件类型: 视频 */
    public static final int VIDEO_TYPE = 2;

    /** 判断设备是否有摄像头 */
    public boolean hasCamera(Context context)
    {
        // Needs a non-null context. Reports only whether the camera feature is declared, not
        // whether a camera can be opened now.
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /** 打开相机, 失败时返回 null */
    public static Camera openCamera() {
        Camera c = null;
        try {
            // Any failure to open, such as the camera being busy or unavailable, is swallowed, so
            // callers must check for null.
            c = Camera.open();
        } catch (Exception ex) {
        }
        // Camera.open() with no argument opens the first back-facing camera. On a device without
        // one it returns null, just as a failure does.
        return c;
    }

    /** 获取一个媒体文件, 目录创建失败或类型未知时返回 null */
    public static File createMediaFile(int type) {
        File mediaFile = null;

        // Files go under a "lucky" folder inside the shared public Pictures directory, not
        // app-private storage.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "lucky");
        // 如果不存在则创建目录
        if (!mediaStorageDir.exists()) {
            // The directory is created only when it is missing. If creation fails, no file can be
            // made, so the caller gets null.
            if (!mediaStorageDir.mkdirs()) {
                // Only the failed-directory case is logged. The null return is the caller's
                // signal.
                Log.d("sample_lucky/photo", "failed to create directory");
                return null;
            }
        }

        // 创建媒体文件名
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Names use the current time in milliseconds, such as IMG_<millis>.jpg. Two calls in the
        // same millisecond therefore give the same path.
        if (type == IMAGE_TYPE) {
            // This only builds the path. The file itself is created later, when bytes are written.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == VIDEO_TYPE) {
            // Video paths use the VID_ prefix and .mp4. Nothing here records video; this code only
            // names the file.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            // Any type other than IMAGE_TYPE or VIDEO_TYPE gives null.
            return null;
        }

        return mediaFile;

    }

    /** 将bitmap保存为正方形图片, 返回uri */
    public static Uri saveSquareThumbnail(Context context, Bitmap bitmap)
    {

        // The side is the shorter edge, so a 640x480 bitmap gives a 480x480 square.
        int width =
                bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth()
                        : bitmap.getHeight();

        // extractThumbnail crops the centre square. OPTIONS_RECYCLE_INPUT lets it recycle the
        // passed bitmap, so the caller's original must not be used afterwards.
        bitmap =
                ThumbnailUtils.extractThumbnail(bitmap, width, width,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        // The crop above has already run, so even when no file can be made the input bitmap has
        // been consumed.
        Uri uri = null;
        File f = createMediaFile(IMAGE_TYPE);
        if (f == null) {
            return uri;
        }

        // The path string of the new file. The file itself does not exist yet.
        String fileName = f.toString();
        try {
            // Convert to byte array
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality and gives the largest file. The image is
            // encoded fully in memory before any file is opened.
            bitmap.compress(CompressFormat.JPEG, 100, bytes);
            // Opening the stream creates the file, or empties an existing file at that path.
            FileOutputStream fo = new FileOutputStream(fileName);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A Uri is returned even if writing failed with an IOException, so it can point to a
        // missing or partial file.
        uri = Uri.fromFile(f);
        return uri;
    }

    /** 保存一个bitmap图片为正方形图片, 返回File */
    public static File saveSquareBitmap(Context context, Bitmap bitmap)
    {
        // Again the shorter edge: a 480x640 bitmap gives a 480-pixel square taken from the top.
        int width =
                bitmap.getHeight() > bitmap.getWidth() ? bitmap.getWidth()
                        : bitmap.getHeight();

        File f = null;
        // Unlike saveSquareThumbnail, this crops from the top-left corner rather than the centre,
        // and the input bitmap is not recycled.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
        // The file is requested after cropping, so the crop runs even when no file can be made.
        f = createMediaFile(IMAGE_TYPE);

        if (f == null) {
            return f;
        }

        String fileName = f.toString();
        try {
            // Convert to byte array
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Encodes the cropped copy, not the caller's bitmap.
            bitmap.compress(CompressFormat.JPEG, 100, bytes);
            FileOutputStream fo = new FileOutputStream(fileName);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when the write threw, so it may not exist on disk.
        return f;
    }
    
    /**
     * Saves the bitmap uncropped as a JPEG. It returns null only when no media file could be made.
     */
    public static Uri saveBitmapToFile(Bitmap bitmap) {
    	// No cropping happens here: the bitmap is encoded at its full size.
    	Uri uri = null;
        File f = createMediaFile(IMAGE_TYPE);
        if (f == null) {
            return uri;
        }

        String fileName = f.toString();
        try {
            // Convert to byte array
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The caller's bitmap is neither cropped nor recycled here.
            bitmap.compress(CompressFormat.JPEG, 100, bytes);
            FileOutputStream fo = new FileOutputStream(fileName);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            // Unlike the two methods above, this catches every Exception, not just IOException. A
            // null bitmap or a failed compress also ends up here.
            e.printStackTrace();
            // Any failure shows a toast through the app-wide context, but the Uri below is still
            // returned.
            AndroidUtils.showToast(AppContext.instance, AppResources.string.process_photo_failed);
        }

        uri = Uri.fromFile(f);
	    return uri;
	}
    
}
