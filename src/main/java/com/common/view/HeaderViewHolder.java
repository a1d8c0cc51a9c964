package com.common.view;

import android.view.View;
import android.widget.LinearLayout;

import com.common.AppResources;
import com.common.base.BaseView;

/**
 * Used as a header holder, the header views are put into its LinearLayout.
 */
public class HeaderViewHolder<D> extends BaseViewHolders.BaseHolder<D> {
	/**
	 * One params instance shared by every header view: full width, own content height.
	 */
	private LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	private LinearLayout headerLayout;

	public HeaderViewHolder(BaseView host, View itemView) {
		super(host,itemView);
		// The item view must be a LinearLayout, or this cast fails.
		headerLayout = (LinearLayout) itemView;
	}
	
	public HeaderViewHolder(BaseView host) {
		this(host, inflateItemView(host, AppResources.layout.recyclerview_header_layout));
	}

	/**
	 * Set header view, it will show to the top of RecyclerView
	 */
	public void addHeaderView(View header) {
		// A view can have only one parent, so it is detached first. Its old parent is cast to
		// LinearLayout.
		if (header.getParent() != null)
			((LinearLayout) header.getParent()).removeView(header);

		headerLayout.addView(header, headerLayoutParams);
	}

	public void removeHeaderView(View view) {
		headerLayout.removeView(view);
	}
	
	public void removeAllHeaderViews(){
		headerLayout.removeAllViews();
	}

}
