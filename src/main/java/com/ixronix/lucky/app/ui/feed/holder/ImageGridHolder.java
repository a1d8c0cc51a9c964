/*
 * Shows up to nine feed pictures in a three-by-three GridLayout. Its nine cells are inflated once
 * and then reused, and bindImages only loads pictures and switches cell visibility. Cell sizes
 * come from setWidth, which reruns layoutItems. Tapping a cell opens the gallery at that picture.
 * In delete mode, a delete view removes its picture from the bound list and from SelectedImages,
 * then rebinds.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;
import com.king.phone.util.SelectedImages;

import java.util.ArrayList;

public class ImageGridHolder extends BaseViewHolders.BaseHolder {
    private static final int GAP = AppContext.dpToPx(5.0F);// 间隔
    /**
     * Also the number of cells created, so pictures after the ninth are never shown.
     */
    private static final int MAX_IMAGES = 9;// 最多显示图片个数
    private GridLayout gridLayout;
    private int itemSize = (AppContext.screenWidth - AppContext.dpToPx(20.0F) - GAP * 2) / 3;
    private boolean showDelete = false;
    private boolean deletable;// 是否可删除，默认不可以
    private int width = 0;

    @Override
    public void setData(Object data) {
        bindImages((ArrayList<FeedPicture>) data);
    }

    public ImageGridHolder(BaseView host, View view, boolean showDelete) {
        super(host, view);
        // Set before initGrid, which uses it to choose the cell layout and whether to wire delete
        // views.
        this.showDelete = showDelete;
        itemSize = (AppContext.screenWidth - AppContext.dpToPx(72.0F) - GAP * 2) / 3;
        initGrid();
    }

    public ImageGridHolder(BaseView host, View view) {
        this(host, view, false);
    }

    public void initGrid() {
        gridLayout = (GridLayout) itemView;
        gridLayout.setColumnCount(3);
        gridLayout.setRowCount(3);

        int res = showDelete ? R.layout.item_grid_image_delete : R.layout.item_grid_image;
        for (int i = 0; i < MAX_IMAGES; i++) {
            // Added without params, each cell gets the grid's default GridLayout.LayoutParams,
            // which extend MarginLayoutParams, so the cast in layoutItems holds.
            View itemView = LayoutInflater.from(AppContext.instance).inflate(res, null);
            gridLayout.addView(itemView);
            itemView.setOnClickListener(itemClickListener);
            if (showDelete) {
                View deleteView = itemView.findViewById(R.id.v_delete);
                if (deleteView != null) {
                    deleteView.setOnClickListener(deleteListener);
                }
            }
        }
        layoutItems();
    }

    public void layoutItems() {
        // Three cells and two gaps fill the width, so two gaps are taken off before dividing: for
        // example, a width of 330 and a GAP of 15 give (330 - 30) / 3 = 100 per cell. Until
        // setWidth is called, width is 0.
        int itemSize = (width - GAP * 2) / 3;
        for (int i = 0; i < MAX_IMAGES; i++) {
            View itemView = gridLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Only the middle column gets side margins, which makes the two horizontal gaps; every
            // cell gets GAP on top.
            if (i % 3 == 1) {
                params.setMargins(GAP, GAP, GAP, 0);
            } else {
                params.topMargin = GAP;
            }
            params.width = itemSize;// 宽度
            params.height = itemSize;
            itemView.setLayoutParams(params);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        layoutItems();
    }

    public void bindImages(ArrayList<FeedPicture> pictures) {
        super.setData(pictures);
        if (pictures != null && !pictures.isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            int count = pictures.size();
            int k = 0;
            for (int i = 0; i < MAX_IMAGES; i++) {
                // 如果刚好是4张，那么第三个不显示
                View itemView = gridLayout.getChildAt(i);
                // k does not advance for the skipped cell, so pictures 0 to 3 go to cells 0, 1, 3
                // and 4.
                if (count == 4 && i == 2) {
                    itemView.setVisibility(View.GONE);
                    continue;
                }
                ImageView img = null;
                View deleteView = null;
                // Delete cells wrap the image in a layout holding iv_image and v_delete; a plain
                // cell is the ImageView itself.
                if (showDelete) {
                    img = itemView.findViewById(R.id.iv_image);
                    deleteView = itemView.findViewById(R.id.v_delete);
                } else {
                    img = (ImageView) itemView;
                }
                if (k < count) {
                    FeedPicture picture = pictures.get(k);
                    if (deleteView != null) {
                        // The delete view carries its picture so deleteListener can find that
                        // picture in the list.
                        deleteView.setTag(picture);
                    }
                    loadImage(img, picture.getUrl_200(), R.drawable.default_image);
                    // Stores the picture index, not the cell index, as the gallery's start
                    // position.
                    itemView.setTag(R.string.listview_position, k);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
                k++;
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // indexOf matches the tagged picture by equals; -1 means it is no longer in the list.
            int index = ((ArrayList<FeedPicture>) item).indexOf(v.getTag());
            if (index != -1) {
                ((ArrayList<FeedPicture>) item).remove(index);
                // The same index is removed from SelectedImages to keep it in step by position,
                // then rebinding moves the remaining pictures forward.
                SelectedImages.remove(index);
                bindImages((ArrayList<FeedPicture>) item);
            }
        }
    };
    private View.OnClickListener itemClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag(R.string.listview_position);
                    ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
                    if (item != null) {
                        // Every bound picture goes to the gallery with its four URL sizes, and
                        // position picks the picture it opens on.
                        for (FeedPicture photo : (ArrayList<FeedPicture>) item) {
                            photoItems.add(new PhotoItem(photo.getId(), photo.getUrl_200(), photo.getUrl_500(), photo.getUrl()));
                        }
                        GalleryActivity.launchCanSave(host.getActivity(), photoItems, position);
                    }
                }
            };
}
