/*
 * Feeds a folder list from the static AlbumFragment.albumFolders, showing each folder's first
 * image as a cover with its bucket name and image count. The context must be an Activity, because
 * attachContext casts it to read the launch intent and display metrics. Tapping a cover hands that
 * folder's image list to ShowAllPhotoFragment through the static selectedPhotos field, then starts
 * ShowAllPhotoActivity with the folder name as the "folderName" extra. The adapter has no list of
 * its own, so whoever changes albumFolders must notify it.
 */
package com.king.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.DefaultImages;
import com.ixronix.lucky.R;
import com.king.phone.activity.AlbumFragment;
import com.king.phone.activity.ShowAllPhotoActivity;
import com.king.phone.activity.ShowAllPhotoFragment;
import com.king.phone.util.ImageItem;

import java.util.ArrayList;

/**
 * 文件夹列表
 *
 */
public class FolderAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();
    private Context context;
    private DisplayMetrics metrics;
    private Intent intent;

    public FolderAdapter(Context ctx) {
        // Throws ClassCastException when ctx is not an Activity, since attachContext casts it.
        attachContext(ctx);
    }

    public void attachContext(Context ctx) {
        this.context = ctx;
        intent = ((Activity) context).getIntent();

        // Filled from the default display; only dpToPx reads it.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public int getCount() {
        // Read live from the shared static list on each call.
        return AlbumFragment.albumFolders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the folder object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One instance field reused across getView calls; it always points at the row currently being
     * bound.
     */
    FolderHolder holder = null;

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if (v == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            v = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_folder, null);
            holder = new FolderHolder();

            holder.coverView = v.findViewById(R.id.file_back);
            holder.iconView = v.findViewById(R.id.file_image);
            holder.chooseView = v.findViewById(R.id.choose_back);
            holder.nameView = v.findViewById(R.id.name);
            holder.countView = v.findViewById(R.id.filenum);
            holder.iconView.setAdjustViewBounds(true);
            holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setTag(holder);
        } else {
            holder = (FolderHolder) v.getTag();
        }
        String path;
        // A non-null imageList must hold at least one image, since get(0) is read without a size
        // check.
        if (AlbumFragment.albumFolders.get(position).imageList != null) {
            path = AlbumFragment.albumFolders.get(position).imageList.get(0).imagePath;
            holder.nameView.setText(AlbumFragment.albumFolders.get(position).bucketName);
            holder.countView.setText("" + AlbumFragment.albumFolders.get(position).count);
        } else {
            path = "android_hybrid_camera_default";
        }

        // The sentinel string marks a folder with no images; the placeholder is shown instead of
        // loading a file.
        if (path.contains("android_hybrid_camera_default")) {
            holder.iconView.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            ImageItem item = AlbumFragment.albumFolders.get(position).imageList.get(0) ;
            // Stores the full-size path under its own key, separate from the plain tag.
            holder.iconView.setTag(R.id.data, item.imagePath);
            DefaultImages.loadImage(context, holder.iconView, item.thumbnailPath, R.drawable.transparent);
        }
        // A new listener is bound on every call, so a recycled row always opens the folder it now
        // shows.
        holder.iconView.setOnClickListener(new FolderClickListener(position, intent, holder.chooseView));

        return v;
    }

    private class FolderHolder {

        public ImageView coverView;
        public ImageView iconView;
        public ImageView chooseView;
        public TextView nameView;
        public TextView countView;
    }

    private class FolderClickListener implements View.OnClickListener {

        private int folderPosition;
        private Intent intent;
        private ImageView coverView;

        public FolderClickListener(int position, Intent intent, ImageView chooseView) {
            this.folderPosition = position;
            this.intent = intent;
            this.coverView = chooseView;
        }

        @Override
        public void onClick(View v) {
            // The cast shares the folder's own list object with the next screen; it does not copy
            // it.
            ShowAllPhotoFragment.selectedPhotos = (ArrayList<ImageItem>) AlbumFragment.albumFolders.get(folderPosition).imageList;
            Intent intent = new Intent();
            intent.putExtra("folderName", AlbumFragment.albumFolders.get(folderPosition).bucketName) ;
            intent.setClass(context, ShowAllPhotoActivity.class);
            context.startActivity(intent);
            // Shows the choose overlay on this row after the other activity has been started.
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds to the nearest pixel: with density 2.0, 10 dp gives 20.0 + 0.5 = 20.5, truncated to
     * 20; with density 1.5, 5 dp gives 8.0 (7.5 + 0.5), so 8.
     */
    public int dpToPx(int dp) {
        return (int) ((dp * metrics.density) + 0.5f);
    }
}
