/*
 * Base RecyclerView adapter that holds a list of items and a host, and binds the item at each
 * position to its holder through setData. It supplies layout inflation that uses the host's
 * activity or, failing that, AppContext.instance. The nested BaseHolder is the per-row holder; its
 * image loading, toast and network checks delegate to DefaultImages and AndroidUtils through the
 * same host. Adapter and holder compute volleyTag by the same rule.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.AppResources;
import com.common.base.AppContext;
import com.common.base.BaseActivity;
import com.common.base.BaseView;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.base.UtilHost;
import com.common.view.holder.LoadableHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * The base class for {@link RecyclerView}'s adapter and {@link RecyclerView.ViewHolder}
 */
public abstract class BaseViewHolders<D> extends
		RecyclerView.Adapter<BaseViewHolders.BaseHolder> {

	/**
	 * The host activity's mVolleyTag when it is a BaseActivity, otherwise the host's class name.
	 */
	public String volleyTag;
	protected List<D> items;
	protected BaseView host;

	/**
	 * host must be non-null here, as getActivity is called on it right away.
	 */
	public BaseViewHolders(BaseView host) {
		this.host = host;
		if (this.host.getActivity() instanceof BaseActivity)
			this.volleyTag = ((BaseActivity) this.host.getActivity()).mVolleyTag;
		else {
			this.volleyTag = host.getClass().getName();
		}
	}

	public void setItems(List<D> items) {
		// The list is stored by reference, so later edits to it by the caller show up after the
		// next notify.
		this.items = items;
		notifyDataSetChanged();
	}

	public void addItems(List<D> more) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * Deduplicates by equals and hashCode of D: items [a, b] and more [b, c, c] give [a, b, c].
	 * When items is empty, more is added as is, duplicates included.
	 */
	public void addUniqueItems(List<D> more) {
		if (AndroidUtils.isEmpty(items)) {
			items = new ArrayList<>();
			items.addAll(more);
			notifyDataSetChanged();
		} else {
			Set<D> contents = new HashSet<>(items);
			List<D> uniques = new ArrayList<>();
			for (D content : more) {
				if (contents.add(content))
					uniques.add(content);
			}
			items.addAll(uniques);
			notifyDataSetChanged();
		}
	}

	public D getItem(int position) {
		// Out-of-range and negative positions return null instead of throwing; subclasses that ask
		// for position - 1 at the header depend on this.
		return items != null && items.size() > position && position >= 0 ? items
				.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return size();
	}

	@Override
	public void onBindViewHolder(BaseHolder holder, int position) {
		D item = getItem(position);
		// A null item leaves the holder with whatever it showed before.
		if (item == null)
			return;
		holder.item = item;
		holder.setData(item);
	}


	public View inflateLayout(@LayoutRes int layout) {
		// With no parent, LayoutInflater does not apply the root's layout params from the XML.
		return inflateView(layout, null);
	}

	public View inflateView(@LayoutRes int layout, ViewGroup parent) {
		// Falls back to the application context when the host was detached or has no activity.
		final ContextWrapper activity = host != null ? host.getActivity() : null;
		Context context = activity != null ? activity : AppContext.instance;
		return parent == null ? LayoutInflater.from(context).inflate(layout,
				null) : LayoutInflater.from(context).inflate(layout, parent,
				false);
	}

	public List<D> getItems() {
		return items;
	}

	public void detachHost() {
		// After this, inflateView uses AppContext.instance; holders keep their own host reference.
		host = null;
	}

	/**
	 * Page item count
	 */
	protected int size() {
		// Also the count getItemCount reports, before subclasses add footer or header rows.
		return items == null ? 0 : items.size();
	}

	/**
	 * Finds views in the item view. A class of its own, without a type parameter, so that holders
	 * extending BaseHolder without a type argument still get the typed findView.
	 */
	public static abstract class ItemViewHolder extends RecyclerView.ViewHolder implements LoadableHolder {

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T extends View> T findView(@IdRes int id) {
			// Unchecked cast; asking for the wrong view type fails with ClassCastException where
			// the result is assigned.
			return (T) itemView.findViewById(id);
		}
	}

	/**
	 * A {@link RecyclerView.ViewHolder} using with {@link BaseViewHolders}.
	 * 
	 */
	public static abstract class BaseHolder<D> extends ItemViewHolder implements
			UtilHost {

		protected BaseView host;
		protected D item;
		public String volleyTag;

		/**
		 * host must be non-null; volleyTag follows the same rule as the adapter's.
		 */
		public BaseHolder(BaseView host, View itemView) {
			super(itemView);
			this.host = host;

			if (this.host.getActivity() instanceof BaseActivity)
				this.volleyTag = ((BaseActivity) this.host.getActivity()).mVolleyTag;
			else {
				this.volleyTag = host.getClass().getName();
			}
		}


		@Override
		public void loadThumb(ImageView imageView, String thumbUrl) {
			// An empty or null URL sets the default thumb directly without going through the
			// loader.
			if (TextUtils.isEmpty(thumbUrl))
				imageView.setImageResource(DefaultImages.DEFAULT_THUMB);
			else
				DefaultImages.load(host, imageView, thumbUrl);
		}

		@Override
		public void loadThumb(ImageView iamgeView, String thumbUrl, @DrawableRes int defaultRes) {
			// Unlike the two-argument form, an empty URL is passed on and left to DefaultImages
			// with defaultRes.
			DefaultImages.load(this.host, iamgeView, thumbUrl, defaultRes);
		}

		@Override
		public void loadImage(ImageView imageView, String imageUrl) {
			if (TextUtils.isEmpty(imageUrl))
				imageView.setImageResource(DefaultImages.DEFAULT_IMAGE);
			else
				DefaultImages.load(host, imageView, imageUrl);
		}

		@Override
		public void loadImage(ImageView imageView, String imageUrl, @DrawableRes int defaultRes) {
			DefaultImages.load(host, imageView, imageUrl, defaultRes);
		}

		/**
		 * Subclasses override to fill their views; the base only stores the item.
		 */
		public void setData(D data) {
			item = data;
			if (item == null)
				return;
			// do some view initiate or update
		}

		public void startActivity(Class<? extends Activity> clazz, Bundle param) {
			// Does nothing when host is null.
			if (host != null)
                host.startActivity(clazz, param);

		}

		/**
		 * Inflates without a parent; the overload below takes a parent for layout params but does
		 * not attach to it.
		 */
		public static View inflateItemView(BaseView host,
                                           @LayoutRes int res) {
			final ContextWrapper activity = host.getActivity();
			Context context = activity != null ? activity : AppContext.instance;
			return LayoutInflater.from(context).inflate(res, null);
		}

		public static View inflateItemView(BaseView host,
                                           @LayoutRes int res, ViewGroup parent) {
			final ContextWrapper activity = host.getActivity();
			Context context = activity != null ? activity : AppContext.instance;
			return LayoutInflater.from(context).inflate(res, parent, false);
		}

		public void showToast(CharSequence text) {
			AndroidUtils.showToast(host.getActivity(), text);
		}

		public void showToast(@StringRes int text) {
			AndroidUtils.showToast(host.getActivity(), text);
		}

		public boolean isNetworkConnected() {
			return AndroidUtils.isNetworkAvailable((Context) host.getActivity());
		}

		public void showNetError() {
			showToast(AppResources.string.net_error);
		}

		/**
		 * Returns true when a network is available; otherwise shows the net_error toast and
		 * returns false.
		 */
		public boolean checkNetwork() {
			if (!isNetworkConnected()) {
				showNetError();
				return false;
			} else
				return true;
		}

		public D getItem() {
			return item;
		}
	}

	@Override
	public void onViewRecycled(BaseHolder holder) {
		super.onViewRecycled(holder);
	}
}
