/*
 * A two-option sheet in which index 0 saves the image and index 1 cancels, matching the order of
 * getClickableIds. The sheet registers itself as its own click listener in setupViews, and saving
 * hands the load to a SaveBitmapTarget.
 */
package com.king.phone.bottomsheet;

import android.content.Context;

import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.FileUtil;
import com.ixronix.lucky.R;

public class SaveImageBottomSheet extends BaseBottomSheetDialog implements BaseBottomSheetDialog.OnItemClickListener {
    private String imagePath;

    public SaveImageBottomSheet(final Context context) {
        super(context);
    }

    public void setImagePath(final String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.gallery_bottom_sheet;
    }

    @Override
    protected void setupViews() {
        setListener(this);
    }

    @Override
    public void onItemClick(final int position) {
        // The case numbers are indices in getClickableIds, so reordering that array changes what
        // each button does.
        switch (position) {
            case 0:
                // With no image path set, save simply closes the sheet.
                if (imagePath != null) {
                    saveImage();
                }
                dismiss();
                break;
            case 1:
                dismiss();
                break;
        }
    }

    @Override
    protected int[] getClickableIds() {
        return new int[]{R.id.v_save, R.id.v_cancel};
    }

    private void saveImage() {
        // Without mounted external storage, it shows a toast and loads nothing.
        if (!FileUtil.isExternalStorageMounted()) {
            AndroidUtils.showToast(getContext(), R.string.invalidSD);
            return;
        }


        // Loading and saving continue through the target after onItemClick dismisses the sheet.
        DefaultImages.loadBitmap(getContext(),imagePath,new SaveBitmapTarget(this));
    }
}
