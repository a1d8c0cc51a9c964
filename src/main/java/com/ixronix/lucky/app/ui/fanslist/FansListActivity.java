/*
 * Shows a paged list of users who follow, or are followed by, a given user, and lets the viewer
 * follow or unfollow each one from its row. start packs the user id and list type into the Intent.
 * initialize reads them back, and the list type picks the toolbar title. requestData fetches 15
 * users per page for that id and type and hands them to showData. Each row's holder binds one user
 * and picks a state icon from is_follow and is_followed. Tapping that icon sends a follow or
 * unfollow request, then updates the user and icon from the reply, posts a count-change event and
 * updates local friend records.
 */
package com.ixronix.lucky.app.ui.fanslist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.account.AccountManager;
import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiOther;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.user.UserActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;

import java.util.ArrayList;

public class FansListActivity extends BaseListActivity {
	private static final String					TAG				= FansListActivity.class.getSimpleName();
	private ApiOther							apiOther;
	private String								userId;
	/**
	 * Holds TYPE_UNSET when the Intent carries no type. The same value is sent to the server as
	 * the list kind and used to pick the title.
	 */
	private int									listType;
	public static final int						TYPE_UNSET		= -1;
	public static final int						TYPE_FANS		= 0;
	public static final int						TYPE_FOLLOW		= 1;
	private int									titleRes;

	@Override
	protected BaseViewHolders createAdapter() {
		return newDataAdapter();
	}

	/**
	 * The extra keys written here must match the ones read in initialize. Callers pass TYPE_FANS
	 * or TYPE_FOLLOW as type.
	 */
	public static void start(BaseView context, String userId, int type) {
		Intent intent = new Intent(context.getActivity(), FansListActivity.class);
		intent.putExtra("USERID", userId);
		intent.putExtra("TYPE_LIST", type);
		context.startActivity(intent);
	}

	@Override
	public void initialize(@Nullable Bundle savedInstanceState) {
		// The extras and title are set before super.initialize, so the fields are filled in before
		// the base list setup runs.
		if (null != getIntent()) {
			userId = getIntent().getStringExtra("USERID");
			listType = getIntent().getIntExtra("TYPE_LIST", TYPE_UNSET);
		}
		initTitle();

		super.initialize(savedInstanceState);
	}

	private void initTitle() {
		// Only the two known types assign titleRes. Any other value leaves titleRes as it was
		// before setTitle is called.
		if (TYPE_FOLLOW == listType) {
			titleRes = R.string.follow;
		} else if (TYPE_FANS == listType) {
			titleRes = R.string.fans;
		}
		mToolbar.setTitle(titleRes);
		mToolbar.showTitle();
	}

	@Override
	public int contentViewRes() {
		return R.layout.activity_fans_list;
	}

	protected DataAdapter newDataAdapter() {
		return new DataAdapter(this);
	}

	private ApiOther getApi() {
		if (apiOther == null) {
			// Created once, on first use, with the activity's mVolleyTag so its requests carry
			// that tag.
			apiOther = new ApiOther(mVolleyTag);
		}
		return apiOther;
	}

	@Override
	protected void requestData(final int page) {
		// With no network, the loading indicator is stopped and no request is made.
		if (!hasNetwork()) {
			toastNoNetwork();
			finishLoading();
			return;
		}
		// Any request still held in request is cancelled before the new one replaces it.
		BaseApi.cancelRequest(request);

		request = getApi().getUserFollows(new IReqCallback<RespUser>() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Once the activity is destroyed, replies are dropped so no views are touched.
				if (isDestroy) {
					return;
				}

				finishLoading();
				// Load-more is turned back on after a failure so the same page can be requested
				// again.
				recyclerView.setEnableLoadingMore(true);
			}

			@Override
			public void deliverResponse(RespUser response) {
				if (isDestroy) {
					return;
				}
				finishLoading();
				if (response != null && response.getResult() != null) {
					ArrayList<MUser> datas = response.getResult().getDatas();
					// A reply with no list still ends loading but shows nothing for this page.
					if (datas != null) {
						showData(datas, page);
					}
				}
			}

		}, userId, page, listType, 15);
	}

	@Override
	protected boolean showBack() {
		return true;
	}

	protected static class DataAdapter extends BaseRecyclerAdapter {

		public DataAdapter(BaseView baseView) {
			super(baseView);
		}

		@Override
		public BaseViewHolders.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Only TYPE_ITEM rows use the fan row layout; other view types fall back to the base
			// adapter's holders.
			if (viewType == TYPE_ITEM) {
				return new FanItemViewHolder(host);
			}

			return super.onCreateViewHolder(parent, viewType);
		}
	}

	private static class FanItemViewHolder extends BaseViewHolders.BaseHolder {
		private ImageView		avatarIv;
		private ImageView		authenIv;
		private TextView		nameTv;
		private TextView		resumeTv;
		private ImageView		stateIv;
		private RelativeLayout	itemLayout;

		/**
		 * The drawable id currently shown on the state icon, or -1 before any user is bound. The
		 * click handler reads it to choose between follow and unfollow.
		 */
		int						stateRes	= -1;
		private ApiAccount		accountApi;

		private View.OnClickListener clickListener = new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				if (null == item) {
					return;
				}
				switch (v.getId()) {
				case R.id.rl:

					UserActivity.launch(host, ((MUser) item).getId());
					break;
				case R.id.attention_state_iv:
					// Either "following" icon, or a user marked as friend, sends 0 (unfollow);
					// anything else sends 1 (follow). Example: is_follow=1 and is_followed=0 give
					// ic_attention_had_normal, so a tap unfollows.
					if (-1 == stateRes) {
						return;
					} else if (stateRes == R.drawable.ic_attention_had_normal
						|| stateRes == R.drawable.ic_attention_interact_normal || ((MUser) item).isFriend()) {
						changeFollowState(0);
					} else {
						changeFollowState(1);
					}
					break;
				}
			}
		};

		public FanItemViewHolder(BaseView baseView) {
			super(baseView, inflateItemView(baseView, R.layout.fans_list_item));
			avatarIv = findView(R.id.attention_avatar_iv);
			authenIv = findView(R.id.authen_person_iv);
			nameTv = findView(R.id.attention_name_tv);
			resumeTv = findView(R.id.attention_resume_tv);
			stateIv = findView(R.id.attention_state_iv);
			itemLayout = findView(R.id.rl);

			// One listener serves all three views; the switch on the clicked view's id decides the
			// action.
			itemView.setOnClickListener(clickListener);
			itemLayout.setOnClickListener(clickListener);
			stateIv.setOnClickListener(clickListener);
		}

		@Override
		public void setData(Object data) {
			bindUser((MUser) data);
		}

		public void bindUser(MUser userData) {
			if (null != userData) {
				item = userData;

				// The verification badge shows only when approve_title is non-empty.
				if (StringUtil.isEmpty((CharSequence) ((MUser) item).approve_title)) {
					authenIv.setVisibility(View.GONE);
				} else {
					authenIv.setVisibility(View.VISIBLE);
				}
				nameTv.setText(((MUser) item).getName());
				String msg = ((MUser) item).getIntro();
				if (TextUtils.isEmpty(msg)) {
					msg = host.getResources().getString(R.string.resume_none);
				}
				resumeTv.setText(msg);
				loadThumb(avatarIv, ((MUser) item).getAvatar());
				stateIv.setEnabled(true);
				// is_follow=1 gives the "following" icon, upgraded to the mutual icon when
				// is_followed is also 1. is_follow=0 gives the add icon. Example: 1 and 1 give
				// ic_attention_interact_normal.
				if (1 == ((MUser) item).getIs_follow()) {
					stateRes = R.drawable.ic_attention_had_normal;
					if (1 == ((MUser) item).getIs_followed()) {
						stateRes = R.drawable.ic_attention_interact_normal;
					}
				} else {
					stateRes = R.drawable.ic_add_friend_selected;
				}
				// On the viewer's own row the icon is disabled and forced to the add icon,
				// whatever the flags say.
				if (isSelf()) {
					stateIv.setEnabled(false);
					stateRes = R.drawable.ic_add_friend_selected;
				}
				stateIv.setImageResource(stateRes);
			} else {
				// For null data the holder only logs, so its views keep whatever they showed
				// before.
				LogUtil.log(getClass().getName() + "  169");
			}
		}

		/**
		 * newState is 1 to follow and 0 to unfollow. The progress dialog stays up until either
		 * callback hides it.
		 */
		private void changeFollowState(final int newState) {
			host.showProgress(host.getResources().getString(R.string.loading));
			getAccountApi().follow(
					new IReqCallback<RespUser>() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							host.hideProgress();
						}

						@Override
						public void deliverResponse(RespUser response) {
							host.hideProgress();
							// An incomplete reply leaves the item's flags and the icon unchanged.
							if (null == response || null == response.getResult()
									|| null == response.getResult().getData()) {
								return;
							}
							MUser followData = response.getResult().getData();
							((MUser) item).setIs_follow(followData.getIs_follow());
							((MUser) item).setIs_followed(followData.getIs_followed());

							new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.CHANGE_USER_FANS_OR_ATTENTION_COUNT).post();

							// Unfollowing removes the local friend record. Following adds one only
							// when the reply shows the user also follows back.
							if (0 == newState) {
								stateRes = R.drawable.ic_add_friend_selected;
								FriendUtils.unfollowFriend(((MUser) item).getId());
							} else if (1 == newState) {
								stateRes = R.drawable.ic_attention_had_normal;

								if (1 == ((MUser) item).getIs_followed()) {
									stateRes = R.drawable.ic_attention_interact_normal;
									FriendUtils.addFriend((MUser) item);
								}
							}

							stateIv.setImageResource(stateRes);
						}

					}, ((MUser) item).getId(), newState);

		}

		private ApiAccount getAccountApi() {
			if (null == accountApi) {
				// Created once, on first use, with this holder's volleyTag.
				accountApi = new ApiAccount(volleyTag);
			}
			return accountApi;
		}

		private boolean isSelf() {
			// The item id is checked for null first; the current user id is null when logged out.
			if (null != ((MUser) item).getId() && ((MUser) item).getId().equals(AccountManager.getUserId())) {
				return true;
			}
			return false;
		}
	}

}
