/*
 * Lets a screen get an image file path from the camera or the gallery, optionally passing it
 * through a crop screen, and reports the final path through PathCallback. showPickDialog asks for
 * permissions, then calls openCamera or openGallery, which start activities with distinct request
 * codes. The host must forward its onActivityResult here, where each request code decides between
 * two paths. One copies the file and delivers it; the other shrinks the file with compressImage
 * and opens CropImage, whose result is delivered last. The working path lives in the static
 * imagePath, which every instance shares and each step rewrites.
 */
package com.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.common.AppResources;
import com.common.permission.PermissionCallback;
import com.common.permission.PermissionUtil;
import com.common.util.FileUtil;
import com.common.util.AndroidUtils;
import com.common.util.ImagePathUtil;
import com.common.util.LogUtil;
import com.common.util.bitmap.BitmapUtils;
import com.common.util.bitmap.UriManager;
import com.common.util.crop.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ImagePicker {

    /**
     * Request codes that tell onActivityResult which flow a result belongs to; they must not
     * collide with other request codes the host uses.
     */
    protected static final int CAPTURE_REQUEST = 1021;
    protected static final int GALLERY_REQUEST = 1333;
    protected static final int KITKAT_PICK_REQUEST = 2014;
    protected static final int CROP_REQUEST = 1334;
    protected static final int M_PICK_REQUEST = 2015;

    /**
     * Used to start activities and reach the Activity; release sets it to null.
     */
    BaseView host;
    protected boolean needsCrop;
    /**
     * Static, so all pickers share one path. It holds, in turn, the camera target, the picked
     * file, the compressed copy and finally the crop result.
     */
    protected static String imagePath;
    private PathCallback callback;
    private boolean saveCopy;

    /**
     * Size limit in bytes: 1 << 20 = 1048576, or 1 MiB. compressImage downsamples larger files
     * before cropping.
     */
    public static int maxFileSize = 1 << 20;


    /**
     * Only the first picker creates a camera path; later instances reuse whatever path is already
     * stored.
     */
    public ImagePicker(BaseView host, PathCallback callback) {
        this.host = host;
        this.callback = callback;
        if (imagePath == null) {
            this.imagePath = createImagePath();
        }
    }

    /**
     * Results whose resultCode is not RESULT_OK are ignored, so cancelling the camera, gallery or
     * crop screen delivers nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        AppContext app = AppContext.instance;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQUEST:
                    // The camera wrote its full-size photo to imagePath through EXTRA_OUTPUT. The
                    // photo is decoded, then turned by the degrees BitmapUtils.getRotateDegree
                    // reports for the file, with 0 as the default.
                    Bitmap orgBitmap = BitmapUtils.decodeFile(imagePath);
                    bitmap = BitmapUtils.rotateBitmap(orgBitmap, BitmapUtils.getRotateDegree(imagePath, 0));
                    if (bitmap != null && !TextUtils.isEmpty(imagePath)) {
                        // With needsCrop set, the rotated photo is saved to a fresh path and
                        // delivered at once. Otherwise it overwrites the camera file and goes to
                        // the crop screen.
                        if (needsCrop) {
                            String path = ImagePathUtil.newImagePath(app);
                            BitmapUtils.saveBmpToSdcard(app, bitmap, new File(path), false);
                            LogUtil.info("bitmaputils", path + " tack pic->" + new File(path).length());
                            deliverPath(path);
                        } else {
                            long startTime = System.currentTimeMillis();
                            BitmapUtils.saveBmpToSdcard(app, bitmap, new File(imagePath), false);
                            long endTime = System.currentTimeMillis();

                            LogUtil.debug("simonwLog", "----------BitmapUtils.saveBmpToSdcard()运行时间：" + String.valueOf(endTime - startTime) + "ms");

                            startCrop(getHost(), imagePath);
                        }
                    }
                    break;
                case GALLERY_REQUEST:
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Pre-KitKat flow: the returned content Uri is resolved to a file path by
                    // reading the MediaStore DATA column of its first row.
                    Cursor cursor = getHost().getActivity().managedQuery(
                            data.getData(), proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                        if (TextUtils.isEmpty(imagePath)) {
                            AndroidUtils.showToast(app, AppResources.string.unfind_img_path);
                            break;
                        }
                        // GIFs always skip cropping. They are copied with FileUtil.copyFile to a
                        // new path that keeps the original suffix, e.g. /x/a.gif gives ".gif" from
                        // lastIndexOf("."). With needsCrop set, other images are copied and
                        // delivered the same way.
                        if (needsCrop || imagePath.endsWith(".gif")) {
                            String path;
                            if (imagePath.endsWith(".gif")) {
                                path = ImagePathUtil.newImagePathWithSuffix(app, imagePath.substring(imagePath.lastIndexOf("."), imagePath.length()));
                            } else {
                                path = ImagePathUtil.newImagePath(app);
                            }
                            FileUtil.copyFile(imagePath, path);
                            LogUtil.info("bitmaputils", path + " local pic->" + new File(path).length());
                            deliverPath(path);
                        } else {
                            startCrop(getHost(), imagePath);
                        }
                    }
                    break;
                case KITKAT_PICK_REQUEST:
                    // UriManager turns the picked Uri into a file path. An empty result shows the
                    // unfind_img_path toast and delivers nothing.
                    imagePath = new UriManager().getPath(app, data.getData());
                    if (!TextUtils.isEmpty(imagePath)) {
                        String path;
                        if (needsCrop || imagePath.endsWith(".gif")) {
                            if (imagePath.endsWith(".gif")) {
                                path = ImagePathUtil.newImagePathWithSuffix(app, imagePath.substring(imagePath.lastIndexOf("."), imagePath.length()));
                            } else {
                                path = ImagePathUtil.newImagePath(app);
                            }
                            FileUtil.copyFile(imagePath, path);
                            deliverPath(path);
                        } else {
                            startCrop(getHost(), imagePath);
                        }
                    } else {
                        AndroidUtils.showToast(app, AppResources.string.unfind_img_path);
                    }
                    break;
                // Handled exactly like KITKAT_PICK_REQUEST, except that the returned Uri is logged
                // first.
                case M_PICK_REQUEST:
                    LogUtil.warn("GET_M_LOCAL_PHOTO_RESULT", data.getData().toString());
                    imagePath = new UriManager().getPath(app, data.getData());
                    if (!TextUtils.isEmpty(imagePath)) {
                        String path;
                        if (needsCrop || imagePath.endsWith(".gif")) {
                            if (imagePath.endsWith(".gif")) {
                                path = ImagePathUtil.newImagePathWithSuffix(app, imagePath.substring(imagePath.lastIndexOf("."), imagePath.length()));
                            } else {
                                path = ImagePathUtil.newImagePath(app);
                            }
                            FileUtil.copyFile(imagePath, path);
                            deliverPath(path);
                        } else {
                            startCrop(getHost(), imagePath);
                        }
                    } else {
                        AndroidUtils.showToast(app, AppResources.string.unfind_img_path);
                    }
                    break;
                // CropImage returns the cropped file path under the "data" extra; that path
                // becomes imagePath and is delivered.
                case CROP_REQUEST:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        imagePath = extras.getString("data");
                        deliverPath(imagePath);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing after release or when no callback was given.
     */
    private void deliverPath(String path) {
        if (callback != null) {
            callback.onPathResult(path);
        }
    }

    /**
     * Needs imagePath to be set, which the constructor guarantees. The file is created empty if
     * missing, so a file Uri can point at it for the camera to fill. Exceptions from starting the
     * activity are printed, not thrown; only the IOException from createNewFile reaches the
     * caller.
     */
    public static void openCamera(BaseView host) throws IOException {
        File file = new File(imagePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        Uri imageUri = Uri.fromFile(file);
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // start default camera
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            host.startActivityForResult(intent, CAPTURE_REQUEST, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses external storage unless its state is MEDIA_REMOVED, creating DCIM/Camera if needed. The
     * file is named by the current time in milliseconds, e.g. 123456789 gives
     * .../DCIM/Camera/123456789.png. Without external storage, the fixed name paizhao.png under
     * the data directory is reused for every capture.
     */
    private String createImagePath() {
        String status = Environment.getExternalStorageState();
        String path = "";
        if (!status.equals(Environment.MEDIA_REMOVED)) {
            // has sdcard
            LogUtil.info("img", "sdcard");
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/DCIM/Camera/";
            if (!new File(path).exists()) {
                new File(path).mkdirs();
            }
            path = path + Calendar.getInstance().getTime().getTime() + ".png";

        } else {
            LogUtil.info("img", "removed");
            path = Environment.getDataDirectory().getAbsolutePath()
                    + "/paizhao.png";
        }
        return path;
    }

    /**
     * Returns without doing anything unless external storage is MEDIA_MOUNTED. The intent is the
     * same on all versions and only the request code differs: API 23 and later use M_PICK_REQUEST,
     * API 19 to 22 use KITKAT_PICK_REQUEST, and older versions use GALLERY_REQUEST. The code
     * chosen selects how onActivityResult resolves the Uri.
     */
    public static void openGallery(BaseView host) {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED))
            return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            host.startActivityForResult(intent, M_PICK_REQUEST, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            host.startActivityForResult(intent, KITKAT_PICK_REQUEST, null);
        } else {
            host.startActivityForResult(intent, GALLERY_REQUEST, null);
        }
    }

    /**
     * Compresses first so an oversized file is downsampled before CropImage opens it, and stores
     * that path in the static imagePath. The circle crop with equal aspect extras of 200 and 200
     * gives a square selection, and the result returns as CROP_REQUEST.
     */
    public static void startCrop(BaseView host, String imagePath) {
        ImagePicker.imagePath = compressImage(imagePath);
        Intent intent = new Intent(host.getActivity(), CropImage.class);
        Bundle extras = new Bundle();
        extras.putString("circleCrop", "true");
        extras.putInt("aspectX", 200);
        extras.putInt("aspectY", 200);
        extras.putString("path", ImagePicker.imagePath);
        intent.putExtras(extras);
        host.startActivityForResult(intent, CROP_REQUEST, null);
    }

    /**
     * Returns path unchanged when the file is at most maxFileSize bytes; a missing file has length
     * 0 and is also returned unchanged. Above the limit, ratio = length / maxFileSize (a 3 MiB
     * file gives 3.0) is passed to decodeSampledFile. The decoded bitmap is then written to a new
     * path, which is returned. A failed decode or a null input returns an empty string.
     */
    public static String compressImage(String path) {
        if (path == null) {
            return "";
        }

        long length = new File(path).length();
        LogUtil.debug("simonwLog", "----------------------length,before:" + String.valueOf(length));
        if (length > maxFileSize) {

            double ratio = (double) length / (double) maxFileSize;
            Bitmap orgBitmap = BitmapUtils.decodeSampledFile(path, ratio);
            if (orgBitmap == null) {
                return "";
            }
            AppContext app = AppContext.instance;
            path = ImagePathUtil.newImagePath(app);
            File croppedImageFile = new File(path);

            BitmapUtils.saveBmpToSdcard(app, orgBitmap, croppedImageFile, false);
            LogUtil.debug("simonwLog", "----------------------length,after:" + croppedImageFile.length());
            // Recycled after the save, since the bitmap is not used again.
            orgBitmap.recycle();
        }
        return path;
    }

    public BaseView getHost() {
        return host;
    }

    /**
     * Offers take photo, local album and cancel. Choosing cancel, index 2, matches no case and
     * only closes the dialog.
     */
    public void showPickDialog() {
        new AlertDialog.Builder(getHost().getActivity())
                .setItems(
                        new String[]{getStringById(AppResources.string.take_pic),
                                getStringById(AppResources.string.local_album), getStringById(AppResources.string.cancel)},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                switch (which) {
                                    case 0:
                                        // The camera path needs two grants, requested one after
                                        // the other: request 18 first, then 17 inside its
                                        // onGranted. A denial at either step does nothing.
                                        PermissionUtil
                                                .requestPermission(
                                                        getHost()
                                                                .getActivity(),
                                                        18,
                                                        new PermissionCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                PermissionUtil
                                                                        .requestPermission(
                                                                                getHost()
                                                                                        .getActivity(),
                                                                                17,
                                                                                new PermissionCallback() {
                                                                                    @Override
                                                                                    public void onGranted() {
                                                                                        try {
                                                                                            // A fresh path for each capture, so a new photo on
                                                                                            // external storage does not overwrite the previous
                                                                                            // one.
                                                                                            imagePath = createImagePath();
                                                                                            openCamera(getHost());
                                                                                        } catch (IOException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onDenied() {
                                                                                    }
                                                                                });
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                            }
                                                        });
                                        break;
                                    case 1:
                                        // The album needs only request 17 before the gallery
                                        // opens; a denial does nothing.
                                        PermissionUtil
                                                .requestPermission(
                                                        getHost()
                                                                .getActivity(),
                                                        17,
                                                        new PermissionCallback() {
                                                            @Override
                                                            public void onGranted() {
                                                                openGallery(getHost());
                                                            }

                                                            @Override
                                                            public void onDenied() {
                                                            }
                                                        });
                                        break;
                                }
                            }
                        }).show();
    }

    /**
     * Returns the static value, so it may reflect another picker's latest step.
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * When true, camera and gallery images are delivered without the crop screen; when false, they
     * go through startCrop. GIFs skip cropping either way.
     */
    public void setNeedsCrop(boolean needsCrop) {
        this.needsCrop = needsCrop;
    }

    public static String getStringById(int resId) {
        return AppContext.instance.getString(resId);
    }

    public void setSaveCopy(boolean saveCopy) {
        this.saveCopy = saveCopy;
    }

    /**
     * Call this when the host goes away so the picker stops holding it; the callback then receives
     * no further paths.
     */
    public void release() {
        host = null;
        this.callback = null;
    }

    /**
     * Receives the final file path from every flow, after a copy or after cropping.
     */
    public interface PathCallback {
        public void onPathResult(String path);

        public String getPath();
    }

}
