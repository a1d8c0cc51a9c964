/*
 * Shows the chosen image in a square GPU-rendered preview above a horizontal strip of filter
 * thumbnails, and tapping a thumbnail applies that filter to the preview. initialize runs in a
 * fixed order: sizing and the filter list first, then the bitmap and thumbnail Uri, then the
 * adapter that needs both. The right toolbar button captures the filtered preview, saves it as
 * processedUri and opens AddWordsActivity with the same thing type. A PUBLISH_THINGS event closes
 * the screen.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.common.base.AppContext;
import com.common.util.PhotoUtils;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.thing.MThingType;
import com.ixronix.lucky.utils.camera.ImageFilterHelper;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterActivity extends BaseCameraActivity {

  private Bitmap originalBitmap;
  private Bitmap thumbnailBitmap;
  private RecyclerView filterRecyclerView;
  private GPUImageView gpuImageView;
  private LinearLayoutManager layoutManager;
  private ImageFilterAdapter filterAdapter;
  private ArrayList<ImageFilterHelper.FilterUnit> filterUnits;
  private int imageSize;
  private int itemSize;
  private GPUImageFilter currentFilter;
  private int selectedPosition = 0;
  private SeekBar seekBar;

  /**
   * The thing type is optional; when it is null no extra is added, and delayClick later passes
   * null on.
   */
  public static void start(Context context, MThingType thingType){
    Intent intent = new Intent(context, ImageFilterActivity.class);
    if(thingType!=null){
      intent.putExtra("KEY_TYPE_THING",thingType);
    }
    context.startActivity(intent);
  }

  protected boolean useEventBus() {
    return true;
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
    return R.layout.activity_image_filter_layout;
  }

  @Override
  protected void configToolBar() {
    super.configToolBar();
    mToolbar.setTitleText("编辑图片");
    mToolbar.showBackButton();
    mToolbar.setRightButton(null, R.drawable.ic_next_blue, mOnClickListener);
  }

  @Override
  public void findViews() {
    gpuImageView = findView(R.id.gpuimage);
    filterRecyclerView = findView(R.id.image_filter_recyclerview);
  }

  @Override
  protected void delayClick(View v) {
    // Only the right toolbar button is handled here.
    if(v == mToolbar.rightText){
      try {
        // capture waits for the rendered frame. If it is interrupted, processedUri is not updated
        // and the next screen is not opened.
        setThumbnail(gpuImageView.capture());
        AddWordsActivity.start(this, (MThingType) getIntent().getSerializableExtra("KEY_TYPE_THING"));
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void initialize(@Nullable Bundle savedInstanceState) {
    // initSizes must run first: loadBitmap needs itemSize, and setupFilterList needs filterUnits
    // and thumbUri.
    initSizes();
    loadBitmap();
    setupFilterList();
  }

  public void initSizes(){
    imageSize = AppContext.screenWidth;
    // Each thumbnail is a sixth of the screen width, so a 1080 px screen gives a 180 px square.
    itemSize = imageSize / 6;
    filterUnits = ImageFilterHelper.buildFilterList();
    gpuImageView.getLayoutParams().height = imageSize;
    // The division happens before the multiplication: 1080 / 5 = 216, and 216 * 1.5 = 324 px.
    filterRecyclerView.getLayoutParams().height = (int)(AppContext.screenWidth /5 * 1.5);
  }

  public void loadBitmap(){
    try {
      // The full bitmap is only used to make the thumbnail; the preview loads straight from the
      // Uri.
      originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
      gpuImageView.setImage(sourceUri);
      thumbnailBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, itemSize, itemSize);
      // thumbUri goes to the adapter so that every strip cell renders the small image rather than
      // the full one.
      thumbUri = PhotoUtils.saveSquareThumbnail(this, thumbnailBitmap);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (NullPointerException e){
      e.printStackTrace();
    }
  }

  public void setupFilterList(){
    filterAdapter = new ImageFilterAdapter(this, filterUnits);
    filterAdapter.setImageUri(thumbUri);
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    filterRecyclerView.setLayoutManager(layoutManager);
    filterRecyclerView.setAdapter(filterAdapter);
    // Item 0 is applied at start, which matches the highlight the adapter draws on position 0.
    currentFilter = filterUnits.get(0).getFilter();
    gpuImageView.setFilter(currentFilter);
    filterAdapter.setOnItemClickListener(new ImageFilterAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Tapping the item that is already selected does nothing.
        if(selectedPosition != position) {
          LogUtil.d(mVolleyTag,"selectedPosition="+selectedPosition);
          LogUtil.d(mVolleyTag,"position="+position);
          // The old highlight is hidden by adapter position; an item scrolled out of view has no
          // attached child and is skipped.
          setItemBgVisibility(selectedPosition, View.GONE);
          selectedPosition = position;
          setItemBgVisibility(selectedPosition, View.VISIBLE);
          // A unit with a null filter still moves the highlight, but the preview keeps the filter
          // it had.
          if(filterUnits.get(position).getFilter() != null){
            currentFilter = filterUnits.get(position).getFilter();
            gpuImageView.setFilter(currentFilter);
          }
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public void setThumbnail(Bitmap thumbnailBitmap){
    // The captured bitmap is saved as a square thumbnail, and its Uri becomes processedUri.
    processedUri = PhotoUtils.saveSquareThumbnail(this, thumbnailBitmap);
  }

  public void setItemBgVisibility(int position, int visibility){
    // findViewByPosition returns null for positions that are not laid out, so nothing is changed
    // for them.
    View item = layoutManager.findViewByPosition(position);
    if(item != null){
      item.findViewById(R.id.bg_iv).setVisibility(visibility);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onEventMainThread(LuckyEventBusEntity event) {
    super.onEventMainThread(event);
    // PUBLISH_THINGS is the only event handled.
    switch (event.getEventBusType()){
      case PUBLISH_THINGS:
        finish();
        break;
    }
  }
}
