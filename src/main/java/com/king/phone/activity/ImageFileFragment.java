/*
 * Shows a grid of album folders from FolderAdapter with a "photo" title. Cancel empties the shared
 * selection and closes; a SELECT_IMAGE_COMPLETE event also closes it. onBackKey closes on the back
 * key and returns true for every key, reporting each one as handled.
 */
package com.king.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.king.phone.adapter.FolderAdapter;
import com.king.phone.util.SelectImageEvent;
import com.king.phone.util.SelectedImages;

public class ImageFileFragment extends BaseLuckyFragment {

    private FolderAdapter fileAdapter;
    private static Class<? extends Activity> targetClass;
    private Button cancelButton;
    private Context context;

    @Override
    public int contentViewRes() {
        return R.layout.plugin_camera_image_file;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initialize(@Nullable Bundle savedInstance) {

        context = getActivity();
        cancelButton = findView(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener());

        GridView gridView = findView(R.id.fileGridView);

        TextView headerTitle = findView(R.id.headerTitle);
        headerTitle.setText(R.string.photo);

        fileAdapter = new FolderAdapter(getActivity());
        gridView.setAdapter(fileAdapter);

    }

    public void onEventMainThread(SelectImageEvent event) {
        switch (event.getAction()) {
            case SELECT_IMAGE_COMPLETE:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The selection is cleared before closing, so the picked images do not carry over to
            // the next picking session.
            SelectedImages.clearSelected();
            finish();
        }
    }
}
