/*
 * RecyclerView adapter for the horizontal filter list. Each row shows the preview bitmap at its
 * position, the label at the same index of MeituFilterHelper.FILTER_NAMES, and a background view
 * when its selectedFlags entry is true. The activity flips selectedFlags itself and notifies the
 * row. A tap travels from the ViewHolder to the listener, carrying the adapter position.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronix.lucky.R;

public class MeituFilterAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;
    private Bitmap[] previewBitmaps = new Bitmap[MeituFilterHelper.FILTER_COUNT];
    /**
     * Public so the owning activity can set flags directly; length is fixed at FILTER_COUNT.
     */
    public boolean[] selectedFlags = new boolean[MeituFilterHelper.FILTER_COUNT];

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public MeituFilterAdapter() {
    }

    /**
     * The array is kept by reference, so previews written into it show on the next bind; row 0
     * starts selected, matching the activity's initial selectedIndex.
     */
    public MeituFilterAdapter(Context context, Bitmap[] previewBitmaps) {
        this.previewBitmaps = previewBitmaps;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (i == 0) {
                selectedFlags[i] = true;
            } else {
                selectedFlags[i] = false;
            }
        }
    }

    public ViewHolder createFilterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_filter_list_item, null);
        // The holder copies the listener when it is created, so setOnItemClickListener reaches
        // only holders created after that call.
        return new ViewHolder(view, listener);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // A null slot leaves whatever image the reused holder already showed.
        if (previewBitmaps[position] != null) {
            holder.imageView.setImageBitmap(previewBitmaps[position]);
        }
        holder.nameText.setText(MeituFilterHelper.FILTER_NAMES[position]);
        holder.bgView.setVisibility(selectedFlags[position] ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The row count follows the bitmap array, 22 with the helper's sizes, and names are read
        // at the same position.
        return previewBitmaps.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;

        public RelativeLayout container;
        public ImageView imageView;
        public View bgView;
        public TextView nameText;


        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
            container = itemView.findViewById(R.id.container);
            imageView = itemView.findViewById(R.id.image_iv);
            bgView = itemView.findViewById(R.id.bg_iv);
            nameText = itemView.findViewById(R.id.name_tvp);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's current place in the adapter at tap time.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
