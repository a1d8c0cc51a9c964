/*
 * Settings screen where rows for password, edit, language, about and logout share one click
 * listener, with a horizontal list beneath showing recommended apps fetched from the server.
 * initialize looks up the rows, hides the language row and calls refresh. requestData loads the
 * apps through a lazily created ApiOther and hands them to AppAdapter. Logout sends a request and,
 * once it answers, tears down the chat client, local databases, account data and queued feed
 * uploads before restarting at WelcomeActivity.
 */
package com.ixronix.lucky.app.ui.settings;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.util.AndroidUtils;
import com.common.view.BaseViewHolders;
import com.common.view.RecyclerViewManager;
import com.common.widget.BaseRecyclerView;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserDBHelper;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.app.ui.account.ForgotActivity;
import com.ixronix.lucky.app.ui.account.UserInfoActivity;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.dialog.LanDialog;
import com.ixronix.lucky.bean.other.MRecommendApp;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.other.RespRecommendApps;
import com.ixronix.lucky.job.FeedUploadManager;

import java.util.ArrayList;

public class SettingsActivity extends BaseListActivity {

	/**
	 * Every id here gets mOnClickListener in initialize and needs a matching case in delayClick,
	 * so adding a row means updating both.
	 */
	private int[] menuItemIds = new int[] { R.id.v_password, R.id.v_edit, R.id.v_language,
											R.id.v_about, R.id.v_logout };

	private RelativeLayout languageLayout;
	private TextView hintView;

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		RecyclerViewManager layoutManager =
				new RecyclerViewManager(this);
		// horizontal row of recommended apps
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		return layoutManager;
	}

	@Override
	protected BaseViewHolders createAdapter() {
		return createAppAdapter();
	}

	@Override
	public int contentViewRes() {
		return R.layout.activity_settings;
	}

	@Override
	protected boolean showBack() {
		return true;
	}

	@Override
	protected void configToolBar() {
		super.configToolBar();
		mToolbar.setTitle(R.string.setting);
		mToolbar.setTitleColor(-1);
	}

	@Override
	protected void setupRecyclerView() {
		super.setupRecyclerView();
		// The load listener is cleared, leaving the recommended-app list without one. The cast
		// fixes which setLoadListener overload receives null.
		recyclerView.setLoadListener((BaseRecyclerView.LoadListener) null);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Adds a left inset before the first app only.
		recyclerView.addItemDecoration(new SpaceItemDecoration());
	}

	@Override
	protected int navigationIcon() {
		return R.drawable.ic_back_white;
	}

	@Override
	public void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		languageLayout = findView(R.id.v_language);
		// The language row is hidden but still wired below. A view that is gone cannot be clicked,
		// so its LanDialog case is unreachable until the row is shown again.
		languageLayout.setVisibility(View.GONE);
		for (int viewId : menuItemIds) {
			findView(viewId).setOnClickListener(mOnClickListener);
		}
		refresh();
	}

	@Override
	protected void delayClick(View v) {
		switch (v.getId()) {
		case R.id.v_password:
			ForgotActivity.start(this, false);
			break;
		case R.id.v_edit:
			UserInfoActivity.start(this, AccountManager.getUser());
			break;
		case R.id.v_language:
			LanDialog.getInstance().show(getFragmentManager());
			break;
		case R.id.v_about:
			startActivity(AboutActivity.class);
			break;
		case R.id.v_logout:
			logout();
			break;
		}
	}

	/**
	 * Requires a network. Cookies are cleared before the logout request is sent, so they are gone
	 * even if that request fails.
	 */
	private void logout() {
		if (!hasNetwork()) {
			toastNoNetwork();
			return;
		}
		AndroidUtils.clearCookies();
		showProgress(R.string.logouting);
		new ApiAccount((mVolleyTag)).logout(new IReqCallback() {
			@Override
			public void deliverResponse(BaseResponse response) {
				// Any delivered response runs the teardown, and the boolean inside RespBoolean is
				// not read.
				onLogoutSuccess((RespBoolean) response);
			}

			public void onLogoutSuccess(RespBoolean responseBoolean) {
				// If the activity was destroyed in the meantime, the progress is not hidden and no
				// local state is cleared.
				if (isDestroy)
					return;
				hideProgress();
				// Local teardown order is: close the chat client, reset the user and new-friend DB
				// helpers, drop the stored user and token, clear pending feed uploads, then call
				// App.onLogout.
				ChatManager.getInstance().close((AVIMClientCallback) null);
				UserDBHelper.reset();
				NewFriendDBHelper.reset();
				AccountManager.clearUser();
				AccountManager.clearToken();
				FeedUploadManager.clearAll();
				App.onLogout();
				Intent startIntent = new Intent(SettingsActivity.this, WelcomeActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task so WelcomeActivity is
				// the only one left.
				startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(startIntent);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the progress is hidden, and the stored account and token stay in
				// place.
				if (isDestroy)
					return;
				hideProgress();
			}
		});
	}

	private ApiOther otherApi;

	/**
	 * Created on first use and kept, bound to this activity's mVolleyTag.
	 */
	private ApiOther getOtherApi() {
		if (otherApi == null) {
			otherApi = new ApiOther(mVolleyTag);
		}
		return otherApi;
	}

	@Override
	protected void requestData(int start) {
		if (!hasNetwork()) {
			toastNoNetwork();
			finishLoading();
		}
		getOtherApi().getRecommendApps(new IReqCallback() {
			@Override
			public void deliverResponse(BaseResponse response) {
				onRecommendApps((RespRecommendApps) response);
			}

			// Leaves the adapter unchanged when the activity is gone, when the response or its
			// result is null, or when the list is empty. Otherwise the fetched apps are handed to
			// the adapter with setItems.
			public void onRecommendApps(RespRecommendApps result) {
				if (isDestroy) {
					return;
				}
				if (result == null || result.getResult() == null)
					return;
				ArrayList<MRecommendApp> recommendApps = result.getResult().getDatas();
				if (AndroidUtils.isEmpty(recommendApps))
					return;
				((AppAdapter) adapter).setItems(recommendApps);
			}

			// Failures are ignored, leaving whatever items the adapter already holds.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Inflates item_tapp for every view type.
	 */
	static class AppAdapter extends BaseViewHolders {

		public AppAdapter(BaseView baseView) {
			super(baseView);
		}

		@Override
		public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new AppViewHolder(host, inflateLayout(R.layout.item_tapp));
		}
	}

	static private class AppViewHolder extends BaseViewHolders.BaseHolder {
		ImageView thumbView;
		TextView nameView;

		/**
		 * Shared by the name and thumbnail views. A non-empty url only gates the action: the
		 * market is opened with android_appid, and ApiLog.markSrChoosen receives the app id and 1.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(((MRecommendApp) item).url)
						&& ((v == nameView) || v == thumbView)) {
					LuckyActivityUtils.openMarket(host, ((MRecommendApp) item).android_appid);
					ApiLog.getInstance().markSrChoosen(((MRecommendApp) item).id, 1);
				}
			}
		};

		@Override
		public void setData(Object item) {
			bindApp((MRecommendApp) item);
		}

		public AppViewHolder(BaseView baseView, View itemView) {
			super(baseView, itemView);
			thumbView = findView(R.id.iv_thumb);
			nameView = findView(R.id.tv_name);
			nameView.setOnClickListener(clickListener);
			thumbView.setOnClickListener(clickListener);

		}

		public void bindApp(MRecommendApp item) {
			loadThumb(thumbView, item.pic);
			nameView.setText(item.name);
		}
	}

	protected AppAdapter createAppAdapter() {
		return new AppAdapter(this);
	}

	private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * 16 dp converted to pixels once, when the class loads.
		 */
		private static final int spacing = AppContext.dpToPx(16.0F);

		private int leftInset = spacing;

		public SpaceItemDecoration() {
		}

		/**
		 * Only delegates to the superclass, because the spacing comes from getItemOffsets alone.
		 */
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			int left = leftInset;
			// Uses the layout position. At a density of 2.0 the first item gets a 32 px left
			// offset and every other item keeps the zeroed rect that RecyclerView passes in, so it
			// gets no extra space.
			int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
			// only the first item gets a left inset
			if (position == 0) {
				outRect.set(left, 0, 0, 0);
			}
		}
	}
}
