/*
 * Shows a grid of one folder's images and lets the user pick some of them, with the picks held in
 * the shared static SelectedImages state and capped at its max count. Checking or unchecking a
 * cell updates that state, and then updateButtonState refreshes the counter label and enables or
 * disables the finish and preview buttons. Finish, clear and delete each post or react to
 * SelectImageEvent actions, and a broadcast receiver redraws the grid on request. findViews must
 * run before initialize, because initialize uses the buttons and title view that findViews
 * assigns.
 */
package com.king.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.king.phone.adapter.ImageGridAdapter;
import com.king.phone.util.ImageItem;
import com.king.phone.util.SelectImageEvent;
import com.king.phone.util.SelectImageEvent.SelectImageAction;
import com.king.phone.util.SelectedImages;

import java.util.ArrayList;

public class ShowAllPhotoFragment extends BaseLuckyFragment {
    /**
     * Static, so whatever was put here before the fragment opens is what the grid shows; the
     * positions reported by the adapter index into this list.
     */
    public static ArrayList<ImageItem> selectedPhotos = new ArrayList<ImageItem>();
    /**
     * Redraws the grid each time the broadcast arrives; it is registered in initGridView and
     * unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };
    private Context  context;
    private Intent   intent;
    private GridView gridView;
    private ProgressBar progressBar;
    private ImageGridAdapter adapter;
    private Button   okButton;
    private Button   previewButton;
    private Button   backButton;
    private Button   cancelButton;
    private TextView titleView;

    @Override
    public void initialize(@Nullable final Bundle bundle) {
        this.context = getActivity();
        intent = getActivity().getIntent();
        // Requires a folderName extra in the launching intent, because length() is called on it
        // directly.
        String folderName = intent.getStringExtra("folderName");
        // Names longer than 8 characters keep their first 9 characters plus "...": "Screenshots"
        // (11) becomes "Screensho...", and a 9-character name such as "Downloads" becomes
        // "Downloads...".
        if (folderName.length() > 8) {
            folderName = folderName.substring(0, 9) + "...";
        }
        titleView.setText(folderName);
        cancelButton.setOnClickListener(new ClearClickListener());
        backButton.setOnClickListener(new BackClickListener(intent));
        previewButton.setOnClickListener(new PreviewClickListener());
        // initGridView must create the adapter before setupListeners attaches the check listener
        // to it; updateButtonState runs last so the label matches any selection already made.
        initGridView();
        setupListeners();
        updateButtonState();

    }

    @Override
    public int contentViewRes() {
        return R.layout.plugin_camera_show_all_photo;
    }

    @Override
    public void findViews() {
        // Only the header views are looked up here; the progress bar and grid are fetched in
        // initGridView.
        backButton = findView(R.id.showallphoto_back);
        cancelButton = findView(R.id.showallphoto_cancel);
        previewButton = findView(R.id.showallphoto_preview);
        okButton = findView(R.id.showallphoto_ok_button);
        titleView = findView(R.id.showallphoto_headtitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initGridView, which uses the same activity.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 初始化GridView，注册广播
     */
    private void initGridView() {
        // 注册广播，收到后刷新列表
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // The receiver is registered on the activity and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, filter);
        // The progress bar is hidden straight away, and this fragment never shows it again.
        progressBar = findView(R.id.showallphoto_progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = findView(R.id.showallphoto_myGrid);
        // The adapter receives both the displayed items and the shared selection list, so cells
        // can reflect picks made on other screens.
        adapter = new ImageGridAdapter(getActivity(), selectedPhotos, SelectedImages.selectedItems);
        gridView.setAdapter(adapter);
        okButton = findView(R.id.showallphoto_ok_button);
    }

    private void setupListeners() {
        adapter.setOnItemCheckListener(new ImageGridAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(ToggleButton toggleButton, int position, boolean isChecked,
                                      ImageView checkedImage) {
                // 选择图片的个数已达到最大值
                if (SelectedImages.getSelectedCount() >= SelectedImages.getMaxCount() && isChecked) {
                    // At the limit, a new check is undone: the toggle is reset and its mark
                    // hidden, and the selection stays as it was. For example, with a max of 9 and
                    // 9 already picked, a tenth tap reverts.
                    checkedImage.setVisibility(View.GONE);
                    toggleButton.setChecked(false);
                } else {
                    if (isChecked) {
                        checkedImage.setVisibility(View.VISIBLE);
                        // The position indexes selectedPhotos, the same list the adapter displays.
                        SelectedImages.addSelected(selectedPhotos.get(position));
                        // The label is the finish string followed by (count/max); with 3 of 9
                        // picked it ends in "(3/9)".
                        okButton.setText(getFinishText() + "(" + SelectedImages.getSelectedCount()
                                + "/" + SelectedImages.getMaxCount() + ")");
                    } else {
                        checkedImage.setVisibility(View.GONE);
                        SelectedImages.removeSelected(selectedPhotos.get(position));
                        okButton.setText(getFinishText() + "(" + SelectedImages.getSelectedCount()
                                + "/" + SelectedImages.getMaxCount() + ")");
                    }
                    // Recomputes the label and whether the buttons can be clicked from the updated
                    // count.
                    updateButtonState();

                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button disables itself first, so a second tap before finish() takes effect
                // cannot post the completion event again.
                okButton.setClickable(false);
                SelectImageEvent.post(SelectImageAction.SELECT_IMAGE_COMPLETE);
                finish();
            }
        });
    }

    private String getFinishText() {
        return getString(R.string.finish);
    }

    // 返回按钮的监听
    private class BackClickListener implements View.OnClickListener {
        Intent intent;

        public BackClickListener(Intent intent) {
            this.intent = intent;
        }

        // 返回按钮触发的操作
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 预览按钮的监听
     */
    private class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Preview opens only when something is selected, and it always starts at the first
            // selected image.
            if (SelectedImages.getSelectedCount() > 0) {
                SelectedImages.startPreview(getActivity(), 0);
            }
        }

    }

    /**
     * 清除按钮的监听
     */
    private class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Empties the shared selection before posting CLEAR, so anything that reacts to the
            // event sees an empty selection.
            SelectedImages.clearSelected();
            SelectImageEvent.post(SelectImageAction.SELECT_IMAGE_CLEAR);
            finish();
        }
    }

    /**
     * The label is rewritten in both branches. With a selection, both buttons are marked pressed,
     * made clickable and given white text; with none, they become unclickable and take the #E1E0DE
     * text colour.
     */
    public void updateButtonState() {
        if (SelectedImages.getSelectedCount() > 0) {
            okButton.setText(getFinishText() + "(" + SelectedImages.getSelectedCount() + "/"
                    + SelectedImages.getMaxCount() + ")");
            previewButton.setPressed(true);
            okButton.setPressed(true);
            previewButton.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText(getFinishText() + "(" + SelectedImages.getSelectedCount() + "/"
                    + SelectedImages.getMaxCount() + ")");
            previewButton.setPressed(false);
            previewButton.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    /**
     * Only SELECT_IMAGE_DELETE is handled: it refreshes the counter and redraws the grid from the
     * shared selection. Every other action is ignored here.
     */
    public void onEventMainThread(SelectImageEvent event) {
        switch (event.getAction()) {
            case SELECT_IMAGE_DELETE:
                try {
                    okButton.setText(getFinishText() + "(" + SelectedImages.getSelectedCount() + "/"
                            + SelectedImages.getMaxCount() + ")");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
        }
    }
}
