/*
 * Adapter that adds one footer row after the data items, only when there is at least one item; the
 * footer holder shows either a progress view or a text. Binding the footer calls onFooterBound, a
 * hook for loading the next page. The footer control methods act on footerHolder, the holder most
 * recently created.
 */
package com.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.AppResources;
import com.common.base.BaseView;

/**
 * A adapter which support inserting a view as footer.
 * 
 */
public abstract class FooterAdapter<D> extends BaseViewHolders<D> {

	/**
	 * View type values shared with subclasses; header and placeholder are used by adapters built
	 * on this one.
	 */
	public static final int TYPE_HEADER = 100;
	public static final int TYPE_FOOTER = 101;
	public static final int TYPE_ITEM = 102;

	public static final int TYPE_PLACEHOLDER = 103;

	protected FooterViewHolder footerHolder;

	public FooterAdapter(BaseView host) {
		super(host);
	}

	@Override
	public int getItemCount() {
		// Empty list gives 0 rows and no footer; 3 items give 4.
		int count = super.getItemCount();
		// there is 1 footer
		return count <= 0 ? 0 : (count + 1);
	}

	@Override
	public D getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1
				? TYPE_FOOTER
				: getDefaultItemType(position);
	}

	/**
	 * Subclasses override to return their own types for non-footer rows.
	 */
	protected int getDefaultItemType(int position) {
		return TYPE_ITEM;
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return footerHolder = createFooterViewHolder(parent, viewType);
		}

		return createItemViewHolder(parent, viewType);
	}

	/**
	 * Returns null, so subclasses must override it for every non-footer type they use, as
	 * RecyclerView needs a holder.
	 */
	public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(BaseHolder holder, int position) {
		// The footer gets no data; binding it is the signal to load more.
		if (getItemViewType(position) == TYPE_FOOTER) {
			onFooterBound();
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	/**
	 * Call when footer is bound, you can do some data loading here.
	 */
	public void onFooterBound() {
	}

	protected FooterViewHolder createFooterViewHolder(ViewGroup parent,
													  int viewType) {
		// A new holder per call; onCreateViewHolder keeps the latest in footerHolder.
		return new FooterViewHolder(host);
	}

	/**
	 * Calling this method will show/hide the loading view
	 */
	public void setLoadingVisible(boolean visible) {
		// Does nothing until a footer holder has been created.
		if (footerHolder != null) {
			if (visible)
				footerHolder.show();
			else
				footerHolder.hide();
		}
	}

	/**
	 * This and the methods below dereference footerHolder directly, so they need the footer to
	 * have been created first, which takes a non-empty list.
	 */
	public void setFooterRetryListener(View.OnClickListener onClickListener) {
		footerHolder.setRetryListener(onClickListener);
	}

	public void setFooterText(CharSequence text) {
		footerHolder.setText(text);
	}

	public void showLoading() {
		footerHolder.showLoading();
	}

	public void showError() {
		footerHolder.showError();
	}

	/**
	 * A {@link BaseHolder} used for footer view
	 *
	 *
	 */
	public static class FooterViewHolder extends BaseHolder<Object> {
		public View progressView;
		public TextView footerText;

		public FooterViewHolder(BaseView host) {
			this(host, inflateItemView(host, AppResources.layout.footer_progress));
		}

		public FooterViewHolder(BaseView host, View itemView) {
			super(host, itemView);
			progressView = findView(AppResources.id.v_progress);
			footerText = findView(AppResources.id.tv_footer);
		}

		@Override
		public void setData(Object object) {
		}

		public void hide() {
			itemView.setVisibility(View.GONE);
		}

		public void show() {
			itemView.setVisibility(View.VISIBLE);
		}

		public void setText(CharSequence text) {
			footerText.setText(text);
		}

		public void setRetryListener(View.OnClickListener onClickListener) {
			footerText.setOnClickListener(onClickListener);
		}

		/**
		 * Progress visible, text gone.
		 */
		public void showLoading() {
			show();
			progressView.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.GONE);
		}

		/**
		 * Progress is INVISIBLE rather than GONE, so it keeps its space while the text, which can
		 * carry the retry listener, is shown.
		 */
		public void showError() {
			show();
			progressView.setVisibility(View.INVISIBLE);
			footerText.setVisibility(View.VISIBLE);
		}
	}

}
