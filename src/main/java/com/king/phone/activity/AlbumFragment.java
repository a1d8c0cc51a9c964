/*
 * Lets the user pick images from every scanned album folder in a single grid, keeping the picks in
 * the shared static SelectedImages store and capping them at maxCount. initialize registers a
 * refresh broadcast receiver, then initViews scans folders and builds the grid and buttons, then
 * setupListeners wires selection toggling; the listeners need the adapter and OK button that
 * initViews creates, so that order must hold. Each toggle updates the "(selected/max)" text on the
 * OK button, and getPageName enables or greys out the preview and OK buttons. OK posts a
 * completion event and closes, cancel clears the store and closes, and back opens the folder
 * screen.
 */
package com.king.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.pc.ioc.event.EventBus;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.king.phone.adapter.ImageGridAdapter;
import com.king.phone.util.ImageFolder;
import com.king.phone.util.ImageItem;
import com.king.phone.util.ImageScanner;
import com.king.phone.util.SelectImageEvent;
import com.king.phone.util.SelectedImages;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseLuckyFragment {

    private GridView gridView;
    private ImageGridAdapter adapter;
    private ImageScanner imageScanner;
    /**
     * Static, so other classes can read it; it is replaced by a fresh scan each time initViews
     * runs.
     */
    public static List<ImageFolder> albumFolders = null;
    private ArrayList<ImageItem> images;
    private Button okButton, cancelButton, previewButton;
    private View backView;
    private Intent intent;

    /**
     * Read once when the fragment is created, so a later change to the limit in SelectedImages is
     * not seen here.
     */
    private int maxCount = SelectedImages.getMaxCount();
    /**
     * Static and decoded again on every initialize, replacing the previous bitmap.
     */
    public static Bitmap placeholderBitmap;
    private TextView emptyText;
    private Context context;
    private Class<?> targetClass;

    @Override
    public int contentViewRes() {
        return R.layout.plugin_camera_album;
    }

    @Override
    public void findViews() {

    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Any broadcast with this action only redraws the grid; the receiver is unregistered and
        // dropped in onDestroy.
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        getActivity().registerReceiver(receiver, intentFilter);

        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
        initViews();
        setupListeners();
        getPageName();
    }

    /**
     * Handles selection events on the main thread: completion closes this screen, and a delete
     * elsewhere refreshes the count text and checkmarks; any exception from that refresh is
     * swallowed so the handler never throws.
     */
    public void onEventMainThread(SelectImageEvent event) {
        switch (event.getAction()) {
            case SELECT_IMAGE_COMPLETE:
                finish();
                break;
            case SELECT_IMAGE_DELETE:
                try {
                    updateOkText();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(receiver);
        receiver = null;
    }

    private void initViews() {

        long start = System.currentTimeMillis();

        imageScanner = ImageScanner.getInstance();
        imageScanner.init(getActivity().getApplicationContext());
        albumFolders = imageScanner.scanFolders(false);
        images = new ArrayList<>();
        // Flattens the folders in order, so grid positions index into this combined list; an image
        // listed in two folders appears twice.
        for (int i = 0; i < albumFolders.size(); i++) {
            images.addAll(albumFolders.get(i).imageList);
        }

        backView = findView(R.id.back);
        cancelButton = findView(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener());
        backView.setOnClickListener(new BackClickListener());

        previewButton = findView(R.id.preview);
        previewButton.setOnClickListener(new PreviewClickListener());
        // Kept so BackClickListener can retarget this same intent, carrying its extras to the
        // folder screen.
        intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();

        gridView = findView(R.id.myGrid);
        // The adapter receives the shared selection list itself, so its checkmarks follow whatever
        // SelectedImages holds.
        adapter = new ImageGridAdapter(getActivity(), images, SelectedImages.selectedItems);
        gridView.setAdapter(adapter);

        emptyText = findView(R.id.myText);

        // The grid shows emptyText in its place when no images were found.
        gridView.setEmptyView(emptyText);
        okButton = findView(R.id.ok_button);
        okButton.setText(getString(R.string.finish) + "(" + SelectedImages.getSelectedCount() + "/" + maxCount + ")");
    }

    private void setupListeners() {
        // 添加选择图片监听
        adapter.setOnItemCheckListener(new ImageGridAdapter.OnItemCheckListener() {

            @Override
            public void onItemChecked(ToggleButton toggleButton, int position, boolean isChecked, ImageView checkmark) {

                // At the cap, the tapped toggle is forced off whatever its new state. Unselecting
                // is still allowed: with maxCount 9 and 9 picked, tapping a picked image removes
                // it (count 8), while tapping an unpicked one leaves 9 and shows the limit toast.
                if (SelectedImages.getSelectedCount() >= maxCount) {

                    // 如果选择的图片超过规定的数量,就取消CheckBox的选择
                    toggleButton.setChecked(false);
                    checkmark.setVisibility(View.GONE);
                    if (!unselectImage(images.get(position))) {
                        // 提示到大maxcount张
                        SelectedImages.getMaxCount();
                        toast(R.string.more_add_image);
                    }

                } else {

                    // Below the cap, the new toggle state decides whether the image is added to or
                    // removed from the shared store.
                    if (isChecked) {
                        checkmark.setVisibility(View.VISIBLE);
                        SelectedImages.addSelected(images.get(position));
                        okButton.setText(getString(R.string.finish) + "(" + SelectedImages.getSelectedCount() + "/" + maxCount + ")");

                    } else {
                        SelectedImages.removeSelected(images.get(position));
                        checkmark.setVisibility(View.GONE);
                        updateOkText();
                    }
                    getPageName();
                }

            }
        });

        okButton.setOnClickListener(new OkClickListener());
    }

    /**
     * Returns true only if the image was selected and has now been removed, with the OK text
     * updated to match.
     */
    private boolean unselectImage(ImageItem image) {

        if (SelectedImages.selectedItems.contains(image)) {
            SelectedImages.removeSelected(image);
            updateOkText();
            return true;
        }
        return false;
    }

    private class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The completion event also reaches the other screens listening for it (this
            // fragment's handler and the folder screen), so the whole picking flow closes
            // together.
            SelectImageEvent.post(SelectImageEvent.SelectImageAction.SELECT_IMAGE_COMPLETE);
            finish();
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The selection is emptied before the clear event is posted, so listeners already see
            // zero selected items.
            SelectedImages.clearSelected();
            SelectImageEvent.post(SelectImageEvent.SelectImageAction.SELECT_IMAGE_CLEAR);
            finish();
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            intent.setClass(getActivity(), ImageFileActivity.class);

            startActivity(intent);
        }
    }

    private class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (SelectedImages.getSelectedCount() > 0) {
                // Preview opens only when something is selected and begins at the first selected
                // image.
                SelectedImages.startPreview(getActivity(), 0);
            }
        }
    }

    //预览和取消时，样式区别
    public void getPageName() {

        // Both branches refresh the count text; with one or more selected the buttons are enabled
        // in white, and with none they are unclickable and greyed.
        if (SelectedImages.getSelectedCount() > 0) {
            updateOkText();
            previewButton.setPressed(true);
            okButton.setPressed(true);
            previewButton.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);

        } else {
            updateOkText();
            //按下去什么样，弹起来什么样
            previewButton.setPressed(false);
            previewButton.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    /**
     * Builds the same "finish(n/max)" label used in initViews, e.g. "finish(3/9)" with 3 picked
     * and a cap of 9.
     */
    private void updateOkText() {
        okButton.setText(getString(R.string.finish) + "(" + SelectedImages.getSelectedCount() + "/" + maxCount + ")");
    }
}
