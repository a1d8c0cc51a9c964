/*
 * Shows a live camera preview drawn through GPUImage onto a square GLSurfaceView, takes a photo,
 * and passes it on to the filter screen for the item type given in the launching intent.
 * CameraController holds the one open Camera: onResume opens it and starts the preview, onPause
 * releases it, and the capture button reads it to focus and shoot. The JPEG from the camera is
 * written to a media file and rotated if needed. PhotoUtils.saveSquareThumbnail then saves it, its
 * result goes into sourceUri, and MeituFilterActivity is started with the same type extra. The
 * screen closes itself when a PUBLISH_THINGS event arrives.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.util.PhotoUtils;
import com.common.util.LogUtil;
import com.common.util.bitmap.BitmapUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.utils.camera.CameraHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class TakePictureActivity extends BaseCameraActivity implements View.OnClickListener {
    private static final String TAG = "TakePictureActivity";
    private GLSurfaceView surfaceView;
    private View captureButton;
    private GPUImage gpuImage;
    private ImageButton switchCameraButton;
    private CameraHelper cameraHelper;
    public static final String EXTRA_TYPE_NAME = "KEY_TYPE_NAME";
    private String typeName;
    private boolean showedTakePicDialog;

    private CameraController cameraController;
    private TextView tintTextView;

    /**
     * Sends the type id, the name and the whole MThingType as extras. The name feeds refreshText,
     * and the serialized object is later forwarded to MeituFilterActivity. With a null thing the
     * activity still starts, but with no extras.
     */
    public static void start(Context c, MThingType thing) {
        Intent i = new Intent(c, TakePictureActivity.class);
        if (thing != null) {
            i.putExtra("KEY_TYPE_ID", thing.getId());
            i.putExtra(EXTRA_TYPE_NAME, thing.getName());
            i.putExtra("KEY_TYPE_THING", thing);
        }
        c.startActivity(i);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.showBackButton();
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_take_picture_layout;
    }

    @Override
    public void findViews() {
        surfaceView = findView(R.id.glsurfaceView);
        captureButton = findView(R.id.button_capture);
        switchCameraButton = findView(R.id.img_switch_camera);
        tintTextView = findView(R.id.tint_tv);
        // Sets the preview's height to the screen width, which gives a square preview area;
        // pickSize uses the same width as its target height.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.height = AppContext.screenWidth;
    }


    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // startPreview needs gpuImage and cameraHelper to be set here. It hands the opened camera
        // to gpuImage.setUpCamera and asks cameraHelper for the orientation and facing.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(surfaceView);
        cameraHelper = new CameraHelper(this);
        cameraController = new CameraController();
        captureButton.setOnClickListener(this);
        refreshText();
    }


    public void refreshText() {
        // Reads the type name from the launch intent on each call and builds both the hint text
        // and the toolbar title around it.
        typeName = getIntent().getStringExtra(EXTRA_TYPE_NAME);
        tintTextView.setText("拍下" + typeName + "的场景，就能看到24小时内附近也在" + typeName + "的人");
        setTitle("拍下我正在" + typeName + "的照片");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_capture:
                // Capture goes ahead only while a camera is open; cameraId is null after
                // releaseCamera or after a failed open.
                if (cameraController != null && cameraController.cameraId != null) {
                    try {
                        // With continuous focus, which startPreview sets when it is supported, the
                        // shot is taken at once. Otherwise an autofocus pass runs first, and the
                        // picture is taken whatever focus result is reported. Any camera exception
                        // here is only printed.
                        if (cameraController.cameraId.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            takePicture();
                        } else {
                            cameraController.cameraId.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean b, Camera camera) {//自动聚焦
                                    takePicture();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void takePicture() {//拍照
        // Only the third, JPEG callback is passed, so pictureCallback receives compressed JPEG
        // bytes and the shutter and raw stages are skipped.
        cameraController.cameraId.setDisplayOrientation(90);
        cameraController.cameraId.takePicture(null, null, pictureCallback);
    }

    /**
     * Runs once per capture. It writes the bytes to a new file, asks BitmapUtils for the rotation
     * degree of that file, decodes it, and rotates it when the degree is nonzero. It then stores
     * the saveSquareThumbnail result in sourceUri and opens the filter screen.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = PhotoUtils.createMediaFile(1);
            // A null file means no media file could be made; the shot is dropped and the user
            // stays on this screen.
            if (pictureFile == null) {
                LogUtil.d(TAG, "Error creating media file, check storage permissions: ");
                return;
            }

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
                // The stream is closed before this read, so the whole image is on disk when its
                // degree is read.
                int degree = BitmapUtils.getRotateDegree(pictureFile.getAbsolutePath(), 0);
                LogUtil.d(mVolleyTag, "degree=" + degree);
                // Both branches do the same save and navigation; a degree of 0 only skips
                // rotateBitmap, while for example 90 turns the decoded bitmap by 90 before it is
                // saved.
                if (degree == 0) {//无需旋转
                    Bitmap mBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                    sourceUri = PhotoUtils.saveSquareThumbnail(TakePictureActivity.this, mBitmap);
                    MeituFilterActivity.start(TakePictureActivity.this, (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
                } else {//旋转一定角度
                    Bitmap mBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                    Bitmap bitmap = BitmapUtils.rotateBitmap(mBitmap, degree);
                    sourceUri = PhotoUtils.saveSquareThumbnail(TakePictureActivity.this, bitmap);
                    MeituFilterActivity.start(TakePictureActivity.this, (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
                }
            } catch (FileNotFoundException e) {
                LogUtil.d(TAG, "File not found");
            } catch (IOException e) {
                LogUtil.d(TAG, "Error accessing file");
            } catch (OutOfMemoryError e) {
                // Decoding a full-size photo can run out of memory. The error is caught and
                // logged, and no navigation happens.
                LogUtil.d(TAG, "OutOfMemoryError");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        cameraController.resume();
        // The flag is written before the dialog is shown, so FirstTakePicDialog appears only on a
        // resume where the flag is still unset; commit writes it synchronously.
        showedTakePicDialog = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("has_showed_take_pic_dialog", false);
        if (!showedTakePicDialog) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("has_showed_take_pic_dialog", true).commit();
            FirstTakePicDialog.showDialog(getFragmentManager());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause, so no Camera is held while this screen is
        // paused.
        cameraController.pause();
        super.onPause();
    }

    /**
     * Holds the open Camera in cameraId, which is null whenever released, plus the index of the
     * camera in use; all opening and releasing goes through here.
     */
    private class CameraController {
        private int cameraIndex = 0;
        private Camera cameraId;

        public void resume() {
            startPreview(cameraIndex);
        }

        public void pause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through the cameras: with two cameras, index 0 becomes 1 and 1 wraps back to
            // 0. The old camera is released first because only one is held at a time.
            cameraIndex = (cameraIndex + 1) % cameraHelper.getCameraCount();
            startPreview(cameraIndex);
        }

        /**
         * On a null camera or any setup exception, the activity finishes and shows a toast about
         * camera permission. Orientation and facing are read for the field this.cameraIndex, which
         * both callers also pass as the argument.
         */
        private void startPreview(int cameraIndex) {
            cameraId = openCamera(cameraIndex);
            if (cameraId == null) {
                finish();
                toast("摄像头权限未开启");
            } else {
                try {
                    Camera.Parameters params = cameraId.getParameters();
                    //如果支持连续聚焦模式
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//设置为连续聚焦
                    }
                    // Picture and preview sizes are chosen separately from their own supported
                    // lists, so they can differ. An empty list throws here, which the catch below
                    // turns into finishing the screen.
                    Camera.Size pictureSize = pickSize(params.getSupportedPictureSizes());
                    Camera.Size previewSize = pickSize(params.getSupportedPreviewSizes());
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                    params.setPreviewSize(previewSize.width, previewSize.height);
                    // Sets a 90 degree rotation for the JPEG output; pictureCallback later applies
                    // whatever degree it reads back from the saved file.
                    params.setRotation(90);
                    cameraId.setParameters(params);
                    int orientation = cameraHelper.getDisplayOrientation(TakePictureActivity.this, this.cameraIndex);
                    boolean flipHorizontal;
                    CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                    cameraHelper.getCameraInfo(this.cameraIndex, cameraInfo);
                    // Front-facing cameras are mirrored horizontally in the GPUImage preview.
                    flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    gpuImage.setUpCamera(cameraId, orientation, flipHorizontal, false);
                } catch (Exception e) {
                    finish();
                    toast("摄像头权限未开启");
                }
            }
        }

        /**
         * Wraps cameraHelper.openCamera so that any exception becomes a null return, which
         * startPreview treats as a failure.
         */
        private Camera openCamera(int cameraIndex) {
            Camera camera = null;
            try {
                camera = cameraHelper.openCamera(cameraIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        private void releaseCamera() {
            if (cameraId != null) {
                try {
                    cameraId.stopPreview();
                    // The preview callback is cleared before release. A RuntimeException during
                    // this teardown is ignored.
                    cameraId.setPreviewCallback(null);
                    cameraId.release();
                    cameraId = null;
                } catch (RuntimeException e) {
                }
            }
        }

        /**
         * Same value as the preview height set in findViews, so sizes are chosen against the side
         * of the square preview.
         */
        private int targetHeight = AppContext.screenWidth;

        // Picks the smallest size whose height is at least targetHeight
        private Camera.Size pickSize(List<Camera.Size> sizes) {
            // ret starts at the first entry and moves only to a size whose height reaches
            // targetHeight, then only to a smaller such size; if no height reaches the target, the
            // first entry is returned. Example with target 1080 and heights 720, 1200, 1080: 720
            // is kept at first, 1200 replaces it as the first to reach 1080, then 1080 replaces
            // 1200 as smaller, giving 1080.
            Camera.Size ret = sizes.get(0);
            Camera.Size min = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (size.height < min.height) {
                    min = size;
                }
                if (size.height >= targetHeight &&
                        ret.height < targetHeight ||
                        ret.height >= targetHeight &&
                                ((ret.height > size.height &&
                                        size.height >= targetHeight))) {
                    ret = size;
                }
            }
            return ret != min ? ret : min;
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        super.onEventMainThread(event);
        // A PUBLISH_THINGS event closes this screen, so the user does not return to the camera
        // once a publish finishes.
        switch (event.getEventBusType()) {
            case PUBLISH_THINGS:
                finish();
                break;
        }
    }
}
