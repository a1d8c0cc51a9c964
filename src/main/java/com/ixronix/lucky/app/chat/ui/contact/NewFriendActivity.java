/*
 * Shows the list of friend requests, filled first from the NewFriendDBHelper cache and fetched
 * from the server through ApiMessage only when that cache is empty or on load-more. Each page is
 * requested with the requested_at value of the last row as its cursor, and pendingRequest keeps at
 * most one list request in flight. Event-bus events replace, remove or mark rows as friends, or
 * reload the cache. Item rows of model type 1 bind to AddFriendHolder and the other item rows to
 * AcceptRequestHolder. Their accept and add actions call the server and, on success, write the
 * contact, conversation and message stores and post events, one of which this activity handles
 * itself. Closing the screen clears the unread state and posts CLEAR_NEW_FRIEND_UNREAD_NUM.
 */
package com.ixronix.lucky.app.chat.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.view.BaseRecyclerAdapter;
import com.common.view.BaseViewHolders;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserDBHelper;
import com.ixronix.lucky.app.chat.ui.dialog.DeleteDialog;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.base.BaseListActivity;
import com.ixronix.lucky.app.ui.dialog.DialogAddUser;
import com.ixronix.lucky.app.ui.dialog.DialogAlert;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.RespAcceptFriend;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.ixronix.lucky.bean.message.RespFriendRequestList;
import com.ixronix.lucky.bean.message.User;
import com.ixronix.lucky.bean.other.RespBoolean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新朋友
 */
public class NewFriendActivity extends BaseListActivity {
    /**
     * Sent as the page size of every getFriendRequestList call, so one page holds at most 100
     * requests.
     */
    public static final int PAGE_SIZE = 100;
    /**
     * Non-null while a list request is in flight; requestData does nothing while it is set, so
     * repeated load-more calls cannot fetch the same page twice. Both the success and the error
     * callback reset it.
     */
    private BaseRequest pendingRequest;
    /**
     * Built in initialize from mVolleyTag; requestData and removeRequest dereference it, so
     * neither may run before initialize.
     */
    private ApiMessage apiMessage;

    @Override
    public int contentViewRes() {
        return R.layout.activity_new_friend_list;
    }

    @Override
    protected BaseViewHolders createAdapter() {
        return newAdapter();
    }

    @Override
    public void initialize(@Nullable Bundle bundle) {
        setupRecyclerView();
        setupRefresh();
        // Refresh is set up and then switched off, so rows come only from the cache, load-more and
        // bus events.
        setRefreshEnabled(false);

        setTitle(R.string.new_friend);
        mToolbar.showTitle();

        // Must be created before loadCachedRequests, because an empty cache leads straight to
        // requestData, which uses apiMessage.
        apiMessage = new ApiMessage(mVolleyTag);
        loadCachedRequests();
    }

    protected NewFriendAdapter newAdapter() {
        return new NewFriendAdapter(this);
    }

    /**
     * Shows the cached rows, sorted, and only asks the server when the cache returns null or an
     * empty list. Because the adapter is empty at that point, the resulting request carries no
     * cursor and is treated as a first page. Bus events call this again to reload rows from the
     * cache.
     */
    public void loadCachedRequests() {
        List<NewFriendModel> friendModels = NewFriendDBHelper.getInstance().findAll();
        if (friendModels != null && !friendModels.isEmpty()) {
            // Cached rows and server pages are sorted the same way, so the last row is the right
            // cursor for the next page request.
            Collections.sort(friendModels);
            ((NewFriendAdapter) adapter).setItems(friendModels);
        } else {
            requestData(1);
        }

    }

    @Override
    public void onLoadMore() {
        if (recyclerView != null) {
            recyclerView.setLoadingMore(true);
        }
        requestData(1);
    }

    /**
     * Builds the cursor from the adapter rows and starts one list request. Empty adapter: no
     * cursor, and the response replaces both the rows and the cache. Non-empty adapter: the last
     * row's timestamp is the cursor, and the response is appended. Called while a request is
     * pending, it returns without doing anything.
     */
    @Override
    protected void requestData(final int start) {
        if (pendingRequest == null) {
            String updatedAt = null;
            if (((NewFriendAdapter) adapter).getItems() != null &&
                !((NewFriendAdapter) adapter).getItems().isEmpty()) {
                // Example: with three rows the item at index 2 is read, and its requested_at
                // string is sent as the cursor.
                updatedAt = ((NewFriendModel) ((NewFriendAdapter) adapter).getItems().get(((NewFriendAdapter) adapter).getItems().size() - 1))
                                                                 .getRequested_at();
            }
            // Final so the callback can use it: it records whether this request was a follow-up
            // page, decided when the request was sent rather than from the list state when the
            // response arrives.
            final boolean more = updatedAt != null;
            pendingRequest = apiMessage.getFriendRequestList(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse baseResponse) {
                    onFriendRequests((RespFriendRequestList) baseResponse);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing it on failure lets the next load-more try again.
                    pendingRequest = null;
                }

                public void onFriendRequests(RespFriendRequestList response) {
                    // Reset before the emptiness check so that an empty page does not block later
                    // requests.
                    pendingRequest = null;
                    // A null or empty result leaves both the shown rows and the cache unchanged.
                    if (response == null || response.getResult() == null ||
                        response.getResult().getDatas() == null ||
                        response.getResult().getDatas().isEmpty()) {
                        return;
                    }
                    ArrayList<NewFriendModel> requestList = response.getResult().getDatas();
                    // A further page is added after the rows shown and to the cache. The first page
                    // replaces the adapter data, and the cache is cleared and rewritten with it.
                    Collections.sort(requestList);
                    if (more) {
                        ((NewFriendAdapter) adapter).addItems(requestList);
                        NewFriendDBHelper.saveAll(requestList);
                        return;
                    }
                    ((NewFriendAdapter) adapter).setItems(requestList);
                    NewFriendDBHelper.getInstance().deleteAll();
                    NewFriendDBHelper.saveAll(requestList);
                }
            }, updatedAt, PAGE_SIZE);
        }
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    /**
     * Each event carries a NewFriendModel as its tag, except for the two types that only reload
     * the cache. Removal events come from the entity the row holders pass to DeleteDialog.
     * ADD_AGAIN_SUCCESS is posted by AddFriendHolder after an add succeeds, so that row flips to
     * added here.
     */
    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        if (LuckyEventBusEntity.EventBusType.ADD_FRIEND_REQUEST == event.getEventBusType()) {
            replaceRequest((NewFriendModel) event.getTag());
        } else if (LuckyEventBusEntity.EventBusType.DEL_NEW_FRIEND_REQUEST == event.getEventBusType()) {
            removeRequest((NewFriendModel) event.getTag());
        } else if (LuckyEventBusEntity.EventBusType.DEL_CONTACT_SUCCESS == event.getEventBusType()) {
            //删除好友不从好友请求列表列表删除
        } else if (LuckyEventBusEntity.EventBusType.PUSH_ACCEPT_FRIEND_REQUEST == event.getEventBusType()) {
            markAccepted(((NewFriendModel) event.getTag()).getId());
        } else if (LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS == event.getEventBusType()) {
            markAccepted(((NewFriendModel) event.getTag()).getId());
        } else if (LuckyEventBusEntity.EventBusType.NEW_FRIEND_TABLE_USER_INFO_CHANGED ==
                   event.getEventBusType()) {
            loadCachedRequests();
        } else if (LuckyEventBusEntity.EventBusType.PHONE_CONTACT_JOIN == event.getEventBusType()) {
            loadCachedRequests();
        }
    }

    /**
     * Sets is_friend to 1 and rebinds every row whose id equals userId, so duplicates are all
     * updated. userId must not be null, since equals is called on it. Only the in-memory row
     * changes; the cache is not written here.
     */
    public void markAccepted(String userId) {
        List<NewFriendModel> list = ((NewFriendAdapter) adapter).getItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) == null) {
                continue;
            }
            if (userId.equals(list.get(i).getId())) {
                list.get(i).setIs_friend(1);
                ((NewFriendAdapter) adapter).notifyItemChanged(i);
            }
        }
    }

    /**
     * Swaps the row that has the same id for the given model in place; the list size stays the
     * same, so the loop bound stays valid. A request whose id is not already in the list is not
     * added, and on an empty list nothing happens.
     */
    public void replaceRequest(final NewFriendModel request) {
        List<NewFriendModel> list = ((NewFriendAdapter) adapter).getItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) == null) {
                continue;
            }
            if (request.getId().equals(list.get(i).getId())) {
                list.remove(i);
                list.add(i, request);
                ((NewFriendAdapter) adapter).notifyItemChanged(i);
            }
        }
    }

    /**
     * The row leaves the list at once, but its cache row is deleted only when the server call
     * succeeds. After a failed call the row therefore comes back the next time rows are reloaded
     * from the cache.
     */
    public void removeRequest(final NewFriendModel request) {
        ((NewFriendAdapter) adapter).getItems().remove(request);
        ((NewFriendAdapter) adapter).notifyDataSetChanged();
        apiMessage.deleteFriendRequest(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse baseResponse) {
                onDeleteResponse((RespBoolean) baseResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void onDeleteResponse(RespBoolean response) {
                NewFriendDBHelper.getInstance().deleteById(request.getId());
            }
        }, request.getId());
    }

    @Override
    protected void onDestroy() {
        // Unread counts and the last-new-friend marker are cleared, then the bus event is posted
        // so listeners can reset their badge for this screen.
        NewFriendDBHelper.clearUnread();
        NewFriendDBHelper.clearLastNewFriend();
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.CLEAR_NEW_FRIEND_UNREAD_NUM);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When MainActivity.getInstance() is null, going back also starts MainActivity through
        // launchFromNotification.
        if (MainActivity.getInstance() == null) {
            MainActivity.launchFromNotification(this);
        }
    }

    public static void launch(BaseView baseView) {
        baseView.startActivity(new Intent(baseView.getActivity(), NewFriendActivity.class));
    }

    /**
     * Maps each position to a holder type: header, footer, null placeholder, or one of the two
     * item holders chosen from the model's type field.
     */
    static class NewFriendAdapter extends BaseRecyclerAdapter {
        public static final int TYPE_REQUEST = 1;
        public static final int TYPE_SENT = 2;

        public NewFriendAdapter(BaseView bv) {
            super(bv);
        }

        /**
         * Position 0 and the last position are reserved for the header and the footer, and a null
         * item is a placeholder; these fall through to the base adapter's holders.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                NewFriendModel r = (NewFriendModel) getItem(position);
                if (r == null) {
                    return TYPE_PLACEHOLDER;
                } else {
                    // Model type 0 and any type other than 1 give view type 0, handled by
                    // AcceptRequestHolder; type 1 gives AddFriendHolder. Example: a model of type
                    // 2 reaches the final return 0.
                    if (r.getType() == 0) {
                        return 0;
                    } else if (r.getType() == 1) {
                        return 1;
                    }
                }
            }
            return 0;
        }

        @Override
        public BaseViewHolders.BaseHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Both item holders inflate the same row layout and differ only in how they bind it;
            // every other type goes to the base adapter.
            if (type == 0) {
                return new AcceptRequestHolder(host, inflateView(R.layout.new_friend_list_item, parent));
            } else if (type == 1) {
                return new AddFriendHolder(host, inflateView(R.layout.new_friend_list_item, parent));
            }
            return super.onCreateViewHolder(parent, type);
        }
    }

    /**
     * Binds an incoming request: avatar, name, the request text, and an accept button that turns
     * into a static added label.
     */
    static class AcceptRequestHolder extends BaseViewHolders.BaseHolder {
        ImageView avatarView;
        TextView nameView;
        TextView lastMsgView;
        TextView stateView;

        public AcceptRequestHolder(BaseView bv, View itemView) {
            super(bv, itemView);
            avatarView = findView(R.id.avatar_iv);
            nameView = findView(R.id.name_tv);
            lastMsgView = findView(R.id.last_msg_tv);
            stateView = findView(R.id.state_tv);
        }

        @Override
        public void setData(Object o) {
            bindRequest((NewFriendModel) o);
        }

        public void bindRequest(final NewFriendModel request) {
            // The base holder is given the model before the null check, and acceptRequest reads it
            // back through the holder's item field.
            super.setData(request);
            if (request == null) {
                return;
            }

            if (request.getAvatar() != null) {
                DefaultImages.loadImage(host, avatarView, request.getAvatar());
            }
            if (request.getName() != null) {
                nameView.setText(request.getName());
            }

            // A request with no text hides the second line, so recycled rows do not keep an
            // earlier text.
            if (TextUtils.isEmpty(request.getContent())) {
                lastMsgView.setVisibility(View.GONE);
            } else {
                lastMsgView.setVisibility(View.VISIBLE);
                lastMsgView.setText(request.getContent());
            }

            // Only is_friend == 1 counts as accepted; any other value shows the accept button.
            if (request.getIs_friend() == 1) {
                stateView.setText(R.string.added);
                stateView.setTextColor(0xff666666);
                stateView.setBackgroundResource(0);
                stateView.setOnClickListener(null);
            } else {
                stateView.setText(R.string.accept);
                stateView.setTextColor(0xffffffff);
                stateView.setBackgroundResource(R.drawable.btn_green_rounded_3dp);
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptRequest();
                    }
                });
            }
            // A tap anywhere on the row opens that user's profile by id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LuckyActivityUtils.openUser(host, request.getId());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The entity is handed to DeleteDialog rather than posted, so the row is
                    // removed only through the activity's DEL_NEW_FRIEND_REQUEST handling.
                    LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_NEW_FRIEND_REQUEST);
                    entity.setTag(request);
                    DeleteDialog.show(((Activity) host).getFragmentManager(), entity);
                    // Returning true consumes the long press so the click listener does not run.
                    return true;
                }
            });
        }


        /**
         * The model is taken when the accept is tapped, so the response applies to that request
         * even if the holder shows another one by then.
         */
        public void acceptRequest() {
            final NewFriendModel request = (NewFriendModel) item;
            new ApiMessage(volleyTag).acceptFriend(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse baseResponse) {
                    onAcceptResponse((RespAcceptFriend) baseResponse);
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                public void onAcceptResponse(RespAcceptFriend response) {
                    request.setIs_friend(1);
                    // The holder may have been recycled to another row; its views are changed only
                    // if it still shows this model. Otherwise the new is_friend value shows the
                    // next time the row is bound.
                    if (item == request) {
                        stateView.setText(R.string.added);
                        stateView.setTextColor(0xff666666);
                        stateView.setBackgroundResource(0);
                        stateView.setOnClickListener(null);
                    }

                    // The accepted request is stored with no unread count; it also becomes a
                    // contact, and the phone-contact entry is marked registed_added.
                    request.setUnread(0);
                    NewFriendDBHelper.save(request);

                    ContactModel contactModel = new ContactModel(request);
                    ContactDBHelper.save(contactModel);
                    PhoneContactDBHelper.updateRegistration(contactModel.getId(), PhoneContactDBHelper.State.registed_added);

                    LuckyEventBusEntity eventBusEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.ACCEPT_CLICKED);
                    eventBusEntity.setTag(request);
                    LuckyEventBusEntity.post(eventBusEntity);

                    // The conversation is saved before REFRESH_CONV_LIST is posted, and the
                    // message before NEW_MSG, so listeners reading the stores already find the new
                    // rows.
                    MConversationDB conversationDB = new MConversationDB(request, MMessageDB.Type.accept);
                    ConvDBHelper.save(conversationDB);
                    LuckyEventBusEntity.post(new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST));
                    MMessageDB messageDB = new MMessageDB(request, MMessageDB.Type.accept);
                    MsgDBHelper.save(messageDB);
                    LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.NEW_MSG);
                    entity.setTag(messageDB);
                    LuckyEventBusEntity.post(entity);
                }
            }, request.getId(), null);
        }
    }

    /**
     * Binds a suggested user with an optional phone-contact name line and an add button that opens
     * the add dialog.
     */
    static class AddFriendHolder extends BaseViewHolders.BaseHolder {
        ImageView avatarView;
        TextView nameView;
        TextView lastMsgView;
        TextView stateView;

        public AddFriendHolder(BaseView bv, View itemView) {
            super(bv, itemView);
            avatarView = findView(R.id.avatar_iv);
            nameView = findView(R.id.name_tv);
            lastMsgView = findView(R.id.last_msg_tv);
            stateView = findView(R.id.state_tv);
        }

        @Override
        public void setData(Object o) {
            bindFriend((NewFriendModel) o);
        }

        public void bindFriend(final NewFriendModel friend) {
            super.setData(friend);
            if (friend == null) {
                return;
            }

            if (friend.getAvatar() != null) {
                DefaultImages.loadImage(host, avatarView, friend.getAvatar());
            }
            if (friend.getName() != null) {
                nameView.setText(friend.getName());
            }

            // When a phone-contact name is present, it is inserted into the
            // phone_contact_friend_content format string; otherwise the line is hidden.
            if (TextUtils.isEmpty(friend.getPhone_contact_name())) {
                lastMsgView.setVisibility(View.GONE);
            } else {
                lastMsgView.setVisibility(View.VISIBLE);
                String content = String.format(host.getActivity().getString(R.string.phone_contact_friend_content),
                        friend.getPhone_contact_name());
                lastMsgView.setText(content);
            }

            // The test is the reverse of AcceptRequestHolder's: only is_friend == 0 shows the add
            // button. Example: is_friend 2 shows added here but accept in the other holder.
            if (friend.getIs_friend() == 0) {
                stateView.setText(R.string.add);
                stateView.setTextColor(0xffffffff);
                stateView.setBackgroundResource(R.drawable.btn_green_rounded_3dp);
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddDialog(friend.getId());
                    }
                });
            } else {
                stateView.setText(R.string.added);
                stateView.setTextColor(0xff666666);
                stateView.setBackgroundResource(0);
                stateView.setOnClickListener(null);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LuckyActivityUtils.openUser(host, friend.getId());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_NEW_FRIEND_REQUEST);
                    entity.setTag(friend);
                    DeleteDialog.show(((Activity) host).getFragmentManager(), entity);
                    return true;
                }
            });
        }

        /**
         * Opens the add dialog with the name currently shown in the row. Sending from the dialog
         * issues the request with the text the user entered.
         */
        public void showAddDialog(final String userId) {
            User cachedUser = UserDBHelper.getInstance().getUser(userId);
            if (cachedUser != null) {
                cachedUser.getName();
            }
            // The dialog title uses the text bindFriend last placed in nameView, so a row with a
            // null name keeps whatever that view showed before.
            String userName = nameView.getText().toString();
            DialogAddUser.showDialogForUser(host, userName).setOnSendClickListener(new DialogAddUser.OnSendClickListener() {
                @Override
                public void onSend(String content) {
                    sendAddRequest(content, userId);
                }
            });
        }

        /**
         * Sends the add request with request-via 1. The response decides the outcome: a pending
         * request shows the sent dialog, and an immediate friendship updates the local stores.
         */
        private void sendAddRequest(final String content, String userId) {
            MessageParams params = new MessageParams();
            params.setUserId(userId).setContent(content).setRequestVia(1);
            new ApiMessage(volleyTag).addFriend(new IReqCallback() {
                @Override
                public void deliverResponse(BaseResponse baseResponse) {
                    onAddFriendResponse((RespAddFriend) baseResponse);
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                public void onAddFriendResponse(RespAddFriend response) {
                    // Any missing part of the response counts as not yet a friend. Example: a
                    // returned user with is_friend 0 only shows the sent dialog; with is_friend 1
                    // the else branch runs.
                    if (response == null || response.getResult() == null ||
                        response.getResult().getData() == null ||
                        response.getResult().getData().getUser() == null ||
                        response.getResult().getData().getUser().getIs_friend
                                () != 1) {
                        showSentDialog();
                    } else {
                        // The server's user becomes a contact, its request row is marked added in
                        // the cache, and its phone-contact entry is marked added. The activity
                        // then turns the row to added when ADD_AGAIN_SUCCESS arrives.
                        NewFriendModel realUser = response.getResult().getData().getUser();
                        ContactModel contactModel = new ContactModel(realUser);
                        ContactDBHelper.save(contactModel);

                        NewFriendDBHelper.updateState(realUser.getId(), NewFriendDBHelper.State.added);

                        //通讯录联系人变成已添加的好友
                        PhoneContactDBHelper.updateRegistration(realUser.getId(), PhoneContactDBHelper.State.registed_added);

                        LuckyEventBusEntity eventBusEntity =
                                new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.ADD_AGAIN_SUCCESS);
                        eventBusEntity.setTag(realUser);
                        LuckyEventBusEntity.post(eventBusEntity);
                    }
                }
            }, params);
        }

        /**
         * Tells the user the request was sent and that a reply is awaited, with the ok icon.
         */
        private void showSentDialog() {
            String title = host.getResources().getString(R.string.request_sended);
            String tip = host.getResources().getString(R.string.response_wait);
            DialogAlert.showAlert(host, R.drawable.ic_ok_blue, title, tip);
        }
    }
}
