/*
 * Lets the user pick one of a fixed set of filters for the picture at BaseCameraActivity.albumUri,
 * tune its strength, and pass the result on. loadImages reads the full bitmap on a pool thread,
 * builds one filtered thumbnail per entry of FILTER_TYPES, and posts events that onEventMainThread
 * turns into showing the original and building the horizontal list. Picking an item or releasing
 * the seek bar runs a FilterTask, which filters a fresh copy of originBitmap with the current
 * filterType and intensity and shows it. The toolbar's next item saves what the ImageView draws
 * and either opens AddWordsActivity or finishes and posts the saved path in an event.
 */
package com.ixronix.lucky.app.ui.feed;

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
import com.common.base.BaseView;
import com.common.util.PhotoUtils2;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.utils.CleanFileUtil;
import com.ixronix.lucky.utils.ThreadPoolManager;
import com.meitu.core.ImageEffect;

import java.io.IOException;
import java.io.Serializable;

public class MeituFilterActivity extends BaseCameraActivity {

    /**
     * Request code used only when start gets no MThingType.
     */
    public static final int REQUEST_CODE = 212;

    private ImageView           imageView;        // 滤镜图片
    private RecyclerView        recyclerView;     // 滤镜名称列表
    private SeekBar             seekBar;          // 强度调节条
    private RelativeLayout      seekBarLayout;
    private MeituFilterAdapter  adapter;          // 列表适配器

    private Bitmap originBitmap;       // 原图
    private Bitmap filteredBitmap;     // 滤镜效果图
    private Bitmap thumbBitmap;        // 原图的缩略图，用于计算滤镜缩略图
    /**
     * Slot i holds the thumbnail for FILTER_TYPES[i]; the adapter gets this same array, and
     * onDestroy recycles its contents.
     */
    private Bitmap[] thumbBitmaps;     // 22种滤镜效果的缩略图

    /**
     * Set from the seek bar as progress / 100 and reset to 1 whenever another filter is picked.
     */
    private float intensity = 1;       // 强度，0.0~1.0
    /**
     * Holds a value taken from FILTER_TYPES, not a list position; the initial 0 equals
     * FILTER_TYPES[0], the item first shown as selected.
     */
    private int filterType  = 0;       // 滤镜类型
    private int thumbSize;             // 缩略图尺寸
    private int screenSize;            // 屏幕尺寸
    /**
     * Starts at 0 to agree with the adapter constructor, which marks only item 0 as selected.
     */
    private int selectedPosition = 0;  // 当前选中的位置

    public MeituFilterActivity() {
        thumbBitmaps = new Bitmap[MeituFilterHelper.FILTER_COUNT];
    }

    /**
     * With an MThingType the type rides in the intent and no result is expected; with null the
     * screen opens for a result, and delayClick later finishes it and posts the path instead.
     */
    public static void start(BaseView baseView, MThingType mThingType) {
        Intent intent = new Intent(baseView.getActivity(), MeituFilterActivity.class);
        if (mThingType!=null){
            intent.putExtra("KEY_TYPE_THING",mThingType);
            baseView.startActivity(intent);
        }else{
            baseView.startActivityForResult(intent, REQUEST_CODE,null);
        }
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
        mToolbar.setTitle(R.string.edit_img);
        mToolbar.clearMenu();
        mToolbar.addMenuItem(null, R.drawable.ic_next_blue, mOnClickListener);
    }

    @Override
    public void findViews() {
        imageView = (ImageView) findView(R.id.image_iv);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        seekBar = (SeekBar) findView(R.id.SeekBar);
        seekBarLayout = (RelativeLayout) findView(R.id.SeekBar_rl);
    }

    @Override
    protected void delayClick(View v) {
        if(v == mToolbar.menuItemView) {

            // The drawing cache holds the pixels the ImageView currently renders, so the saved
            // picture is what the user sees, at the view's size, not filteredBitmap itself.
            Serializable stringExtra = getIntent().getSerializableExtra("KEY_TYPE_THING");
            imageView.setDrawingCacheEnabled(true);
            cacheBitmap(imageView.getDrawingCache());

            // Turning the cache off right after saving drops the captured bitmap instead of
            // keeping it with the view.
            imageView.setDrawingCacheEnabled(false);
            if (stringExtra instanceof MThingType){
                AddWordsActivity.start(this,(MThingType)getIntent().getSerializableExtra("KEY_TYPE_THING"));
            }else {
                // outputUri was just set by cacheBitmap; its path is read before finish and sent
                // as the event tag for whoever handles MEITU_TAKE_PHOTO.
                String path = outputUri.getPath();
                finish();
                LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.MEITU_TAKE_PHOTO);
                entity.setTag(path);
                entity.post();
            }
        }
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        setupSeekBar();
        loadImages();
    }

    public void setupSeekBar() {
        screenSize = AppContext.screenWidth;
        // Thumbnails are square with a side of a sixth of the screen width, e.g. 1080 px wide
        // gives 180 px.
        thumbSize = screenSize / 6;
        // Runs from setupSeekBar, which initialize calls before loadImages, so it precedes every
        // ImageEffect call on thumbnails or on the full picture.
        ImageEffect.a(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final float progress = seekBar.getProgress();
                // Progress is divided by 100, so 40 gives 0.4; work starts only when the touch is
                // released, not on every step of a drag.
                final float inten = progress / 100.0F;
                MeituFilterActivity.this.intensity = inten;
                FilterTask task = new FilterTask();
                task.execute();
            }
        });
    }

    /**
     * Loads the full image, then builds one filtered thumbnail per filter. Both events are posted
     * from the worker thread and handled on the main thread. An IO failure or a null bitmap
     * closes the progress dialog and the screen.
     */
    public void loadImages() {
        showProgress(R.string.dealing);
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 初始化
                    originBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), BaseCameraActivity.albumUri);
                    // Posting now lets the main thread show the unfiltered picture while the
                    // thumbnails are still being built and the progress dialog stays up.
                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.INIT_BIG_BITMAP_FINISH);

                    // 计算缩略图
                    thumbBitmap = ThumbnailUtils.extractThumbnail(originBitmap, thumbSize, thumbSize);
                    // The saved thumbnail file is kept in cropUri and deleted in onDestroy.
                    BaseCameraActivity.cropUri = PhotoUtils2.saveBitmapToFile(thumbBitmap);
                    // A mutable copy exists before any FilterTask runs, so a filtered bitmap is
                    // available from the start.
                    filteredBitmap = originBitmap.copy(originBitmap.getConfig(), true);

                    // 对缩略图应用滤镜特效
                    for (int i = 0; i < MeituFilterHelper.FILTER_COUNT; i++) {
                        // Each filter gets its own mutable copy so thumbBitmap stays unfiltered
                        // for the next one; every thumbnail uses full strength 1.
                        Bitmap one = thumbBitmap.copy(thumbBitmap.getConfig(), true);
                        ImageEffect.a(one, MeituFilterHelper.FILTER_TYPES[i], 1);
                        thumbBitmaps[i] = one;
                    }

                    // 处理完毕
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

    public void showOriginalBitmap() {
        imageView.setImageBitmap(originBitmap);
    }

    public void setupRecyclerView() {
        // The adapter shares thumbBitmaps by reference, which is why this runs only after
        // SMALL_BITMAP_PROCESS_FINISH, once every slot is filled.
        adapter = new MeituFilterAdapter(this, thumbBitmaps);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MeituFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 设置选中项
                if (selectedPosition != position) {
                    // Clearing the old flag before setting the new one keeps exactly one item
                    // marked.
                    setItemSelected(selectedPosition, View.GONE);
                    selectedPosition = position;
                    setItemSelected(selectedPosition, View.VISIBLE);
                    filterType = MeituFilterHelper.FILTER_TYPES[position];
                    // A new filter always starts at full strength, and the seek bar is moved to
                    // 100 to match.
                    intensity = 1.0f;
                    FilterTask task = new FilterTask();
                    task.execute();
                    seekBar.setProgress(100);
                    // Position 0 maps to filter value 0 and shows no seek bar; every other
                    // position shows it.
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

    public void showFilteredBitmap(LuckyEventBusEntity entity) {
        // 仅当事件对应当前强度时才显示
        if (((String) entity.getTag()).equals(String.valueOf(intensity))) {
            imageView.setImageBitmap(filteredBitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the location returned by PhotoUtils2 in outputUri, which delayClick reads right
     * after.
     */
    public void cacheBitmap(Bitmap bitmap){
        outputUri= PhotoUtils2.saveBitmapToFile(bitmap);
    }

    // 回收缩略图
    public void recycleThumbs() {
        // Null and already recycled slots are skipped, so this also copes with a load that failed
        // before every slot was filled.
        for (int i = 0; i < MeituFilterHelper.FILTER_COUNT; i++) {
            if (thumbBitmaps[i] != null && !thumbBitmaps[i].isRecycled()) {
                thumbBitmaps[i].recycle();
            }
        }
    }

    public void setItemSelected(int position, int visibility) {
        // Only VISIBLE counts as selected, so GONE and INVISIBLE both clear the flag;
        // onBindViewHolder reads it to show the item background.
        adapter.selected[position] = visibility == View.VISIBLE;
        adapter.c(position);
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity entity) {
        // loadImages posts INIT_BIG_BITMAP_FINISH before SMALL_BITMAP_PROCESS_FINISH, so the
        // original shows before the list is built and the dialog is closed.
        switch (entity.getEventBusType()) {
            case INIT_BIG_BITMAP_FINISH:
                showOriginalBitmap();
                break;
            case SMALL_BITMAP_PROCESS_FINISH:
                hideProgress();
                setupRecyclerView();
                break;
            case CHANGE_FILTER_PROCESS_FINISH:
                showFilteredBitmap(entity);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // 回收缩略图
        recycleThumbs();
        // The temporary picture and thumbnail files are removed after the thumbnails are recycled.
        CleanFileUtil.delete(albumUri);
        CleanFileUtil.delete(cropUri);
        super.onDestroy();
    }

    /**
     * Each run starts from a fresh copy of originBitmap, so filters and strengths never stack; it
     * reads filterType and intensity at the time it runs.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... v) {
            filteredBitmap = originBitmap.copy(originBitmap.getConfig(), true);
            ImageEffect.a(filteredBitmap, filterType, intensity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResult();
        }

        /**
         * Shows the result unconditionally, without the intensity check that showFilteredBitmap
         * applies to events.
         */
        protected void showResult() {
            super.onPostExecute(null);
            imageView.setImageBitmap(filteredBitmap);
        }
    }

}
