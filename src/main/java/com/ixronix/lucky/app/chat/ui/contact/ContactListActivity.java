/*
 * Shows the logged-in user's friends in a RecyclerView: a "new friend" header row at adapter
 * position 0, contact rows sorted by ContactModel's own ordering, and a footer row at the last
 * position. On start it checks two per-user timestamps in SharedPreferences. If the phone-contact
 * upload is a day or more old, it asks for a permission and uploads. If the friend list is a day
 * or more old, it fetches it from the server; otherwise it reads the local ContactDBHelper table,
 * which falls back to the server when empty. Server results are deduplicated by id, sorted, shown
 * and stored. Event-bus events then reload from the database, rebind the header, or start a
 * server-side delete.
 */
package com.ixronix.lucky.app.chat.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.permission.PermissionCallback;
import com.common.permission.PermissionUtil;
import com.common.util.AndroidUtils;
import com.common.util.DefaultImages;
import com.common.util.LogUtil;
import com.common.view.FooterAdapter;
import com.common.view.BaseViewHolders;
import com.common.widget.SideBar;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.ui.dialog.DeleteDialog;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.dialog.UserGuideDialog;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.RespContactList;
import com.ixronix.lucky.bean.other.RespBoolean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListActivity extends BaseListActivity {

    /**
     * These keys are built with each screen, from the user id of whoever is logged in.
     */
    public final String PHONE_CONTACT_UPDATE_TIME_KEY = "phone_contact_update_time"
            + AccountManager.getUserId();
    public final String CONTACT_LIST_UPDATE_TIME_KEY = "db_contact_list_update_time" + AccountManager.getUserId();

    /**
     * Created in initialize before the first requestData call; requestData and removeContact
     * dereference it, so neither may run before initialize.
     */
    private ApiMessage apiMessage;
    /**
     * Non-null while a friend-list request is in flight; requestData does nothing while it is set,
     * so repeated refreshes or load-more calls never overlap. Both callbacks reset it to null
     * first, so the next call can go out.
     */
    private BaseRequest  loadRequest;

    private SideBar sideBar;
    private TextView dialogText;

    public static void start(Context context) {
        Intent intent  = new Intent(context, ContactListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        sideBar = findView(R.id.SideBar);
        dialogText = findView(R.id.dialog_tv);
        sideBar.setLetterHint(dialogText);
        // findSectionPosition returns an index into items, not an adapter position; the +1 skips
        // the header row. Example: if the first "B" contact is at items index 3, the list scrolls
        // to adapter position 4. A letter with no contacts gives -1 + 1 = 0, which fails the check
        // below, so nothing scrolls.
        sideBar.setListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                LogUtil.d(mVolleyTag, "scrollToPosition" + (((ContactAdapter) adapter)
                        .findSectionPosition(letter.charAt(0)) + 1));
                // The letter is uppercased because findSectionPosition compares against uppercased
                // pinyin initials.
                int position = ((ContactAdapter) adapter).findSectionPosition(
                        letter.toUpperCase().charAt(0)) + 1;
                if (position > 0) {
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 puts the section's first row at the top of the viewport, not
                    // just somewhere on screen.
                    mLayoutManager.scrollToPositionWithOffset(position,0);
                }
            }
        });
    }

    /**
     * Subclasses can override this to supply their own adapter; the rest of the class casts
     * adapter to ContactAdapter, which this return type guarantees.
     */
    protected ContactAdapter createContactAdapter() {
        return new ContactAdapter(this);
    }

    @Override
    protected BaseViewHolders createAdapter() {
        return createContactAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // Evaluated on every start; a denial saves no timestamp, so the permission is requested
        // again next time.
        if (needsPhoneContactSync()) {
            PermissionUtil.requestPermission(getActivity(), 20,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            uploadContacts();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        }

        setupRecyclerView();
        setupRefresh();
        setRefreshEnabled(true);
        setTitle(R.string.lucky_contact_list);
        mToolbar.showTitle();
        apiMessage = new ApiMessage(mVolleyTag);
        // Within a day of the last successful fetch, the list comes from the local database
        // instead of the network.
        if (needsSync()) {
            requestData(1);
        } else {
            loadLocalContacts();
        }
        UserGuideDialog.showGuide(getFragmentManager(), 2);
    }

    /**
     * Sorts with ContactModel's natural ordering so section lookups find each letter's first row;
     * a null or empty table triggers a network fetch instead.
     */
    public void loadLocalContacts() {
        List<ContactModel> contactModels = ContactDBHelper.getInstance().findAll();
        if (contactModels != null && !contactModels.isEmpty()) {
            Collections.sort(contactModels);
            ((ContactAdapter) adapter).setItems(contactModels);
        } else {
            requestData(1);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onLoadMore() {
        if (recyclerView != null) {
            recyclerView.setLoadingMore(true);
        }
        // The page argument is not read by requestData, so load-more re-requests the whole friend
        // list.
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        if (loadRequest == null) {
            loadRequest = apiMessage.getFriendList(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse response) {
                    handleContacts((RespContactList) response);
                }

                public void handleContacts(RespContactList resp) {
                    // Cleared before anything else so a later refresh can start a new request even
                    // if the code below returns early.
                    loadRequest = null;
                    finishLoading();
                    // An empty or missing result leaves the current list and the timestamp
                    // untouched, so the next start tries the network again.
                    if (resp == null || resp.getResult() == null ||
                            resp.getResult().getDatas() == null ||
                            resp.getResult().getDatas().isEmpty()) {
                        return;
                    }
                    // The timestamp is saved only when the server returned at least one contact.
                    Handler_SharedPreferences.saveLongByKey(CONTACT_LIST_UPDATE_TIME_KEY,
                            System.currentTimeMillis());
                    // Deduplicated and sorted before display, because findSectionPosition and the
                    // catalog headers assume a sorted list.
                    List<ContactModel> contactModels =
                            removeDuplicates(resp.getResult().getDatas());
                    Collections.sort(contactModels);
                    ((ContactAdapter) adapter).setItems(contactModels);
                    ContactDBHelper.saveAll(resp.getResult().getDatas());

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadRequest = null;
                    finishLoading();
                }
            }, null, 100, null);
        }
    }

    /**
     * Keeps the first occurrence of each id, in order; each check is a linear scan, so the cost
     * grows with the square of the list size. Example: ids [5, 7, 5] give [5, 7]. A null or empty
     * input gives an empty list.
     */
    private List<ContactModel> removeDuplicates(ArrayList<ContactModel> list) {
        ArrayList<ContactModel> ret = new ArrayList<>();
        if (!AndroidUtils.isEmpty(list)) {
            for (ContactModel model : list) {
                if (!containsContact(ret, model)) {
                    ret.add(model);
                }
            }
        }
        return ret;
    }

    /**
     * equals is called on contact's id, so each incoming contact must have a non-null id.
     */
    private boolean containsContact(ArrayList<ContactModel> list, ContactModel contact) {
        if (!AndroidUtils.isEmpty(list)) {
            for (ContactModel m : list) {
                if (contact.getId().equals(m.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    /**
     * Row for one contact. The adapter binds it through the two-argument bind, which also controls
     * the letter header above the row.
     */
    static class ContactHolder extends BaseViewHolders.BaseHolder<ContactModel> {

        TextView catalogText = findView(R.id.catalog);
        ImageView avatarImage = findView(R.id.avatar_iv);
        TextView nameText = findView(R.id.name_tv);

        @Override
        public void setData(ContactModel model) {
            bind(model);
        }

        public ContactHolder(BaseView base) {
            super(base, inflateItemView(base, R.layout.contact_item));
        }

        /**
         * Reached through setData. It never touches catalogText, and a long press always offers
         * deletion. A null avatar or name leaves the view as it was.
         */
        public void bind(final ContactModel model) {
            item = model;
            if (model != null) {
                // Load avatar.
                if (model.getAvatar() != null) {
                    DefaultImages.loadImage(host, avatarImage, model.getAvatar());
                }
                // Set name.
                if (model.getName() != null) {
                    nameText.setText(model.getName());
                }
                // A tap opens the user's profile by contact id; host is the BaseView the holder
                // was built with.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckyActivityUtils.openUser(host, model.getId());
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The DEL_CONTACT event carries the model as its tag; onEventMainThread
                        // handles DEL_CONTACT by passing that tag to removeContact. host is cast
                        // to Activity, so this holder must be created with an Activity host.
                        LuckyEventBusEntity event = new LuckyEventBusEntity(
                                LuckyEventBusEntity.EventBusType.DEL_CONTACT);
                        event.setTag(model);
                        DeleteDialog.show(((Activity) host).getFragmentManager(), event);
                        return true;
                    }
                });
            }

        }

        /**
         * showCatalog is true only for the first row of its section, as decided in
         * onBindViewHolder.
         */
        public void bind(final ContactModel model, boolean showCatalog) {
            item = model;
            if (model != null) {
                // Load avatar.
                if (model.getAvatar() != null) {
                    DefaultImages.loadImage(host, avatarImage, model.getAvatar());
                }

                // Set name.
                if (model.getName() != null) {
                    nameText.setText(model.getName());
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LuckyActivityUtils.openUser(host, model.getId());
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The contact with id "96" cannot be deleted from the list via long press.
                        // The long press is consumed only when the delete dialog is shown.
                        if (!item.getId().equals("96")) {
                            LuckyEventBusEntity event = new LuckyEventBusEntity(
                                    LuckyEventBusEntity.EventBusType.DEL_CONTACT);
                            event.setTag(model);
                            DeleteDialog.show(((Activity) host).getFragmentManager(), event);
                            return true;
                        }
                        return false;
                    }
                });

                // Rows are recycled, so the header must be hidden explicitly when not wanted, or a
                // recycled row would keep an old letter.
                if (showCatalog) {
                    catalogText.setVisibility(View.VISIBLE);
                    // Shows the pinyin initial as stored, not uppercased; getPinYin must be
                    // non-empty, or charAt(0) throws.
                    catalogText.setText(String.valueOf(item.getPinYin().charAt(0)));
                } else {
                    catalogText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Header row. It ignores its model argument (the adapter passes null) and reads the unread
     * count and latest request from NewFriendDBHelper on every bind, so notifyItemChanged(0) is
     * enough to refresh it.
     */
    static class NewFriendHeaderHolder extends BaseViewHolders.BaseHolder<NewFriendModel> {

        RelativeLayout newFriendLayout = findView(R.id.new_friend_rl);
        ImageView avatarImage = findView(R.id.avatar_iv);
        TextView nameText = findView(R.id.name_tv);
        TextView lastMsgText = findView(R.id.last_msg_tv);
        TextView unreadNumText = findView(R.id.unread_num_tv);

        RelativeLayout phoneContactLayout = findView(R.id.phone_contact_rl);

        @Override
        public void setData(NewFriendModel model) {
            bind(model);
        }

        public NewFriendHeaderHolder(BaseView base) {
            super(base, inflateItemView(base, R.layout.contact_header));
        }

        public void bind(NewFriendModel model) {
            // With pending requests, the badge and the latest requester's avatar, name and message
            // are shown. With none, the row resets to the default icon and label and hides the
            // message and badge.
            int unreadCount = NewFriendDBHelper.getUnreadCount();
            if (unreadCount != 0) {
                unreadNumText.setVisibility(View.VISIBLE);
                unreadNumText.setText(String.valueOf(unreadCount));
                NewFriendModel latest = NewFriendDBHelper.getLatestRequest();
                if (latest != null) {
                    // Load avatar.
                    if (latest.getAvatar() != null && !latest.getAvatar().equals("")) {
                        DefaultImages.loadImage(host, avatarImage, latest.getAvatar());
                    }

                    // Show the latest request.
                    if (latest.getName() != null) {
                        nameText.setText(latest.getName());
                    }
                    if (latest.getContent() != null) {
                        lastMsgText.setVisibility(View.VISIBLE);
                        lastMsgText.setText(latest.getContent());
                    }
                }

            }
            else {
                avatarImage.setImageResource(R.drawable.new_friend_item_icon);
                nameText.setText(host.getResources().getString(R.string.new_friend));
                lastMsgText.setVisibility(View.GONE);
                unreadNumText.setVisibility(View.GONE);
            }

            // Both listeners are set on every bind, whatever the unread state.
            newFriendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewFriendActivity.launch(host);
                }
            });

            phoneContactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneContactListActivity.start(host);
                }
            });
        }
    }

    /**
     * Events that change friendships reload the whole list from the database. ADD_FRIEND_REQUEST
     * rebinds only the header row, CLEAR_NEW_FRIEND_UNREAD_NUM rebinds every row, and DEL_CONTACT
     * starts the server-side delete for the tagged contact.
     */
    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        if (LuckyEventBusEntity.EventBusType.PUSH_ACCEPT_FRIEND_REQUEST == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.ACCEPT_CLICKED == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.ADD_FRIEND_REQUEST == event.getEventBusType()) {
            ((ContactAdapter) adapter).notifyItemChanged(0);
        } else if (LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.DEL_CONTACT == event.getEventBusType()) {
            removeContact((ContactModel) event.getTag());
        } else if (LuckyEventBusEntity.EventBusType.CLEAR_NEW_FRIEND_UNREAD_NUM == event.getEventBusType()) {
            (((ContactAdapter) adapter)).notifyDataSetChanged();
        } else if (LuckyEventBusEntity.EventBusType.CONTACT_TABLE_USER_INFO_CHANGED == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.DELETE_FRIEND_AFTER_UNFOLLOW == event.getEventBusType()) {
            loadLocalContacts();
        } else if (LuckyEventBusEntity.EventBusType.ADD_FRIEND_AFTER_FOLLOW == event.getEventBusType()) {
            loadLocalContacts();
        }
    }

    /**
     * The progress dialog stays up until either callback runs. On error only the dialog is hidden,
     * and the contact stays in the list and database.
     */
    public void removeContact(final ContactModel model) {
        showProgress(R.string.delete_this_contact);
        apiMessage.deleteFriend(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                handleRemoveResponse((RespBoolean) response);
            }



            // Runs for any delivered response; the RespBoolean contents are not read. The contact
            // is removed from the adapter by equals, from the contact table by id, and marked
            // registered-not-added and accepted in the other tables, and DEL_CONTACT_SUCCESS is
            // then posted with the same model.
            public void handleRemoveResponse(RespBoolean resp) {
                hideProgress();
                ((ContactAdapter) adapter).getItems().remove(model);
                ((ContactAdapter) adapter).notifyDataSetChanged();
                ContactDBHelper.getInstance().deleteById(model.getId());
                // Set registration to registed_not_add;
                PhoneContactDBHelper.updateRegistration(model.getId(),
                        PhoneContactDBHelper.State.registed_not_add);
                NewFriendDBHelper.updateState(model.getId(), NewFriendDBHelper.State.accept);
                LuckyEventBusEntity event = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_CONTACT_SUCCESS);
                event.setTag(model);
                LuckyEventBusEntity.post(event);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }, model.getId());
    }

    /**
     * items holds contacts only. Adapter positions are shifted by one for the header, so items
     * index i is shown at position i + 1.
     */
    static class ContactAdapter extends FooterAdapter<ContactModel> {

        public ContactAdapter(BaseView view) {
            super(view);
        }

        /**
         * Compared against the inherited TYPE_FOOTER and TYPE_ITEM in the methods below, so its
         * value has to stay distinct from both.
         */
        public static final int TYPE_HEADER = 103;

        @Override
        public ContactModel getItem(int position) {
            return getContact(position);
        }

        /**
         * There is one extra row for the header at position 0. The last position is reported as
         * TYPE_FOOTER, which the bind code treats as a footer. That row still comes out of this
         * same count.
         */
        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        @Override
        public void onBindViewHolder(BaseViewHolders.BaseHolder holder, int posi) {
            // Footer and header are handled first, because getContact would read items at -1 for
            // the header.
            int type = getItemViewType(posi);
            if (type == TYPE_FOOTER) {
                onFooterBound();
            } else if (type == TYPE_HEADER) {
                ((NewFriendHeaderHolder) holder).bind(null);
            } else {
                ContactModel model = getContact(posi);
                char nextSection = model.getPinYin().charAt(0);
                LogUtil.d(volleyTag, "section=" + String.valueOf(model.getPinYin().charAt(0)));
                // The row gets a letter header when it is the first item with its initial.
                // Example: initials A, A, B at items 0 to 2. B at position 3 finds index 2, and 2
                // + 1 == 3, so it is shown; the second A at position 2 finds index 0, and 0 + 1 !=
                // 2, so it is hidden.
                if (findSectionPosition(nextSection) + 1 == posi) {
                    ((ContactHolder) holder).bind(model, true);
                } else {
                    ((ContactHolder) holder).bind(model, false);
                }
            }
        }

        /**
         * Position 0 is the header, the last counted position is the footer, and everything between
         * is a contact row. Any type other than TYPE_HEADER gets a ContactHolder in createHolder.
         */
        @Override
        public int getItemViewType(int posi) {
            // The checks run in this order, so position 0 stays the header even when it is also
            // the last position.
            if (posi == 0) {
                return TYPE_HEADER;
            } else if (posi == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public BaseViewHolders.BaseHolder createItemViewHolder(ViewGroup parent, int type) {
            if (type == TYPE_HEADER) {
                return new NewFriendHeaderHolder(host);
            } else {
                return new ContactHolder(host);
            }
        }

        /**
         * Converts an adapter position to an items index; position must be at least 1.
         */
        public ContactModel getContact(int position) {
            return items.get(position - 1);
        }

        public int getSectionChar(int posi) {
            return getContact(posi).getPinYin().charAt(0);
        }

        /**
         * Returns the items index (not the adapter position) of the first contact whose uppercased
         * pinyin initial equals section, or -1 for an empty list or no match. On a sorted list
         * that first hit is the start of the section.
         */
        public int findSectionPosition(int section) {
            if (items != null && !items.isEmpty()) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (items.get(i).getPinYin().toUpperCase().charAt(0) == section) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Membership is by id, so a model already present under the same id is not inserted again.
         */
        public void insertIfAbsent(ContactModel model) {
            if (!containsContact(model)) {
                insertSorted(model);
            }
        }

        public boolean containsContact(ContactModel model) {
            if (items != null && !items.isEmpty()) {
                for (ContactModel m : items) {
                    if (m.getId() != null && m.getId().equals(model.getId())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Binary search for the insertion point that keeps items sorted, followed by a full
         * redraw.
         */
        public void insertSorted(ContactModel model) {
            if (items == null) {
                items = new ArrayList<ContactModel>();
            }
            int low = 0;
            int size = items.size();
            int high = size - 1;
            int mid = low + (high - low) / 2;
            if (size <= 0) {
                items.add(model);
            } else {
                while (high >= low) {
                    mid = low + (high - low) / 2;
                    // Moves left only when compareTo returns exactly 1; equal items send the
                    // search right, so the new model lands after them. Example: inserting D into
                    // [A, C, E]: mid 1 (C) moves low to 2; mid 2 (E) returning 1 moves high to 1;
                    // the loop ends and D goes in at index 2.
                    if (items.get(mid).compareTo(model) == 1) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                }
                items.add(low, model);
            }
            // A full refresh, because every later row shifts by one and its letter header may
            // change.
            notifyDataSetChanged();
        }
    }

    /**
     * 1000 * 3600 * 24 is 86,400,000 ms, one day, and fits in an int. Example: a fetch 23 hours
     * ago gives false, so the database is used.
     */
    public boolean needsSync() {
        long lastUpdateTime = Handler_SharedPreferences.getLongByKey(CONTACT_LIST_UPDATE_TIME_KEY);
        long timeDiff = System.currentTimeMillis() - lastUpdateTime;
        return timeDiff >= 1000 * 3600 * 24;
    }

    /**
     * Same one-day rule, applied to the phone-contact upload timestamp.
     */
    public boolean needsPhoneContactSync() {
        long lastUpdateTime  = Handler_SharedPreferences.getLongByKey(PHONE_CONTACT_UPDATE_TIME_KEY);
        long timeDiff = System.currentTimeMillis() - lastUpdateTime;
        return timeDiff >= 1000 * 3600 * 24;
    }

    /**
     * The timestamp is saved on any delivered response, whatever it contains; an error saves
     * nothing, so the upload is tried again on the next start.
     */
    public void uploadContacts() {
        new ApiAccount(mVolleyTag).uploadPhoneContacts(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                handleUploadResponse((RespBoolean) response);
            }

            public void handleUploadResponse(RespBoolean resp) {
                Handler_SharedPreferences.saveLongByKey(PHONE_CONTACT_UPDATE_TIME_KEY, System.currentTimeMillis());
            }



            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 1);
    }
}
