/*
 * Lists the current user's conversations from a local table and falls back to the server when that
 * table is empty. initialize wires the row clicks, loads from the cache, refreshes unread counts
 * and the new-friend badge, and syncs phone contacts at most once a day. A server result replaces
 * both the table and the adapter's list. A delete removes the row, its messages and its unread
 * count locally and then tells the server. A long click passes a DEL_CONV entity to DeleteDialog,
 * and a DEL_CONV event that arrives here runs deleteSelectedConversation on that entity's tag.
 */
package com.ixronix.lucky.app.chat.ui.conversation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_SharedPreferences;
import com.android.volley.VolleyError;
import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.BaseResult;
import com.common.api.IReqCallback;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.ui.contact.ContactListActivity;
import com.ixronix.lucky.app.chat.ui.dialog.DeleteDialog;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.share.ShareManager;
import com.ixronix.lucky.app.ui.base.BaseLuckyFragment;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.MConversation;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.RespConversationList;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.utils.LuckyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListFragment extends BaseLuckyFragment implements ChatManager.ConnectionListener {
    private static final String FIRST_TIME_KEY = "conv_list_first_time";
    /**
     * Built with each list, from the user id of whoever is logged in.
     */
    public final String contactUpdateTimeKey = "phone_contact_update_time" + AccountManager.getUserId();

    private TextView newFriendBadge;
    private ConversationListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    protected Handler handler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rightContainer;
    private BaseRequest request;

    /**
     * conversations holds the raw server list. conversationDbList holds the rows given to the
     * adapter; a cache load replaces this list, and a server load refills it.
     */
    private List<MConversation> conversations;
    private List<MConversationDB> conversationDbList;
    /**
     * Starts at -1, meaning no row has been picked. A long click sets it, and it is used only to
     * read the row handed to the dialog.
     */
    private int selectedPosition = -1;
    private ApiMessage apiMessage;

    @Override
    public int contentViewRes() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    public void findViews() {
        recyclerView = findView(R.id.my_recycler_view);
        swipeRefreshLayout = findView(R.id.swipe_refresh_widget);
        rightContainer = findView(R.id.rl_right);
        newFriendBadge= ((TextView) findView(R.id.tv_point));
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListActivity.start(getActivity());
            }
        });
        conversations = new ArrayList<>();
        conversationDbList = new ArrayList<>();
        handler = new Handler();
        ChatManager.getInstance().setConnectionListener(this);
        onConnectionStateChanged(ChatManager.getInstance().isConnected());
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with the empty list. Each later load or delete works through the
        // adapter's current list or hands it a new one with setConversations.
        adapter = new ConversationListAdapter(getActivity(), conversationDbList, recyclerView);
        recyclerView.setAdapter(adapter);
        // Pull to refresh is off, so the list reloads only from initialize, deletes and event bus
        // messages.
        swipeRefreshLayout.setEnabled(false);
        adapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If the account has not shared the app, ensureShareApp opens sharing and the
                // click does nothing more.
                if(ensureShareApp()){
                    // The row is read from the adapter's own list, so the position matches what is
                    // on screen even after a local delete.
                    MConversationDB conversation = (MConversationDB) adapter.getConversations().get(position);
                    // Special rows open through LuckyUtils with this fragment; all other rows
                    // start a chat screen.
                    if (conversation.isSpecial()) {
                        LuckyUtils.openConversation(ConversationListFragment.this, conversation);
                    } else {
                        ChattingActivity.start(getActivity(), conversation);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new ConversationListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                selectedPosition = position;
                LuckyEventBusEntity entity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.DEL_CONV);
                // The row object itself travels as the tag, so the later delete removes that
                // object rather than relying on a position that may have shifted.
                entity.setTag(adapter.getConversations().get(selectedPosition));
                DeleteDialog.show(getFragmentManager(), entity);
            }
        });
        // The cache comes first, and it starts a server load only when the table is empty or the
        // query returns null.
        loadConversationsFromCache();
        MsgNumManager.refreshUnreadCount();
        refreshNewFriendBadge();
        // Sync runs only when at least a day has passed since the last successful sync recorded
        // for this user.
        if (shouldSyncContacts()) {
            syncContacts();
        }
    }

    /**
     * 获取最新会话列表
     */
    public void loadConversationsFromServer() {
        // Created lazily and shared with deleteSelectedConversation. The tag groups these requests
        // with this fragment.
        if (apiMessage == null) {
            apiMessage = new ApiMessage(tag);
        }
        request = apiMessage.getContacts(new IReqCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void deliverResponse(BaseResponse message) {
                handleConversationList((RespConversationList) message);
            }

            public void handleConversationList(RespConversationList respConversationList) {
                // A null response, result or data list leaves the displayed list and the table as
                // they were.
                if (respConversationList == null || respConversationList.getResult() == null
                        || ((BaseResult)respConversationList.getResult()).getDatas() == null){
                    return;
                }
                long start =  System.currentTimeMillis();
                conversations = ((BaseResult)respConversationList.getResult()).getDatas();
                LogUtil.d(tag, "conversations=" + JsonUtil.toJson(conversations));
                // conversationDbList is null here when the cache query returned null, so a new
                // list is made; otherwise the existing list is cleared and refilled.
                if (conversationDbList == null) {
                    conversationDbList = new ArrayList<MConversationDB>();
                } else {
                    conversationDbList.clear();
                }
                int len = conversations.size();
                AccountManager.getUserId();
                for (int i = 0; i < len; i++) {
                    MConversation conversation = conversations.get(i);
                    // Every row is saved with an unread count of 0.
                    conversation.setUnread_count(0);
                    MConversationDB conversationDB = new MConversationDB(conversation);
                    conversationDbList.add(conversationDB);
                }
                adapter.setConversations(conversationDbList);
                // The table is wiped and then rewritten from the response, so it ends up holding
                // exactly the rows the server sent; for 3 server rows, the table then holds those
                // 3.
                ConvDBHelper.getInstance().deleteAll();
                ConvDBHelper.saveAll(conversationDbList);

                long end = System.currentTimeMillis();
                LogUtil.d(tag, "end-start=" + (end-start));
            }
        }, 0);
    }

    public void loadConversationsFromCache(){
        LogUtil.d(tag, "loadConversationsFromCache");
        // createTable runs before findAll so that the query has a table to read.
        ConvDBHelper.getInstance().createTable();
        conversationDbList = ConvDBHelper.getInstance().findAll();
        // An empty or null result counts as a first run and is filled from the server; rows from
        // that path are not sorted.
        if(conversationDbList == null || conversationDbList.isEmpty()){
            loadConversationsFromServer();
        }else {
            // Rows are ordered by the natural ordering of MConversationDB before they are shown.
            Collections.sort(conversationDbList);
            adapter.setConversations(conversationDbList);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
    }

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    public boolean isNetworkAvailable(Context c) {
        if (c != null) {
            // Returns false for a null context or when there is no active network; otherwise it
            // returns the active network's isAvailable.
            NetworkInfo networkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    @Override
    public void onEventMainThread(LuckyEventBusEntity resultCallEntity) {
        // The event type picks one action. REFRESH_CONV_LIST, PUSH_ACCEPT_FRIEND_REQUEST and
        // CONV_TABLE_USER_INFO_CHANGED all reread the local table, the two friend-request types
        // update the badge, and other types are ignored.
        if (LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST == resultCallEntity.getEventBusType()) {
            loadConversationsFromCache();
        } else if (LuckyEventBusEntity.EventBusType.DEL_CONV
                == resultCallEntity.getEventBusType()) {
            deleteSelectedConversation((MConversationDB) resultCallEntity.getTag());
        } else if (LuckyEventBusEntity.EventBusType.DEL_CONTACT_SUCCESS == resultCallEntity
                .getEventBusType()) {
            // Deleting a contact also deletes its conversation, with the contact id used as the
            // conversation id.
            deleteConversation(((ContactModel) resultCallEntity.getTag()).getId());
        }else if(LuckyEventBusEntity.EventBusType.ADD_FRIEND_REQUEST==resultCallEntity.getEventBusType()){
            refreshNewFriendBadge();
        }else if(LuckyEventBusEntity.EventBusType.CLEAR_NEW_FRIEND_UNREAD_NUM==resultCallEntity.getEventBusType()){
            refreshNewFriendBadge();
        }else if(LuckyEventBusEntity.EventBusType.PUSH_ACCEPT_FRIEND_REQUEST==(resultCallEntity.getEventBusType())){
            loadConversationsFromCache();
        }else if(LuckyEventBusEntity.EventBusType.CONV_TABLE_USER_INFO_CHANGED==(resultCallEntity.getEventBusType())){
            loadConversationsFromCache();
         }
    }

    public void refreshNewFriendBadge() {
        int count = NewFriendDBHelper.getUnreadCount();
        // Any positive count, whether 5 or 150, is shown as the full number; zero or less hides
        // the badge.
        if (count > 99) {
            newFriendBadge.setVisibility(View.VISIBLE);
            newFriendBadge.setText(String.valueOf(count));
        } else if (count > 0) {
            newFriendBadge.setVisibility(View.VISIBLE);
            newFriendBadge.setText(String.valueOf(count));
        } else {
            newFriendBadge.setVisibility(View.GONE);
        }
    }

    public void deleteConversation(String target_id) {
        // The unread count is read before deleteById removes the row that count comes from.
        MsgNumManager.reduceUnread(ConvDBHelper.getUnreadCount(target_id));
        ConvDBHelper.getInstance().deleteById(target_id);
        MsgDBHelper.deleteByConvId(target_id);
        // Reloads from the table. If that was the last row, the now empty table starts a server
        // load.
        loadConversationsFromCache();
    }

    public void deleteSelectedConversation(MConversationDB conversation) {
        if (apiMessage == null) {
            apiMessage = new ApiMessage(tag);
        }
        // The row is the one the delete event carries; it is removed locally before the server
        // call, and a failed server call leaves it removed.
        String convID = conversation.getConv_id();
        // remove(Object) matches by equals, so the tag has to be a row that equals one in the
        // adapter's list for anything to disappear from the screen.
        adapter.getConversations().remove(conversation);
        adapter.notifyDataSetChanged();
        // As in deleteConversation, the unread count is subtracted before its row is deleted.
        MsgNumManager.reduceUnread(ConvDBHelper.getUnreadCount(convID));
        ConvDBHelper.getInstance().deleteById(convID);
        MsgDBHelper.deleteByConvId(convID);
        apiMessage.deleteContact(new IReqCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void deliverResponse(BaseResponse message) {
                handleDeleteResponse((RespBoolean) message);
            }

            public void handleDeleteResponse(RespBoolean resp) {
            }
        }, convID);
    }

    public boolean shouldSyncContacts() {
        long lastTime = Handler_SharedPreferences.getLongByKey(contactUpdateTimeKey);
        long now = System.currentTimeMillis();
        // 1000 * 3600 * 24 is 86,400,000 ms, one day, which fits in an int. If the stored time is
        // 0, the difference is the whole current epoch time, so a sync runs.
        if (now - lastTime >= 1000 * 3600 * 24) {
            return true;
        }
        return false;
    }

    public void syncContacts() {
        ApiAccount apiAccount = new ApiAccount(tag);
        apiAccount.syncContacts(new IReqCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void deliverResponse(BaseResponse message) {
                handleSyncResponse((RespBoolean) message);
            }

            public void handleSyncResponse(RespBoolean resp) {
                // The time is stored only when a response is delivered, so a failed sync is tried
                // again on the next initialize.
                Handler_SharedPreferences.saveLongByKey(contactUpdateTimeKey,
                        System.currentTimeMillis());
            }
        }, 1);
    }

    /**
     * Returns true when the account has already shared the app; otherwise it starts sharing and
     * returns false, so the caller stops.
     */
    private boolean ensureShareApp() {
        boolean share;
        if(AccountManager.getUser().hasShareApp()){
            share=true;
        }else{
            ShareManager.share(getActivity(),"2");
            share=false;
        }
        return share;
    }
}
