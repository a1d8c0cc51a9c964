/*
 * Shows one user's profile. The top of the screen is a header with name, info, counts, a
 * horizontal photo strip and follow, chat and block actions, and below it is a paged list of that
 * user's feeds. refresh() starts two requests: loadUserInfo() feeds applyUser(), which binds
 * HeaderViewHolder, and requestData() fills UserAdapter page by page, using totalCount as the last
 * page loaded. Event-bus messages patch the list or the header in place instead of reloading
 * everything. Photo uploads go from ImagePicker to UploadUtil to the add-image API and then into
 * the header's PicAdapter. HeaderViewHolder keeps the bound MUser as its item and updates its
 * follow and block flags locally after each server reply.
 */
package com.ixronix.lucky.app.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.base.ImagePicker;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.view.BaseViewHolders;
import com.common.view.SingleClickListener;
import com.common.widget.BaseRecyclerView;
import com.core.account.AccountManager;
import com.ixronix.echo.data.model.account.MAccount;
import com.ixronix.echo.data.model.account.UserUIUtils;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserSyncDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.account.RegisterActivity;
import com.ixronix.lucky.app.ui.account.UserInfoActivity;
import com.ixronix.lucky.app.ui.base.BaseListFragment;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.app.ui.dialog.UserGuideDialog;
import com.ixronix.lucky.app.ui.fanslist.FansListActivity;
import com.ixronix.lucky.app.ui.settings.SettingsActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.account.RespUserInfo;
import com.ixronix.lucky.bean.account.RespUserPics;
import com.ixronix.lucky.bean.account.UserInfoData;
import com.ixronix.lucky.bean.account.UserPic;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.ListUtils;
import com.ixronix.lucky.utils.LuckyUtils;
import com.ixronix.lucky.utils.UploadUtil;
import com.ixronix.lucky.utils.cache.CacheData;
import com.king.phone.activity.GalleryActivity;
import com.king.phone.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserFragment extends BaseListFragment {

	private ApiAccount accountApi;
	private ApiFeed feedApi;
	/**
	 * The feed request in flight. It is cancelled before a new page is asked for and cleared on
	 * success or error.
	 */
	private BaseRequest feedRequest;

	private MUser user;
	private String userId;
	/**
	 * Signed-in user id, read once in initialize. applyUser compares the loaded user with it to
	 * decide whether to save that user back into AccountManager.
	 */
	private String currentUserId;

	/**
	 * Photos of the last user passed to applyUser.
	 */
	private ArrayList<UserPic> images;

	private boolean inUserActivity = false;
	private boolean isSelf = true;

	private ImagePicker imagePicker;

	/**
	 * Side length in pixels of each photo tile. On a 1080-pixel-wide screen it is 1080 * 3 / 16 =
	 * 202, because integer division drops the .5.
	 */
	private static final int PIC_SIZE = AppContext.screenWidth * 3 / 16;
	/**
	 * Cap on photo tiles. While an editable strip holds fewer than this, it also shows an add
	 * tile.
	 */
	private static final int MAX_PIC_COUNT = 5;

	private static final int VIEW_TYPE_PIC = 1;
	private static final int VIEW_TYPE_ADD = 2;

	private HeaderViewHolder headerHolder;

	@Override
	protected BaseViewHolders createAdapter() {
		return createUserAdapter();
	}

	/**
	 * A null uid leaves the arguments unset, so the profile falls back to the signed-in user's id
	 * in getExtras.
	 */
	public static UserFragment newInstance(String uid) {
		UserFragment f = new UserFragment();
		if (uid != null) {
			Bundle bundle = new Bundle();
			bundle.putString("EXTRA_STRING", uid);
			f.setArguments(bundle);
		}
		return f;
	}

	public UserFragment() {
		accountApi = new ApiAccount(this.tag);
		feedApi = new ApiFeed(this.tag);
	}

	@Override
	public int contentViewRes() {
		return R.layout.fragment_user_info_layout;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	public void getExtras(Bundle bundle) {
		super.getExtras(bundle);
		if (bundle != null) {
			// The mine tab's arguments carry no uid: it shows the signed-in user.
			userId = bundle.getString("EXTRA_STRING", AccountManager.getUserId());
		} else {
			userId = AccountManager.getUserId();
		}
	}

	@Override
	public void findViews() {
		super.findViews();
	}

	@Override
	public void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		currentUserId = AccountManager.getUserId();
		// currentUserId is null when logged out; userId may be null too.
		isSelf = currentUserId != null && currentUserId.equals(userId);
		// Decides whether the toolbar's left text is shown. It also decides whether the cached
		// account user is bound straight away, without waiting for the network.
		inUserActivity = host.getActivity() instanceof UserActivity;

		toolbar.setVisibility(View.VISIBLE);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		toolbar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (host.getActivity() instanceof BaseLuckyActivity) {
					host.getActivity().onBackPressed();
				}
			}
		});
		toolbar.setTitleBgColor(Color.TRANSPARENT);
		toolbar.setTitleColor(Color.WHITE);

		// Only the user's own page gets this fixed title. Other users' pages get their name from
		// applyUser.
		if (userId != null && userId.equals(AccountManager.getUserId())) {
			toolbar.setTitle(R.string.my_page);
		}

		if (inUserActivity) {
			toolbar.leftText.setVisibility(View.VISIBLE);
		} else {
			toolbar.leftText.setVisibility(View.GONE);
			// Fills the header from the locally stored account user, so it is not blank while
			// loadUserInfo is in flight.
			applyUser(AccountManager.getUser());
		}

		// The picker hands the chosen file path to uploadPhoto. It needs onActivityResult
		// forwarded to it to see results.
		imagePicker = new ImagePicker(host, new ImagePicker.PathCallback() {

			@Override
			public void onPathResult(String path) {
				uploadPhoto(path);
			}

			@Override
			public String getPath() {
				return null;
			}

		});

		// The guide dialog is only offered on the user's own profile.
		if (isSelf) {
			UserGuideDialog.showGuide(getFragmentManager(), 3);
		}

		// Debug builds: tapping the title opens the server switcher
		if (LogUtil.isDebug()) {
			toolbar.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showServerDialog();
				}
			});
		}
	}

	@Override
	protected void setupRecyclerView() {
		super.setupRecyclerView();
		// The grey list background shows through the gaps between feed cells.
		recyclerView.setBackgroundColor(0xffe8e8e8);
		// Lets onLoadMore fire, which requests page totalCount + 1.
		recyclerView.setEnableLoadingMore(true);
	}

	protected UserAdapter createUserAdapter() {
		isOwnProfile();
		UserAdapter userAdapter = new UserAdapter(host);
		// Two columns per row. The header view is added as a full header above the feeds.
		userAdapter.setSpanCount(2);
		// KEY_FROM_ECHO turns on the header's follow-on-open behaviour, which is handled in
		// bindUser.
		headerHolder = new HeaderViewHolder(host, getArguments() != null
											&& getArguments().getBoolean("KEY_FROM_ECHO"));
		userAdapter.addHeaderView(headerHolder.itemView);
		return userAdapter;
	}

	private void reloadCurrentPage() {
		// Re-requests the page number held by the base class, without touching the user info.
		requestData(page);
	}

	@Override
	protected void requestData(final int page) {
		// Without a network only the loading indicator is stopped. The request below is still
		// issued.
		if (!hasNetwork()) {
			finishLoading();
		}
		// Cancelling the older request keeps a slow earlier page from landing after a newer one.
		BaseApi.cancelRequest(feedRequest);
		feedRequest = feedApi.getMyFeeds(new IReqCallback<RespFeeds>() {
			public void onFeedsLoaded(RespFeeds result) {
				finishLoading();
				hideProgress();
				feedRequest = null;
				if (result != null && result.getResult() != null
						&& result.getResult().getDatas() != null
						&& !result.getResult().getDatas().isEmpty()) {
					ArrayList<Feed> datas = result.getResult().getDatas();
					// Page 1 replaces the adapter's items, with uploading feeds put in front.
					// Later pages are appended.
					if (page == 1) {
						addPendingUploads(datas);
						((UserAdapter) adapter).setItems(datas);

					} else {
						((UserAdapter) adapter).addItems(datas);

					}
				} else if (page == 1 && result != null && result.getResult() != null) {
					// An empty first page still replaces the old list. On the user's own profile
					// it is filled with only the pending uploads.
					ArrayList<Feed> datas = new ArrayList<Feed>();
					if (isOwnProfile()) {
						addPendingUploads(datas);
					}
					((UserAdapter) adapter).setItems(datas);
				}

				// Records the page just loaded. After page 2 arrives totalCount is 2, so the next
				// onLoadMore asks for page 3. A failed request leaves it unchanged.
				totalCount = page;

			}

			@Override
			public void deliverResponse(RespFeeds response) {
				onFeedsLoaded(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				finishLoading();
				hideProgress();
				feedRequest = null;
			}
		}, userId, page, 10);
	}

	@Override
	protected void autoRefresh() {
		super.autoRefresh();
	}

	@Override
	public void refresh() {
		// Reloads the header data and the first feed page in parallel. Neither request waits for
		// the other.
		loadUserInfo();
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		// Sets the next page before the base class triggers requestData with it.
		page = totalCount + 1;
		super.onLoadMore();
	}

	// Puts feeds that are still uploading at the top of the list
	private void addPendingUploads(List<Feed> feeds) {
		if (feeds == null) {
			feeds = new ArrayList<Feed>();
		}
		// The posts FeedUploadManager holds (uploading or failed), newest first.
		feeds.addAll(0, FeedUploadManager.getInstance().getFeeds());

	}

	private void loadUserInfo() {
		if (!hasNetwork()) {
			finishLoading();
		}
		// The request is for userId, which is not always the signed-in user. deliverResponse
		// forwards to onUserInfoLoaded.
		accountApi.getUserInfo(
				new IReqCallback<RespUserInfo>() {
					@Override
					public void deliverResponse(RespUserInfo response) {
						onUserInfoLoaded(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// After the fragment is destroyed, callbacks do nothing, so no views are
						// touched.
						if (!isDestroyed) {
							finishLoading();
						}
					}

					public void onUserInfoLoaded(RespUserInfo result) {
						if (!isDestroyed) {
							finishLoading();
							// A response whose result, data or user is missing is ignored, and the
							// header keeps its current contents.
							if (result != null && result.getResult() != null) {
								UserInfoData data = result.getResult().getData();
								if (data != null) {
									if (data.getUser() != null)
										applyUser(data.getUser());
								}
							}
						}
					}
				}, userId);
	}

	@Override
	public void onEventMainThread(LuckyEventBusEntity entity) {
		switch (entity.getEventBusType()) {
		// On the user's own profile this case falls through to REFRESH_FEED and auto-refreshes. On
		// anyone else's profile it returns.
		case CHANGE_USER_FANS_OR_ATTENTION_COUNT:
			if (!isOwnProfile()) {
				return;
			}
		case REFRESH_FEED:
			autoRefresh();
			break;
		case REFRESH_USER:
			loadUserInfo();
			break;
		case FEED_DEL:
			// Like, comment and comment-removal events carry the updated Feed as their tag.
			// Deletion carries the Feed to drop.
			removeFeed((Feed) entity.getTag());
			break;
		case FEED_LIKE:
			updateFeed((Feed) entity.getTag());
			break;
		case FEED_RELAY:
			refresh();
			break;
		case FEED_COMMENT:
			updateFeed((Feed) entity.getTag());
			break;
		case BIND_ECHO:
			loadUserInfo();
			break;
		case UNBIND_ECHO:
			loadUserInfo();
			break;
		case REMOVE_USER_PIC:
			// The tag is the picture id stored under key_user_pic. The server removal runs first,
			// and the strip is updated in its callback.
			removeUserPic((String) entity.getTag(R.string.key_user_pic));
			break;
		case REMOVE_COMMENT:
			updateFeed((Feed) entity.getTag());
			break;
		}
	}

	/**
	 * Swaps the stored feed that has the same activity id for the new copy, at the same index, so
	 * the list order stays put. Null entries are skipped. It stops at the first match, and does
	 * nothing when the list is empty or feed is null.
	 */
	private void updateFeed(Feed feed) {
		List<Feed> list = ((UserAdapter) adapter).getItems();
		if (ListUtils.isEmpty(list) || feed == null) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Feed tmp = list.get(i);
			if (tmp == null) {
				continue;
			}
			if (tmp.getActivity_id().equals(feed.getActivity_id())) {
				list.remove(i);
				list.add(i, feed);
				((UserAdapter) adapter).notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Removes the first feed whose activity id matches and redraws the list.
	 */
	private void removeFeed(Feed feed) {
		List<Feed> list = ((UserAdapter) adapter).getItems();
		if (ListUtils.isEmpty(list) || feed == null) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Feed tmp = list.get(i);
			if (tmp == null) {
				continue;
			}
			if (tmp.getActivity_id().equals(feed.getActivity_id())) {
				list.remove(i);
				((UserAdapter) adapter).notifyDataSetChanged();
				// The count is taken from the list size, which includes any pending uploads, not
				// from the user's activity_count.
				String text = String.format(host.getResources()
											.getString(R.string.personal_feed),
											list.size());
				headerHolder.feedCountView.setText(text);
				// The title fade is recomputed after a short delay, once the shorter list has been
				// laid out and the header may have moved.
				headerHolder.itemView.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateTitleAlpha();
					}
				}, 50);
				break;
			}
		}
	}

	/**
	 * A null user is ignored. getId() must not be null here, because it is compared with
	 * currentUserId.
	 */
	private void applyUser(MUser user) {
		if (user != null) {
			this.user = user;
			if (this.user.getId().equals(currentUserId)) {
				// Loading the signed-in user's own profile refreshes the stored account copy. Any
				// other user's name goes into the toolbar title instead.
				AccountManager.saveUser(this.user);
			} else {
				if (toolbar.getVisibility() == View.VISIBLE) {
					toolbar.setTitleText(user.getName());
				}
			}

			images = user.getImages();
			// headerHolder must already exist, since it is created in createUserAdapter.
			headerHolder.bindUser(this.user);
		}
	}

	protected void setFeeds(ArrayList<Feed> feeds) {
		((UserAdapter) adapter).setItems(feeds);

	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// The title fade is re-evaluated on every scroll step.
		updateTitleAlpha();

	}

	/**
	 * Shows the title and a dark toolbar background once the cover image has scrolled more than
	 * 100 dp above the top of the screen. With 100 dp = 300 px, a headerTop of -150 hides the
	 * title, and -350 shows it. A headerTop of exactly 0 also shows it.
	 */
	private void updateTitleAlpha() {
		boolean isShowTitle = true;
		int headerTop = 0;
		final int[] position = new int[2];
		headerHolder.coverView.getLocationOnScreen(position);
		headerTop = position[1];
		LogUtil.d(tag, "headerTop=" + headerTop);
		if (headerTop >= -AppContext.dpToPx(100) && headerTop != 0) {
			isShowTitle = false;
		}

		if (isShowTitle) {
			toolbar.setBackgroundColor(0xdd666666);
		} else {
			toolbar.setBackgroundColor(0);
		}
		if (isShowTitle) {
			toolbar.titleText.setAlpha(1);
		} else {
			toolbar.titleText.setAlpha(0);
		}
	}

	/**
	 * Reads AccountManager on every call, so it follows login changes made after initialize.
	 */
	private boolean isOwnProfile() {
		return userId != null && userId.equals(AccountManager.getUserId());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Writes the last loaded name and avatar into the local user sync store, but only when id,
		// name and avatar are all present.
		if (user != null && user.getId() != null && user.getName() != null
				&& user.getAvatar() != null) {
			UserSyncDBHelper
			.syncUserInfo(user.getId(), user.getName(), user.getAvatar());
		}
		super.onDestroy();
	}

	/**
	 * An empty path is ignored. Without a network only a toast is shown. On success the returned
	 * URL is registered with the server through addUserPic.
	 */
	public void uploadPhoto(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Uri.fromFile(new File(path));
		if (hasNetwork()) {
			showProgress(getString(R.string.uploading_photo));
			UploadUtil.uploadPicture(path, new UploadUtil.UploadListener() {

				@Override
				public void onSuccess(String url) {
					addUserPic(url);
					hideProgress();
				}

				@Override
				public void onFailure() {
					hideProgress();
					toast(R.string.upload_error);
				}

			});
		} else {
			toastNoNetwork();
		}
	}

	/**
	 * Registers the uploaded URL as a profile photo. The pictures returned by the server are
	 * appended to the header's strip. Errors are ignored.
	 */
	private void addUserPic(String imgUrl) {
		accountApi.addImage(new IReqCallback<RespUserPics>() {

			public void onPicsAdded(RespUserPics result) {
				hideProgress();
				if (result != null && result.getResult() != null) {
					if (!AndroidUtils.isEmpty(result.getResult().getDatas())) {
						headerHolder.picAdapter.addItems(result.getResult().getDatas());
					}
				}
			}

			@Override
			public void deliverResponse(RespUserPics response) {
				onPicsAdded(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, imgUrl);
	}

	/**
	 * Asks the server to delete the picture. Any delivered response, whatever its content, removes
	 * the picture from the strip. Errors leave the strip unchanged.
	 */
	private void removeUserPic(final String picId) {
		accountApi.removeImage(new IReqCallback<RespBoolean>() {

			public void onPicRemoved(RespBoolean result) {
				removePicFromList(picId);
			}

			@Override
			public void deliverResponse(RespBoolean response) {
				onPicRemoved(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, picId);
	}

	private void removePicFromList(String picId) {
		if (!AndroidUtils.isEmpty(headerHolder.pics)) {
			// An iterator is used so the matching entry can be removed while walking the list.
			// Only the first match is removed.
			Iterator<UserPic> iterator = headerHolder.pics.iterator();
			while (iterator.hasNext()) {
				UserPic next = iterator.next();
				if (next.getId().equals(picId)) {
					iterator.remove();
					headerHolder.picAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands picker results to ImagePicker, which calls onPathResult and so starts the upload.
		imagePicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	public String getCacheKey() {
		// Adds userId to the key so each profile gets its own cache entry. A null userId is
		// appended as "null".
		return this.getClass().getName() + userId;
	}

	@Override
	public com.google.gson.reflect.TypeToken getDataType() {
		// The cached feed list is deserialised as CacheData of Feed.
		return new com.google.gson.reflect.TypeToken<CacheData<Feed>>() {
		};
	}

	/**
	 * Puts spacing to the left of every photo tile, and on the right only after the last tile.
	 */
	public static class UserPicItemDecoration extends
			RecyclerView.ItemDecoration {
		private static final int ITEM_SPACING = AppContext.dpToPx(10);
		private int spacing = ITEM_SPACING;

		public UserPicItemDecoration() {

		}

		public UserPicItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			super.onDrawOver(canvas, parent, state);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
					  RecyclerView.State state) {
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
					.getLayoutParams();
			int position = lp.getViewLayoutPosition();
			// With 3 tiles and the default 10 dp, positions 0 and 1 get a left offset only.
			// Position 2 gets 10 dp on both sides.
			outRect.set(spacing, 0, position == parent.getAdapter().getItemCount() - 1 ? spacing
						: 0, 0);
		}
	}

	/**
	 * Adapter for the photo strip. When editable is true it puts an add tile in front while there
	 * is room for more photos.
	 */
	public static class PicAdapter extends BaseViewHolders<UserPic> {
		private boolean editable;

		@Override
		public void onBindViewHolder(BaseHolder vh, int position) {
			onBindHolder((BaseHolder) vh, position);
		}

		@Override public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createHolder(viewGroup, viewType);
		}

		public PicAdapter(BaseView fragment, boolean editable) {
			super(fragment);
			this.editable = editable;
		}

		public BaseViewHolders.BaseHolder createHolder(ViewGroup parent, int position) {
			return new PicViewHolder(host, inflateView(R.layout.item_user_pic, parent),
					editable);
		}

		@Override
		public int getItemCount() {
			// Editable strip: no photos gives 1 (the add tile alone), 3 photos give 4, and 5 or
			// more give 5 with no add tile. A read-only strip shows exactly the items it holds.
			int count = MAX_PIC_COUNT;
			if (editable) {
				if (AndroidUtils.isEmpty(items)) {
					count = 1;
				} else if (items.size() < MAX_PIC_COUNT) {
					count = items.size() + 1;
				}
			} else {
				count = size();
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			if (!editable) {
				return VIEW_TYPE_PIC;
			} else {
				// The add tile is always at position 0, and only while fewer than MAX_PIC_COUNT
				// photos are held.
				if ((items == null ? 0 : items.size()) < MAX_PIC_COUNT
						&& position == 0) {
					return VIEW_TYPE_ADD;
				} else {
					return VIEW_TYPE_PIC;
				}
			}
		}

		public void onBindHolder(BaseHolder vh, int position) {
			int viewType = getItemViewType(position);
			PicViewHolder holder = (PicViewHolder) vh;
			if (viewType == VIEW_TYPE_PIC) {
				if (editable) {
					holder.pics = items;
					holder.viewType = viewType;
					// When the add tile is present, photo positions are shifted by one. With 3
					// photos, positions 1 to 3 show items 0 to 2. The shifted index is also what
					// the gallery opens at.
					if (size() < MAX_PIC_COUNT) {
						holder.position = position - 1;
						holder.bindPic(items.get(position - 1));
					} else {
						holder.position = position;
						holder.bindPic(items.get(position));
					}
				} else {
					holder.pics = items;
					holder.position = position;
					holder.viewType = viewType;
					holder.bindPic(items.get(position));
				}
			} else {
				holder.viewType = viewType;
				holder.bindPic(null);
			}
		}
	}

	/**
	 * Binds one tile. It is either a photo, which opens the gallery at its index, or the add tile,
	 * which opens the image picker.
	 */
	public static class PicViewHolder extends BaseViewHolders.BaseHolder {
		ImageView imageView;
		int viewType = UserFragment.VIEW_TYPE_PIC;
		List<UserPic> pics;
		int position;
		boolean editable;

		@Override
		public void setData(Object obj) {
			bindPic((UserPic) obj);
		}

		public PicViewHolder(BaseView baseView, View view, boolean editable) {
			super(baseView, view);
			this.editable = editable;
		}

		/**
		 * Sets the tile size on every bind, because the size comes from PIC_SIZE and not from the
		 * layout.
		 */
		public void bindPic(UserPic pic) {
			this.item = pic;
			imageView = findView(R.id.user_pic_iv);
			imageView.getLayoutParams().height = PIC_SIZE;
			imageView.getLayoutParams().width = PIC_SIZE;
			if (viewType == UserFragment.VIEW_TYPE_PIC) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				DefaultImages.loadImage(
					this.host, imageView, ((UserPic) this.item).getPic_250());
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ArrayList<PhotoItem> photos = new ArrayList<>();
						// The gallery gets the holder's whole pics list, so swiping inside it
						// follows the strip's order.
						for (UserPic p : pics) {
							photos.add(new PhotoItem(p.getId(), p.getPic_250(),
													 p.getPic(), p.getPic()));
						}
						// The owner opens the gallery in edit mode. Everyone else opens it in a
						// mode where photos can be saved.
						if (editable) {
							GalleryActivity.launchEdit(host.getActivity(),
													   photos, position);
						} else {
							GalleryActivity.launchCanSave(host.getActivity(),
														  photos, position);
						}

					}

				});
			} else {
				imageView.setImageResource(R.drawable.camera_small_blue);
				imageView.setBackgroundResource(R.drawable.hollow_blue_rectangle);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The picker only opens when the holder's host is the UserFragment itself.
						if (host instanceof UserFragment) {
							((UserFragment) host).imagePicker.showPickDialog();
						}
					}

				});
			}
		}
	}

	/**
	 * Header of the profile list. It holds the bound MUser as its item, shows counts and the photo
	 * strip, and runs the follow, friend-request and block actions against the server.
	 */
	static class HeaderViewHolder extends BaseViewHolders.BaseHolder {
		private ArrayList<UserPic> pics;

		TextView nameView;
		TextView infoView;
		public ImageView coverView;
		public ImageView avatarView;
		private LinearLayout approveLayout;
		private TextView approveTypeView;

		TextView followCountView;
		TextView fansCountView;

		private LinearLayout attentionCountLayout;
		private LinearLayout fansCountLayout;

		TextView feedCountView;

		TextView moreProfileView;

		LinearLayout bottomLayout;
		Button followButton;
		Button chatButton;
		Button settingsButton;
		Button blockButton;

		private LinearLayout echoLayout;
		private ImageView echoAvatarView;
		private TextView echoNameView;
		private ImageView echoVipView;
		private ImageView vipClassIconView;

		private BaseRecyclerView photoRecyclerView;
		private PicAdapter picAdapter;

		private RelativeLayout headerLayout;

		/**
		 * When true, the first bind of another user's profile follows them or opens the add-friend
		 * dialog. openActionDone limits this to once per holder.
		 */
		private boolean followOnOpen = false;
		private boolean openActionDone = false;
		private DialogAddUser addFriendDialog;
		private BaseRequest friendRequest;
		private ApiAccount accountApi;

		private ApiMessage messageApi;

		/**
		 * Ignores clicks while no user is bound. Otherwise it sends each view to its screen: the
		 * follow-count and fan-count layouts both open FansListActivity, with 1 and 0
		 * respectively.
		 */
		private View.OnClickListener clickListener = new SingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (item == null) {
					return;
				}
				if (v == settingsButton) {
					startActivity(SettingsActivity.class, null);
				} else if (v == blockButton) {
					toggleBlock();
				} else if (v == findView(R.id.tv_more_profile)) {
					if (getItem() != null) {
						UserInfoActivity.start(host.getActivity(), (MUser) getItem());
					}
				} else if (v == attentionCountLayout) {
					FansListActivity.start(host, ((MUser) item).getId(), 1);
				} else if (v == fansCountLayout) {
					FansListActivity.start(host, ((MUser) item).getId(), 0);
				} else if (v == echoLayout) {
					MAccount echoUser = ((MUser) item).getEcho_user();
					if (echoUser != null) {
						LuckyUtils.openAccount(host, echoUser);
					}
				}
			}
		};

		@Override
		public void setData(Object obj) {
			bindUser((MUser) obj);
		}

		public HeaderViewHolder(BaseView baseView, boolean followOnOpen) {
			super(baseView, inflateItemView(baseView, R.layout.header_user_center));
			this.followOnOpen = followOnOpen;
			nameView = findView(R.id.tv_name);
			infoView = findView(R.id.tv_info);
			coverView = findView(R.id.iv_cover);
			avatarView = findView(R.id.iv_avatar);
			settingsButton = findView(R.id.v_settings);
			blockButton = findView(R.id.v_block);
			approveTypeView = findView(R.id.famous_person_type_1);
			approveLayout = findView(R.id.authen_pserson_ll);

			followCountView = findView(R.id.tv_user_info_follow_num);
			fansCountView = findView(R.id.tv_user_info_fans_num);

			moreProfileView = findView(R.id.tv_more_profile);

			bottomLayout = findView(R.id.ll_bottom);
			chatButton = findView(R.id.bt_chat);
			followButton = findView(R.id.bt_follow);

			echoLayout = findView(R.id.ll_head_user_echo);
			echoAvatarView = findView(R.id.iv_head_echo);
			echoNameView = findView(R.id.tv_head_echo_name);

			echoVipView = findView(R.id.iv_head_echo_vip);
			vipClassIconView = findView(R.id.vip_class_icon);

			attentionCountLayout = findView(R.id.ll_attention_count);
			fansCountLayout = findView(R.id.ll_fans_count);
			feedCountView = findView(R.id.feed_count_tv);

			photoRecyclerView = findView(R.id.user_photo_recycler_view);

			// The decoration is added once here. bindUser replaces only the adapter and the layout
			// manager.
			photoRecyclerView
			.addItemDecoration(new UserPicItemDecoration());
		}

		/**
		 * Binds a user, deciding between own-profile controls (settings) and other-user controls
		 * (block, follow and chat). It also rebuilds the photo strip on every call.
		 */
		public void bindUser(MUser user) {
			super.setData(user);

			fansCountLayout.setOnClickListener(clickListener);
			attentionCountLayout.setOnClickListener(clickListener);
			moreProfileView.setOnClickListener(clickListener);
			echoLayout.setOnClickListener(clickListener);

			if (user.id.equals(AccountManager.getUserId())) {
				bottomLayout.setVisibility(View.GONE);
				blockButton.setVisibility(View.GONE);
				settingsButton.setVisibility(View.VISIBLE);
				settingsButton.setOnClickListener(clickListener);
			} else {
				blockButton.setVisibility(View.VISIBLE);
				settingsButton.setVisibility(View.GONE);
				blockButton.setOnClickListener(clickListener);
				updateFollowButtons();
				updateBlockState();
				// The follow-on-open action does not run for blocked users. If they are not
				// followed yet it follows them, otherwise it opens the add-friend dialog.
				if (followOnOpen && !openActionDone) {
					if (((MUser) item).getIs_blocked() == 0) {
						openActionDone = true;
						if (((MUser) item).getIs_follow() == 0) {
							changeFollow(1);
						} else {
							showAddFriendDialog();
						}
					}
				}
			}

			itemView.setVisibility(View.VISIBLE);
			loadThumb(avatarView, user.avatar);
			// The cover reuses the avatar image. A tap on the avatar is only wired when there is
			// an avatar URL.
			if (!TextUtils.isEmpty(user.avatar)) {
				DefaultImages.loadCover(host.getActivity(), coverView, user.avatar);
				avatarView.setOnClickListener(UserClickListener.create(this, user));
			}

			nameView.setText(user.name);

			String sex = MUser.getSexString(user.sex);
			String formatString = host.getResources().getString(
						R.string.user_sex_age_constellation);
			String info = String.format(formatString, sex,
										user.age, user.constellation);
			infoView.setText(info);

			if (StringUtil.isEmpty(user.approve_title)) {
				approveLayout.setVisibility(View.GONE);
			} else {
				approveTypeView.setText(user.approve_title);
				approveLayout.setVisibility(View.VISIBLE);
			}

			int followCount = user.getFollowing_count();
			int fansCount = user.getFollowed_count();
			followCountView.setText(
				LuckyUtils.formatCount(followCount));
			fansCountView.setText(
				LuckyUtils.formatCount(fansCount));

			String format = host.getResources().getString(
								R.string.personal_feed);
			String feedCountText = String.format(format,
												 user.getActivity_count());
			feedCountView.setText(feedCountText);

			if (LogUtil.isDebug()) {
			}

			if (user.getEcho_user() != null) {
				echoLayout.setVisibility(View.VISIBLE);
				UserUIUtils.bindUserIcons(user.getEcho_user(),
										  vipClassIconView, echoVipView, host);
				echoNameView.setText(user.getEcho_user().getName());
			} else {
				// INVISIBLE keeps the space for the linked account row even when there is none.
				echoLayout.setVisibility(View.INVISIBLE);
			}

			// The strip is editable only on the signed-in user's own profile.
			picAdapter = new PicAdapter(host, ((MUser) item).getId().equals(
											AccountManager.getUserId()));
			pics = new ArrayList<>();
			pics = ((MUser) item).getImages();
			LinearLayoutManager layoutManager = new LinearLayoutManager(host.getActivity());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			photoRecyclerView.setLayoutManager(layoutManager);
			photoRecyclerView.setAdapter(picAdapter);
			picAdapter.setItems(pics);
		}

		/**
		 * Opens the gallery with the avatar as its only photo, at index 0.
		 */
		void showAvatarGallery(MUser user, View view) {
			ArrayList<PhotoItem> photos = new ArrayList<>();
			photos.add(new PhotoItem(user.id, user.avatar, user.avatar));
			GalleryActivity.launchCanSave(host.getActivity(), photos, 0);
		}

		/**
		 * Chooses the follow and chat buttons from the is_follow and is_followed pair. (0,0) shows
		 * follow and add friend. (1,0) shows following, with a confirm before unfollowing. (0,1)
		 * shows follow and add friend. Any other pair, such as (1,1), shows mutual follow and
		 * chat.
		 */
		private void updateFollowButtons() {
			if (((MUser) item).getIs_follow() == 0
					&& ((MUser) item).getIs_followed() == 0) {
				followButton.setText(R.string.follow);
				followButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.add_white, 0, 0, 0);
				followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The label and icon switch to following right away. The server reply then
						// rebinds the buttons through updateFollowButtons.
						changeFollow(1);
						followButton.setText(R.string.following);
						followButton
						.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.have_followed, 0, 0, 0);
					}
				});
				chatButton.setText(R.string.add_friend);
				chatButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.follow_each_other_white,
					0, 0, 0);
				chatButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showAddFriendDialog();
					}

				});
			} else if (((MUser) item).getIs_follow() == 1
					   && ((MUser) item).getIs_followed() == 0) {
				followButton.setText(R.string.following);
				followButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.have_followed, 0, 0, 0);
				followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						confirmUnfollow();
					}

				});
				chatButton.setText(R.string.add_friend);
				chatButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.follow_each_other_white,
					0, 0, 0);
				chatButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showAddFriendDialog();
					}

				});
			} else if (((MUser) item).getIs_follow() == 0
					   && ((MUser) item).getIs_followed() == 1) {
				followButton.setText(R.string.follow);
				followButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.add_white, 0, 0, 0);
				followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						changeFollow(1);
					}

				});
				chatButton.setText(R.string.add_friend);
				chatButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.follow_each_other_white,
					0, 0, 0);
				chatButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showAddFriendDialog();
					}

				});
			} else {
				followButton.setText(R.string.followed_each_other);
				followButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.follow_each_other_white,
					0, 0, 0);
				followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						confirmUnfollow();
					}

				});
				chatButton.setText(R.string.chat);
				chatButton
				.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_chat_white, 0, 0, 0);
				chatButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Flags are read again at click time, because a follow change after
						// binding can end the mutual state.
						if (((MUser) item).getIs_follow() == 1 &&
								((MUser) item).getIs_followed() == 1) {
							ChattingActivity.startWithUser(host, ((MUser) item));
						} else {
							showAddFriendDialog();
						}
					}

				});
			}
		}

		private boolean isMutualFollow() {
			return (((MUser) item).getIs_follow() == 1 &&
					((MUser) item).getIs_followed() == 1);
		}

		/**
		 * Mirrors the follow state into the local friend store. Not following removes the friend.
		 * Following while being followed back adds the friend. Following alone changes nothing.
		 */
		private void syncFriendState() {
			if (((MUser) item).getIs_follow() == 0) {
				FriendUtils.unfollowFriend(((MUser) item).getId());
			} else {
				if (((MUser) item).getIs_followed() != 0) {
					FriendUtils.addFriend((MUser) item);
				}
			}
		}

		/**
		 * A blocked user's follow and chat bar is hidden, and the block button offers to undo the
		 * block.
		 */
		public void updateBlockState() {
			if (((MUser) item).is_blocked == 0) {
				blockButton.setText(R.string.forbid_this_one);
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				blockButton.setText(R.string.unforbid);
				bottomLayout.setVisibility(View.GONE);
			}
		}

		private void confirmUnfollow() {
			final String title = host.getResources().getString(R.string.notice_title);
			final String message = host.getResources().getString(R.string.notice_unfollow);
			new Builder(host.getActivity())
			.setTitle(title)
			.setMessage(message)
			.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					// Passes 0 to changeFollow, which unfollows. The negative button only closes
					// the dialog.
					changeFollow(0);
				}
			})
			.show();
		}

		/**
		 * Created on first use with the holder's volley tag, then reused.
		 */
		private ApiAccount getAccountApi() {
			if (accountApi == null) {
				accountApi = new ApiAccount(this.volleyTag);
			}
			return accountApi;
		}

		/**
		 * Sends isFollow to the follow API: 1 from the follow buttons, 0 after the unfollow
		 * confirm. The reply's flags are copied onto the bound user, the buttons are rebound and
		 * the local friend store is synced. A null reply only hides the progress.
		 */
		private void changeFollow(int isFollow) {
			host.showProgress(host.getResources().getString(R.string.loading));
			getAccountApi().follow(new IReqCallback<RespUser>() {

				public void onFollowResult(RespUser result) {
					host.hideProgress();
					if (result == null || result.getResult() == null ||
							result.getResult().getData() == null) {
						return;
					}
					MUser nuser = result.getResult().getData();
					((MUser) item).setIs_follow(nuser.getIs_follow());
					((MUser) item).setIs_followed(nuser.getIs_followed());
					updateFollowButtons();
					syncFriendState();
					// On a follow-on-open profile, a mutual follow leads straight into chat.
					// Otherwise the add-friend dialog opens.
					if (followOnOpen && checkLogin() && !TextUtils.isEmpty(((MUser) item).id)) {
						if (isMutualFollow()) {
							ChattingActivity.startWithUser(host, (MUser) item);
						} else {
							showAddFriendDialog();
						}
					}
				}

				@Override
				public void deliverResponse(RespUser response) {
					onFollowResult(response);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					host.hideProgress();
				}
			}, ((MUser) item).getId(), isFollow);
		}

		private void toggleBlock() {
			if (item == null) {
				return;
			}
			if (!isNetworkConnected()) {
				showNetError();
				return;
			}
			// XOR with 1 flips the flag, so 0 becomes 1 and 1 becomes 0. The value is captured
			// before the request so the callback applies exactly what was sent.
			final int newBlocked = 1 ^ ((MUser) item).is_blocked;
			getAccountApi().blockUser(
				new IReqCallback<RespBoolean>() {
					// Any delivered response, whatever its content, applies the new block state
					// and redraws the buttons. Errors change nothing.
					public void onBlockResult(RespBoolean result) {
						((MUser) item).is_blocked = newBlocked;
						updateBlockState();
					}

					@Override
					public void deliverResponse(RespBoolean response) {
						onBlockResult(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, ((MUser) item).id, newBlocked);
		}

		/**
		 * When logged out, opens registration and returns false so the caller stops.
		 */
		private boolean checkLogin() {
			if (!AccountManager.isLogin()) {
				RegisterActivity.launch(host.getActivity(),
										ApiLog.TAB_MARK.subTabOther, null);
				return false;
			}
			return true;
		}

		/**
		 * If the signed-in account lacks a share app, it starts the share flow with the given type
		 * and returns false.
		 */
		private boolean ensureShareApp(String type) {
			if (!AccountManager.getUser().hasShareApp()) {
				ShareManager.shareFirstChat(host, type);
				return false;
			}
			return true;
		}

		private ApiMessage getMessageApi() {
			if (messageApi == null) {
				messageApi = new ApiMessage(this.volleyTag);
			}
			return messageApi;
		}

		/**
		 * The dialog is built once with the user's name at that moment. Later calls only show it
		 * again.
		 */
		private void showAddFriendDialog() {
			if (addFriendDialog == null) {
				addFriendDialog = DialogAddUser.showDialogForUser(host, ((MUser) item).getName());
				addFriendDialog.setOnSendClickListener(new DialogAddUser.OnSendClickListener() {

					@Override
					public void onSend(String content) {
						sendFriendRequest(content);
					}
				});
			} else {
				addFriendDialog.show();
			}
		}

		/**
		 * Checks login, network and share app in that order, and stops at the first that fails.
		 * The previous friend request is cancelled before a new one is sent.
		 */
		private void sendFriendRequest(final String content) {
			if (!checkLogin()) {
				return;
			}
			if (!isNetworkConnected()) {
				showNetError();
				return;
			}
			if (!ensureShareApp("1")) {
				return;
			}
			MUser userInfo = (MUser) item;
			if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
				return;
			}
			BaseApi.cancelRequest(friendRequest);
			final BaseLuckyActivity activity = (BaseLuckyActivity) host.getActivity();
			MessageParams params = new MessageParams();
			params.setUserId(userInfo.id)
			.setContent(content)
			.setRequestVia(0);
			activity.showProgress(R.string.requesting);
			friendRequest = getMessageApi().addFriend(
					new IReqCallback<RespAddFriend>() {
						public void onFriendAdded(RespAddFriend result) {
							// Nothing is touched once the host activity has been destroyed.
							if (activity.isDestroy) {
								return;
							}
							activity.hideProgress();
							if (result != null && result.getResult() != null
									&& result.getResult().getData() != null
									&& result.getResult().getData().getUser() != null) {
								((MUser) item).setIs_follow(result.getResult().getData()
														 .getUser().getIs_follow());
								((MUser) item).setIs_followed(result.getResult().getData()
														   .getUser().getIs_followed());
								((MUser) item).setIs_friend(result.getResult().getData()
														 .getUser().getIs_friend());
								// When the reply says the two users are now friends, the contact
								// is saved, the new-friend and phone-contact records are marked as
								// added, and ADD_AGAIN_SUCCESS is posted with the new friend.
								// Otherwise a request-sent notice is shown.
								if (((MUser) item).isFriend()) {
									NewFriendModel newfriend = result.getResult().getData().getUser();
									ContactModel cm = new ContactModel(newfriend);
									ContactDBHelper.save(cm);
									NewFriendDBHelper.updateState(newfriend.getId(),
																  NewFriendDBHelper.State.added);
									PhoneContactDBHelper.updateRegistration(newfriend.getId(),
																			PhoneContactDBHelper.State.registed_added);
									LuckyEventBusEntity eventBusEntity = new LuckyEventBusEntity(
										LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS);
									eventBusEntity.setTag(newfriend);
									LuckyEventBusEntity.post(eventBusEntity);
								} else {
									showRequestSentDialog();
								}
							} else {
								showRequestSentDialog();
							}
							// Rebinds the buttons after either outcome, because the reply may have
							// changed the follow flags.
							updateFollowButtons();
						}

						@Override
						public void deliverResponse(RespAddFriend response) {
							onFriendAdded(response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (activity.isDestroy) {
								return;
							}
							activity.hideProgress();
						}
					}, params);
		}

		private void showRequestSentDialog() {
			String title = host.getResources().getString(R.string.request_sended);
			String message = host.getResources().getString(R.string.response_wait);
			DialogAlert.showAlert(host, R.drawable.ic_ok_blue, title, message);
		}
	}

	/**
	 * Built on first use and reused. Only reachable in debug builds, through a tap on the title.
	 */
	AlertDialog serverDialog;

	private void showServerDialog() {
		if (serverDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(BaseApi.SERVERS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Stores the picked list index as the active server. Index 0 sets profile type
					// 2, and every other index sets 1.
					BaseApi.SERVER = i;
					if (i == 0) {
						ApiMessage.setProfileType(2);
					} else {
						ApiMessage.setProfileType(1);
					}
					serverDialog.dismiss();
				}
			});
			serverDialog = builder.create();
		}

		// The title is recomputed on every show, so it reflects the server chosen last time.
		String title = String.format(getString(R.string.current_server_url),
									 BaseApi.getServerUrl());
		serverDialog.setTitle(title);
		serverDialog.show();
	}
}
