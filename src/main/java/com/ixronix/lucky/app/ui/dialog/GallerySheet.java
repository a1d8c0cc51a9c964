/*
 * Bottom sheet offering two actions for an image: the first copies the image file into the shared
 * pictures directory, the second just closes the sheet. setImagePath supplies the source, and
 * setupViews registers the sheet as its own item listener. processImage does the copy on a
 * background AsyncTask and reports the saved path in a toast.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.DigestUtils;
import com.common.util.FileUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.dialog.base.BottomSheet;

import java.io.File;

public class GallerySheet extends com.ixronix.lucky.app.ui.dialog.base.BottomSheet implements BottomSheet.OnItemClickListener {
    private String imagePath;

    public GallerySheet(Context context) {
        super(context);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_thing_types_header;
    }

    @Override
    protected int[] getItemIds() {
        return new int[] { R.id.tv_footer, R.id.tag_input };
    }

    @Override
    protected void setupViews() {
        setItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0: {
                // With no imagePath set, this action only dismisses the sheet; a copy that was
                // started keeps running after the dismiss.
                if (imagePath != null) {
                    processImage();
                }
                dismiss();
                break;
            }
            case 1: {
                dismiss();
                break;
            }
        }
    }

    private void processImage() {
        // Without mounted external storage it shows a toast and returns without starting the task.
        if (!FileUtil.isExternalStorageMounted()) {
            AndroidUtils.showToast(getContext(), R.string.gps_hint);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String path = null;
                try {
                    File sImage = DefaultImages.getImageFile(imagePath);
                    if (sImage != null && sImage.exists() ) {
                        // The target name is a digest of the source path, so saving the same path
                        // twice yields the same file name; any exception is printed and leaves
                        // path null.
                        path = FileUtil.copyToPicturesDirectory(sImage, DigestUtils.digest(imagePath));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return path;
            }

            @Override
            protected void onPostExecute(String imagePath) {
                // Uses the application context because the sheet is dismissed right after the task
                // starts; a null path, from a missing file or a failed copy, shows nothing.
                if (imagePath != null) {
                    String msg = AppContext.instance.getString(R.string.only_min_ago) + imagePath;
                    AndroidUtils.showLongToast(AppContext.instance, msg);
                }
            }

        }.execute();

    }
}
