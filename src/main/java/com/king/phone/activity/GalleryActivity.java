/*
 * Shows a list of PhotoItem full screen in a swipeable pager, opened at the tapped position. The
 * three launch methods differ only in the save and edit flags they put in the intent. Each pager
 * page is an ImageViewHolder that loads a thumbnail and then a larger image, showing the larger
 * one as soon as it arrives; a tap closes the screen, and a long press can open a save sheet. In
 * edit mode a delete button removes the current photo and posts a removal event. Holders leave the
 * pager into a pool and are reused for new pages.
 */
package com.king.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.view.SingleClickListener;
import com.common.widget.viewpagerindicator.CirclePageIndicator;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.king.phone.bottomsheet.SaveImageBottomSheet;
import com.king.phone.model.PhotoItem;
import com.king.phone.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.LinkedList;

public class GalleryActivity extends BaseLuckyActivity {

    /**
     * Keys for the boolean flags that the launchers put in the intent; the photo list and start
     * position travel under "EXTRA_DATA" and "EXTRA_INT".
     */
    public static final String EXTRA_CAN_SAVE = "EXTRA_CAN_SAVE";
    public static final String EXTRA_TAP_TO_FINISH = "EXTRA_TAP_TO_FINISH";
    public static final String EXTRA_EDIT = "EXTRA_EDIT";

    public static void launch(Activity activity, ArrayList<PhotoItem> photos, int clickPosition) {
        startWithOptions(activity, photos, clickPosition, false, true, false);
    }

    public static void launchCanSave(Activity activity, ArrayList<PhotoItem> photos, int clickPosition) {
        startWithOptions(activity, photos, clickPosition, true, true, false);
    }

    public static void launchEdit(Activity activity, ArrayList<PhotoItem> photos, int clickPosition) {
        startWithOptions(activity, photos, clickPosition, true, true, true);
    }

    /**
     * Every launcher passes tapToFinish as true; canSave and isEdit select the save sheet and the
     * delete button.
     */
    private static void startWithOptions(Activity activity, ArrayList<PhotoItem> photos, int clickPosition, boolean canSave, boolean tapToFinish, boolean isEdit) {
        Intent intent = createIntent(activity, photos, clickPosition);
        intent.putExtra(EXTRA_TAP_TO_FINISH, tapToFinish);
        intent.putExtra(EXTRA_CAN_SAVE, canSave);
        intent.putExtra(EXTRA_EDIT, isEdit);

        activity.startActivity(intent);
        // Fades the gallery in and gives the calling activity no exit animation.
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    private static Intent createIntent(Context context, ArrayList<PhotoItem> photos, int clickPosition) {
        Intent data = new Intent(context, GalleryActivity.class);

        data.putExtra("EXTRA_INT", clickPosition);
        data.putExtra("EXTRA_DATA", photos);
        return data;
    }

    private ViewPagerFixed viewPager;
    private CirclePageIndicator pageIndicator;
    private PhotoPagerAdapter pagerAdapter;

    private boolean canSave;

    private boolean editMode;
    private ArrayList<PhotoItem> images;
    private Button deleteButton;
    private AlertDialog.Builder deleteDialogBuilder;

    @Override
    public int contentViewRes() {
        // requestWindowFeature only works before the content view is set, so the window setup sits
        // here where the layout resource is supplied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Assigns rather than ORs the flag, so every other existing window flag is cleared and
        // only fullscreen is left.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        return R.layout.activity_photo_gallery;
    }

    @Override
    public void findViews() {
        viewPager = findView(R.id.gallery);
        pageIndicator = findView(R.id.indicator);
        deleteButton = findView(R.id.delete_bt);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogBuilder = new AlertDialog.Builder(GalleryActivity.this);
                // Delete sits on the negative button and cancel on the positive one; cancel only
                // dismisses the dialog.
                deleteDialogBuilder.setMessage(R.string.del_question).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentImage();
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

                deleteDialogBuilder.show();
            }
        });
        // Visibility is decided only here, so editMode must already be read when findViews runs.
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void getExtras(Bundle savedInstanceState) {
        // The flags and list come only from this bundle; if it holds no "EXTRA_DATA", images stays
        // null and initialize closes the screen.
        if (savedInstanceState != null) {
            canSave = savedInstanceState.getBoolean(EXTRA_CAN_SAVE);
            editMode = savedInstanceState.getBoolean(EXTRA_EDIT);
            if (savedInstanceState.containsKey("EXTRA_DATA")) {
                images = (ArrayList<PhotoItem>) savedInstanceState.getSerializable("EXTRA_DATA");
            }
        }
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // The adapter copies canSave when it is built, so getExtras must have run before this
        // point.
        if (images == null) {
            finish();
        } else {
            int clickPosition = getIntent().getIntExtra("EXTRA_INT", 0);
            pagerAdapter = new PhotoPagerAdapter(this, images);
            viewPager.setAdapter(pagerAdapter);
            // The dot indicator appears only when there is more than one photo.
            if (images.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setViewPager(viewPager);
            }
            viewPager.setCurrentItem(clickPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is dropped before the pooled holders release their images.
        images = null;
        if (pagerAdapter != null) {
            pagerAdapter.recycleAll();
        }
    }

    private void deleteCurrentImage() {
        // Reads the pager position before the list changes, so it names the photo on screen.
        int currentItem = viewPager.getCurrentItem();
        if (images == null) {
            return;
        }
        PhotoItem currentImage = images.get(currentItem);
        // Removing the last remaining photo leaves the gallery empty, so the screen is closed
        // as well. In both cases the removal event still carries the deleted photo's id.
        images.remove(currentItem);
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt. Deleting index 1
        // of three photos leaves two, and the pager then rebinds its pages to the shifted list.
        pagerAdapter.notifyDataSetChanged();
        if (images.isEmpty()) {
            onBackPressed();
        }

        LuckyEventBusEntity luckyEventBusEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.REMOVE_USER_PIC);
        luckyEventBusEntity.setTag(R.string.key_user_pic, currentImage.getId());
        luckyEventBusEntity.post();
    }

    /**
     * Builds pages from the photo list, reusing holders that earlier pages released.
     */
    private static class PhotoPagerAdapter extends PagerAdapter {

        private GalleryActivity activity;
        /**
         * Pool of holders whose pages left the pager; destroyItem adds at the front and
         * instantiateItem takes from the back, so the holder released longest ago is reused first.
         */
        private LinkedList<ImageViewHolder> recycledHolders;
        private ArrayList<PhotoItem> photos;
        private final boolean canSave;

        public PhotoPagerAdapter(GalleryActivity activity, ArrayList<PhotoItem> photos) {
            this.activity = activity;
            recycledHolders = new LinkedList<>();
            this.photos = photos;
            canSave = activity.canSave;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        public PhotoItem getPhoto(int i) {
            return photos.get(i);
        }

        /**
         * Releases the image of each pooled holder and then drops the pool; onDestroy calls it.
         */
        void recycleAll() {
            if (recycledHolders != null && recycledHolders.size() > 0) {
                int n = recycledHolders.size();
                for (int i = 0; i < n; i++) {
                    ImageViewHolder holder = recycledHolders.get(i);
                    holder.recycle();
                }
            }
            recycledHolders = null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to rebuild every page after notifyDataSetChanged, which deletion
            // needs so removed photos do not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // The holder was stored as the view's tag in its constructor, which is how the page
            // view is mapped back to it.
            ImageViewHolder holder = (ImageViewHolder) view.getTag();
            holder.recycle();
            recycledHolders.addFirst(holder);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageViewHolder holder;
            // Reuses a pooled holder when one exists and inflates a new one only when the pool is
            // empty.
            if (recycledHolders.size() > 0) {
                holder = recycledHolders.removeLast();
            } else {
                holder = new ImageViewHolder(activity);
            }

            PhotoItem photo = getPhoto(position);

            bindHolder(holder, photo);

            container.addView(holder.itemView, 0);

            return holder.itemView;
        }

        private void bindHolder(ImageViewHolder holder, PhotoItem item) {

            // The long-press save sheet is attached only when saving was enabled at launch.
            if (canSave) {
                holder.imageView.setOnLongClickListener(longClickListener);
            }
            holder.imageView.setOnClickListener(clickListener);

            holder.bind(item);
        }

        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean consumed = false;
                // showImage stores the displayed image path under R.id.data; the press is consumed
                // only if a path has been stored.
                Object path = v.getTag(R.id.data);
                if (path != null) {
                    String imagePath = (String) path;
                    showLongClickDialog(imagePath);
                    consumed = true;
                }
                return consumed;
            }
        };

        private SaveImageBottomSheet messageDialog;

        private void showLongClickDialog(String path) {
            // One sheet is created lazily and reused, with only its path changed for each press.
            if (messageDialog == null) {
                messageDialog = new SaveImageBottomSheet(activity);
            }
            messageDialog.setImagePath(path);
            messageDialog.show();
        }

        private View.OnClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Any single tap on a photo closes the gallery.
                activity.finish();
            }
        };
    }

    private static class ImageViewHolder {

        /**
         * Inflates one page, tags the page view with this holder for destroyItem, and caps the
         * download bar at 100.
         */
        public ImageViewHolder(GalleryActivity activity) {
            itemView = inflateItemView(activity, R.layout.item_image_gallery);
            this.activity = activity;
            itemView.setTag(this);

            imageView = findView(R.id.iv_image);

            loadingProgress = findView(R.id.v_progress);

            downloadProgress = findView(R.id.progress);
            downloadProgress.setMax(100);

            messageText = findView(R.id.tv_message);

            showOriginalButton = ImageViewHolder.this.findView(R.id.v_show_original);
            showOriginalButton.setOnClickListener(showOriginalListener);
            // The show-original button is hidden in edit mode, because bind already loads the full
            // path there.
            if (ImageViewHolder.this.activity.editMode) {
                showOriginalButton.setVisibility(View.GONE);
            } else {
                showOriginalButton.setVisibility(View.VISIBLE);
            }
        }

        public <T extends View> T findView(@IdRes int ctrlResId) {
            return (T) itemView.findViewById(ctrlResId);
        }

        public static View inflateItemView(Context activity, @LayoutRes int layoutId) {
            return LayoutInflater.from(activity).inflate(layoutId, null);
        }

        protected View itemView;
        private SubsamplingScaleImageView imageView;

        private ProgressBar loadingProgress;
        private ProgressBar downloadProgress;
        private TextView messageText;
        private View showOriginalButton;

        private GalleryActivity activity;

        /**
         * Frees the image view's bitmap and resets the spinner so the holder can be bound to
         * another photo.
         */
        public void recycle() {
            imageView.recycle();
            loadingProgress.setVisibility(View.GONE);
            loadingProgress.setProgress(0);
        }

        private PhotoItem photo;
        /**
         * Set once the large image has been shown; a thumbnail that arrives later sees it and does
         * not replace the large image.
         */
        boolean loaded = false;

        /**
         * Starts two loads at the same time: the thumbnail as a placeholder, and the large image,
         * which is getPath in edit mode or getLargePath otherwise. Each callback first checks that
         * this holder still shows the same photo, so a result from before the holder was reused is
         * dropped.
         */
        public void bind(PhotoItem photo) {
            this.photo = photo;
            showLoading();
            String path;
            DefaultImages.load((BaseView) activity, photo.getThumbnailsPath(), (SimpleTarget<Bitmap>) new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (!loaded && ImageViewHolder.this.photo == photo) {
                        LogUtil.d("loadpic--", "getThumbnailsPath");
                        String path = photo.getThumbnailsPath();
                        imageView.setTag(R.id.data, path);
                        showImage(path, bitmap, false);
                    }
                }
            });

            if (activity.editMode) {
                path = photo.getPath();
            } else {
                path = photo.getLargePath();
            }
            final String largePath = path;
            DefaultImages.load((BaseView) activity, path, (SimpleTarget<Bitmap>) new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (ImageViewHolder.this.photo != photo) {
                        return;
                    }
                    LogUtil.d("loadpic--", "getLargePath");
                    loaded = true;
                    hideLoading();
                    String path = largePath;
                    imageView.setTag(R.id.data, path);
                    showImage(path, bitmap, false);
                }
            });
        }

        /**
         * 显示一张大图
         *
         * @param bitmap
         * @param isOriginal
         */
        void showImage(String path, Bitmap bitmap, boolean isOriginal) {

            imageView.setTag(R.id.data, path);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // An image at least twice as tall as it is wide is scaled to fit the screen width.
            // With a 1080-pixel screen and a 540x1600 bitmap, 1600 >= 1080, so the scale is
            // 1080/540 = 2.0. The maximum zoom is raised to 2.0 if it was lower, and the view is
            // anchored at the top-left.
            boolean bigImage = h >= w * 2;
            ImageSource source = ImageSource.cachedBitmap(bitmap);
            if (bigImage) {
                imageView.setImage(source);
                int screenWidth = AppContext.screenWidth;
                float scale = 1;
                if (screenWidth != w) {
                    scale = 1f * screenWidth / w;
                }
                if (imageView.getMaxScale() < scale) {
                    imageView.setMaxScale(scale);
                }
                imageView.setScaleAndCenter(scale, new PointF(0, 0));
            } else {
                imageView.setImage(source);
            }
        }

        /**
         * Loads the full-resolution path for the current photo and shows it only if the holder has
         * not been rebound meanwhile.
         */
        void loadOriginal() {
            showLoading();
            final PhotoItem photo = this.photo;
            DefaultImages.load((BaseView) activity, photo.getPath(), (SimpleTarget<Bitmap>) new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (ImageViewHolder.this.photo != photo) {
                        return;
                    }
                    hideLoading();
                    showImage(photo.getPath(), bitmap, true);
                }
            });
        }

        void showLoading() {
            loadingProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the spinner, and the download bar as well if it is showing.
         */
        void hideLoading() {
            loadingProgress.setVisibility(View.GONE);
            if (downloadProgress.isShown()) {
                downloadProgress.setVisibility(View.GONE);
            }
        }

        void showMessage(CharSequence message) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        private View.OnClickListener showOriginalListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides the button so the original is requested only once per tap.
                v.setVisibility(View.GONE);
                loadOriginal();
            }
        };
    }

    private static class PreloadImageTask extends AsyncTask<Object, Integer, Object> {

        /**
         * Expects a String path in params[0] and a Bitmap in params[1], applies the same
         * tall-image test as showImage, and returns null.
         */
        @Override
        protected Object doInBackground(Object... params) {
            String path = (String) params[0];
            Bitmap bitmap = (Bitmap) params[1];
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            boolean bigImage = h >= w * 2;
            ImageSource source = ImageSource.cachedBitmap(bitmap);
            BitmapFactory.Options bopts = new BitmapFactory.Options();
            bopts.inJustDecodeBounds = true;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }

}
