/*
 * RecyclerView adapter that shows one cell per FilterUnit. Each cell draws the shared image Uri
 * through that unit's filter in its own GPUImageView and shows the unit's name. A click goes from
 * the ViewHolder to an OnItemClickListener, together with the adapter position. The listener is
 * captured when each holder is created, and the Uri is read at bind time, so both should be set
 * before the list is shown.
 */
package com.ixronix.lucky.app.ui.camera;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.AppContext;
import com.ixronix.lucky.R;
import com.ixronix.lucky.utils.camera.ImageFilterHelper;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterAdapter extends RecyclerView.Adapter<ImageFilterAdapter.ViewHolder> {
  private Context context;
  private ArrayList<ImageFilterHelper.FilterUnit> filterUnits;
  private OnItemClickListener itemClickListener;
  private Uri imageUri;

  public ImageFilterAdapter() {}

  public ImageFilterAdapter(Context context,
      ArrayList<ImageFilterHelper.FilterUnit> filterUnits) {
    this.context = context;
    this.filterUnits = filterUnits;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view is inflated with no parent, and the ViewHolder constructor then sets the container
    // size explicitly.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.image_filter_list_item, null);
    return new ViewHolder(view, itemClickListener);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.gpuImageView.setImage(imageUri);
    // A null filter leaves the view's current filter in place.
    if(filterUnits.get(position) != null && filterUnits.get(position).getFilter() != null){
      holder.gpuImageView.setFilter(filterUnits.get(position).getFilter());
    }

    holder.nameView.setText(filterUnits.get(position).getName());
    // Position 0 is shown highlighted to match the activity's initial selection; other positions
    // are not changed here.
    if(position == 0) {
      holder.bgView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero items.
    return filterUnits == null ? 0 : filterUnits.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private OnItemClickListener listener;
    public  GPUImageView gpuImageView;
    public TextView nameView;
    public View bgView;
    public RelativeLayout container;

    public ViewHolder(View itemView, OnItemClickListener listener) {
      super(itemView);
      this.listener = listener;
      itemView.setOnClickListener(this);
      container = itemView.findViewById(R.id.container);
      gpuImageView = itemView.findViewById(R.id.gpuimage);
      bgView = itemView.findViewById(R.id.bg_iv);
      nameView = itemView.findViewById(R.id.name_tvp);
      // Each cell is a square a fifth of the screen width, so a 1080 px screen gives 216 px.
      container.getLayoutParams().height = AppContext.screenWidth/5;
      container.getLayoutParams().width = AppContext.screenWidth/5;
    }

    @Override
    public void onClick(View v) {
      if(listener !=null){
        // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is updating,
        // and that value is passed on as it is.
        listener.onItemClick(v, getAdapterPosition());
      }
    }
  }

  public interface OnItemClickListener{
    void onItemClick(View view ,  int position);
  }

  /**
   * Only holders created after this call receive the listener.
   */
  public void setOnItemClickListener(OnItemClickListener listener){
    this.itemClickListener = listener;
  }

  /**
   * The list is only swapped; nothing is redrawn until the caller notifies the adapter.
   */
  public void setFilterUnits(ArrayList<ImageFilterHelper.FilterUnit> filterUnits) {
    this.filterUnits = filterUnits;
  }

  public void setImageUri(Uri imageUri) {
    this.imageUri = imageUri;
  }
}
