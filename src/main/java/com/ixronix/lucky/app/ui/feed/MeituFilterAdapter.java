/*
 * Feeds the horizontal filter list: each position shows the thumbnail from a bitmap array it
 * shares with its caller, a name from MeituFilterHelper.FILTER_NAME_RES, and a background view
 * when that position is flagged in selected. Row clicks go through ViewHolder to one
 * OnItemClickListener, and the caller updates selected and refreshes rows itself.
 */
package com.ixronix.lucky.app.ui.feed;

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

public class MeituFilterAdapter extends RecyclerView.Adapter<MeituFilterAdapter.ViewHolder> {

    /**
     * Public so the activity can set the flags directly; one flag per filter.
     */
    public boolean[] selected = new boolean[MeituFilterHelper.FILTER_COUNT];
    private Bitmap[] bitmaps = new Bitmap[MeituFilterHelper.FILTER_COUNT];
    private OnItemClickListener listener;

    public MeituFilterAdapter() {
    }

    /**
     * The given array is kept by reference, so getItemCount is its length and later changes to it
     * show on rebind; only position 0 starts selected.
     */
    public MeituFilterAdapter(Context context, Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i == 0;
        }
    }

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    @Override
    public MeituFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_filter_list_item,
                null);
        // Each holder keeps the listener present when it is created, so a holder built before
        // setOnItemClickListener keeps null and ignores clicks.
        ViewHolder viewHolder = new ViewHolder(view, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MeituFilterAdapter.ViewHolder holder, int position) {
        // A null slot leaves the ImageView showing whatever it showed before.
        if (bitmaps[position] != null) {
            holder.imageView.setImageBitmap(bitmaps[position]);
        }
        holder.nameView.setText(MeituFilterHelper.FILTER_NAME_RES[position]);
        holder.backgroundView.setVisibility(selected[position] ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView nameView;
        public RelativeLayout container;
        public View backgroundView;
        private OnItemClickListener listener;

        public ViewHolder(View v, OnItemClickListener listener) {
            super(v);
            this.listener = listener;
            v.setOnClickListener(this);
            container = (RelativeLayout) v.findViewById(R.id.container);
            imageView = (ImageView) v.findViewById(R.id.image_iv);
            backgroundView = v.findViewById(R.id.bg_iv);
            nameView = (TextView) v.findViewById(R.id.name_tvp);

        }

        @Override
        public void onClick(View v) {
            // With no listener the click is dropped.
            if (listener != null) {
                listener.onItemClick(v, f());
            }
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

}
