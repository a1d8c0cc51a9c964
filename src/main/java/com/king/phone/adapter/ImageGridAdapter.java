/*
 * Shows the images of one album as a grid of square cells, each with a toggle and a check mark.
 * The item and selected lists are the caller's own objects, held by reference; the adapter reads
 * selectedItems but never changes it. A toggle click is passed to the OnItemCheckListener with the
 * position, the new checked state and that cell's mark view, and the listener must update the
 * selection and the mark itself. release drops the context and the listener, so getView must not
 * be called afterwards.
 */
package com.king.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.base.AppContext;
import com.common.util.DefaultImages;
import com.ixronix.lucky.R;
import com.king.phone.util.ImageItem;

import java.util.ArrayList;

/**
 * 显示一个相册的图片列表的Adapter
 * 
 */
public class ImageGridAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();
    private Context context;

    private ArrayList<ImageItem> items;
    private ArrayList<ImageItem> selectedItems;
    /**
     * 每个item显示图片的尺寸大小
     */
    private int itemSize = (AppContext.screenWidth - AppContext.dpToPx(2.0F)*5) / 4 ;
    private final int thumbnailSize;

    public ImageGridAdapter(Context ctx, ArrayList<ImageItem> items, ArrayList<ImageItem> selected) {
        this.context = ctx;
        this.items = items;
        this.selectedItems = selected;
        this.thumbnailSize = Math.min(AppContext.dpToPx(60.0F), 140);
    }

    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0 ;
    }

    public Object getItem(int position) {
        return items.get(position) ;
    }

    public long getItemId(int position) {
        // Returns 0 for every position, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching keeps the layout parameters from the
            // XML.
            v = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, p, false);
            holder.imageView = v.findViewById(R.id.image_view);
            holder.toggle = v.findViewById(R.id.toggle_button);
            holder.chooseMark = v.findViewById(R.id.choosedbt);
            View view = v.findViewById(R.id.v_item);
            // The size is set only when a cell is created, because all cells share the same
            // itemSize.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
            view.setLayoutParams(lp);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        ImageItem item = items.get(position);
        // Tags the view with the full-size path even when the thumbnail is loaded, under a key:
        // the image loader keeps its request in the plain tag.
        holder.imageView.setTag(R.id.data, item.imagePath);
        // Falls back to the full image when there is no thumbnail.
        String path = item.hasThumbnail() ? item.thumbnailPath : item.imagePath;
        DefaultImages.loadImage(context, holder.imageView, path, R.drawable.transparent);
        //set position to tag
        holder.toggle.setTag(position);
        // Both tags hold the current position, so a recycled cell reports its new position when
        // clicked.
        holder.chooseMark.setTag(position);
        // Rebound on each call with this cell's mark, so the listener changes the right view.
        holder.toggle.setOnClickListener(new CheckClickListener(holder.chooseMark));

        // List.contains compares with equals, so the item must equal the entry in selectedItems,
        // not be the same object.
        if (selectedItems.contains(items.get(position))) {
            holder.toggle.setChecked(true);
            //选中时显示标记
            holder.chooseMark.setVisibility(View.VISIBLE);
        } else {
            holder.toggle.setChecked(false);
            holder.chooseMark.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * 绑定ToggleButton点击事件Listener
     * 
     */
    private class CheckClickListener implements View.OnClickListener {

        ImageView checkView;

        public CheckClickListener(ImageView view) {
            checkView = view;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks from any view other than the toggle.
            if (!(v instanceof ToggleButton))
                return;
            ToggleButton tb = (ToggleButton) v;
            // ToggleButton has already flipped its state before onClick runs, so isChecked below
            // is the new state.
            int position = (Integer) tb.getTag();

            // Without a listener the click only flips the toggle; the mark and the selection stay
            // unchanged.
            if (items == null || checkListener == null)
                return;
            // Skips a stale position left from a list that has since shrunk.
            if (position < items.size()) {
                checkListener.onItemChecked(tb, position, tb.isChecked(), checkView);
            }
        }
    }

    private OnItemCheckListener checkListener;

    public void setOnItemCheckListener(OnItemCheckListener l) {
        checkListener = l;
    }

    private static class ViewHolder {

        public ImageView imageView;
        public TextView labelView;
        public ToggleButton toggle;
        public ImageView chooseMark;
    }

    /**
     * 添加或删除一个选中的图片时的回调接口
     * 
     */
    public interface OnItemCheckListener {

        public void onItemChecked(ToggleButton toggle, int position, boolean isChecked, ImageView chooseView);
    }

    public void release() {
        // Clears only these two references; the item lists are still held.
        context = null;
        checkListener = null;
    }
}
