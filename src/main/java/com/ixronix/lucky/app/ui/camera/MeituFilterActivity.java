/*
 * Photo editing step of the camera flow: it loads the picture at the static sourceUri, shows it,
 * builds a small preview per MeituFilterHelper entry, and lets the user pick an entry and tune its
 * strength. Loading runs on a pool thread and reports back through LuckyEventBusEntity events.
 * onEventMainThread turns those events into UI steps: first it shows the full picture, then it
 * hides the progress and fills the filter list. Picking an entry, or releasing the seek bar,
 * starts a FilterTask. The task passes a fresh copy of the original, with the current code and
 * strength, to ImageEffect.a, then shows that copy. The next button saves the image view's drawing
 * into processedUri and opens AddWordsActivity.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.common.base.AppContext;
import com.common.util.PhotoUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.utils.ThreadPoolManager;
import com.meitu.core.ImageEffect;

import java.io.IOException;

public class MeituFilterActivity extends BaseCameraActivity {

    private ImageView imageView;
    private RecyclerView filterList;
    private SeekBar seekBar;

    /**
     * Each FilterTask starts from a new copy of originalBitmap, so a new pick or strength never
     * stacks on an earlier result.
     */
    private Bitmap originalBitmap;
    private Bitmap thumbBitmap;
    private Bitmap filteredBitmap;
    private int screenWidth;
    private int thumbSize;
    /**
     * filterStrength goes with filterId into each FilterTask; it is reset to 1.0 on every new pick
     * and replaced from the seek bar on release.
     */
    private float filterStrength = 1.0f;
    private int filterId = 0;
    /**
     * Starts at 0 to match the adapter, whose constructor marks entry 0 as selected.
     */
    private int selectedIndex = 0;
    private RelativeLayout seekBarLayout;
    private MeituFilterAdapter filterAdapter;
    /**
     * One slot per filter, filled in loadImageAsync and handed by reference to the adapter.
     */
    private Bitmap[] previewBitmaps = new Bitmap[MeituFilterHelper.FILTER_COUNT];

    public static void start(Context context, MThingType thingType) {
        Intent intent = new Intent(context, MeituFilterActivity.class);
        if (thingType != null) {
            intent.putExtra("KEY_TYPE_THING", thingType);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_pre_gray;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_meitu_filter_layout;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.setTitleText("编辑图片");
        mToolbar.resetStyle();
        mToolbar.setRightButton(null, R.drawable.ic_next_blue, mOnClickListener);
    }

    @Override
    public void findViews() {
        imageView = findView(R.id.image_iv);
        filterList = findView(R.id.recyclerView);
        seekBar = findView(R.id.SeekBar);
        seekBarLayout = findView(R.id.SeekBar_rl);
    }

    @Override
    protected void delayClick(View view) {
        // Only the toolbar's right text view triggers this. The saved file is the image view's
        // drawing cache, so it holds the picture as drawn on screen, at the view's size, rather
        // than filteredBitmap itself.
        if (view == mToolbar.rightText) {
            imageView.setDrawingCacheEnabled(true);
            saveResult(imageView.getDrawingCache());
            imageView.setDrawingCacheEnabled(false);
            // The MThingType is passed on unchanged; AddWordsActivity reads both its id and the
            // object from its own intent.
            AddWordsActivity.start(this, (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
        }
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        initSeekBar();
        loadImageAsync();
    }

    public void initSeekBar() {
        screenWidth = AppContext.screenWidth;
        // Previews are a sixth of the screen width, e.g. 1080 / 6 = 180 pixels; integer division
        // drops any remainder, so 1000 / 6 gives 166.
        thumbSize = screenWidth / 6;

        // This ImageEffect.a call with the activity comes before any other ImageEffect call in
        // this class.
        ImageEffect.a(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Filtering runs once per release rather than on each progress step; progressSize
                // is a float, so progress 45 gives 45 / 100 = 0.45 rather than 0.
                float progressSize = seekBar.getProgress();

                filterStrength = progressSize / 100;
                FilterTask filterTask = new FilterTask();
                filterTask.execute();
            }
        });
    }

    public void loadImageAsync() {
        showProgress("处理中");
        // Fields written on this pool thread are read on the main thread only after the matching
        // event arrives.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
                    // Posting right after the full picture loads lets the main thread show it
                    // while the previews are still being made.
                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.INIT_BIG_BITMAP_FINISH);

                    // extractThumbnail crops the center into a thumbSize square, and thumbUri
                    // keeps a saved copy of it in the shared static field.
                    thumbBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, thumbSize, thumbSize);
                    thumbUri = PhotoUtils.saveBitmapToFile(thumbBitmap);

                    filteredBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

                    for (int i = 0; i < MeituFilterHelper.FILTER_COUNT; i++) {
                        // Each preview gets its own mutable copy, so the shared thumbnail stays
                        // unchanged between codes; previews always use strength 1.0.
                        Bitmap bitmap = thumbBitmap.copy(thumbBitmap.getConfig(), true);
                        ImageEffect.a(bitmap, MeituFilterHelper.FILTER_CODES[i], 1.0f);
                        previewBitmaps[i] = bitmap;
                    }

                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.SMALL_BITMAP_PROCESS_FINISH);
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    // Without a picture there is nothing to filter: the progress closes with the
                    // screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            finish();
                        }
                    });
                }
            }
        });
    }

    public void showOriginal() {
        imageView.setImageBitmap(originalBitmap);
    }

    public void initFilterList() {
        filterAdapter = new MeituFilterAdapter(this, previewBitmaps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(filterAdapter);

        filterAdapter.setOnItemClickListener(new MeituFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the entry that is already selected does nothing, so the same pick never
                // starts a second task.
                if (selectedIndex != position) {
                    // The old row's flag is cleared before the index moves, so one row at a time
                    // shows the selected background.
                    setItemSelected(selectedIndex, View.GONE);
                    selectedIndex = position;
                    setItemSelected(selectedIndex, View.VISIBLE);

                    // The position indexes FILTER_CODES directly, so the list order must match the
                    // helper's arrays.
                    filterId = MeituFilterHelper.FILTER_CODES[position];
                    filterStrength = 1.0f;
                    FilterTask filterTask = new FilterTask();
                    filterTask.execute();

                    // The bar is reset to 100 to match strength 1.0; entry 0 hides the bar and its
                    // layout, and every other entry shows them.
                    seekBar.setProgress(100);
                    if (position == 0) {
                        seekBar.setVisibility(View.INVISIBLE);
                        seekBarLayout.setVisibility(View.INVISIBLE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                        seekBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void onFilterChanged(LuckyEventBusEntity entity) {
        // 只显示与当前强度对应的结果
        if (((String) entity.getTag()).equals(String.valueOf(filterStrength))) {
            imageView.setImageBitmap(filteredBitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void saveResult(Bitmap bitmap) {
        // processedUri is the static field that AddWordsActivity checks in initialize, so this
        // runs before that screen opens.
        processedUri = PhotoUtils.saveBitmapToFile(bitmap);
    }

    @Override
    protected void onDestroy() {
        // Only the preview bitmaps are recycled; the null and isRecycled checks skip slots a
        // failed load left empty.
        recycleBitmaps();
        super.onDestroy();
    }

    public void recycleBitmaps() {
        for (int i = 0; i < MeituFilterHelper.FILTER_COUNT; i++) {
            if (previewBitmaps[i] != null && !previewBitmaps[i].isRecycled()) {
                previewBitmaps[i].recycle();
            }
        }
    }

    public void setItemSelected(int position, int visibility) {
        // Writes straight into the adapter's public flag array and refreshes only that row.
        filterAdapter.selectedFlags[position] = visibility == View.VISIBLE;
        filterAdapter.notifyItemChanged(position);
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity eventBusEntity) {
        switch (eventBusEntity.getEventBusType()) {
            // AddWordsActivity posts PUBLISH_THINGS after publishing, so this screen closes along
            // with it.
            case PUBLISH_THINGS:
                finish();
                break;
            case INIT_BIG_BITMAP_FINISH:
                showOriginal();
                break;
            // The previews are complete only at this event, so the list is built now rather than
            // in initialize.
            case SMALL_BITMAP_PROCESS_FINISH:
                hideProgress();
                initFilterList();
                break;
            case CHANGE_FILTER_PROCESS_FINISH:
                onFilterChanged(eventBusEntity);
                break;
        }

    }

    /**
     * Each run replaces filteredBitmap on a background thread with a new copy of the original,
     * passed with the current filterId and filterStrength to ImageEffect.a. onPostExecute then
     * shows the copy on the main thread.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {

        public FilterTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            filteredBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            ImageEffect.a(filteredBitmap, filterId, filterStrength);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            imageView.setImageBitmap(filteredBitmap);
        }
    }
}
