/*
 * Runs one chat screen and keeps the local message and conversation tables in step with it.
 * initialize fills the list from the local table, marks those messages read, clears the unread
 * count and asks the server for the newest page. Pulling down asks for the page before the first
 * shown message, and isShown drops any duplicates. Sending stores and shows a local placeholder,
 * then send swaps it for the server's copy or marks it failed. Event bus messages bring new
 * incoming messages and resend requests. The static instance and the resumed flag expose whether
 * this chat is open and in front.
 */
package com.ixronix.lucky.app.chat.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.api.VolleyErrorWrapper;
import com.common.base.BaseView;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiMessage;
import com.ixronix.lucky.app.chat.controller.MessageAgent;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.chat.util.NotificationUtil;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessage;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.RespAddContact;
import com.ixronix.lucky.bean.message.RespMessage;
import com.ixronix.lucky.bean.other.RespBoolean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天: the chat with one user, whose id is the conversation id. History comes from the local table
 * and then from the server (older pages by pulling down); sent messages show at once and are
 * replaced by the server's copy, or marked failed for a resend. Messages that arrive while the chat
 * is open are marked read and raise no notification.
 */
public class ChattingActivity extends BaseLuckyActivity {
    /**
     * Records how the chat was opened. ENTER_NOTIFICATION changes what going back does, and
     * ENTER_THING is also the type sent to addContact.
     */
    public static final int ENTER_CONVERSATION = 0;
    public static final int ENTER_NOTIFICATION = 1;
    public static final int ENTER_USER = 2;
    public static final int ENTER_THING = 3;
    /**
     * Messages asked for per server history page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set in initialize and cleared in onDestroy only if it still points at this screen, so
     * destroying an older chat does not wipe a newer one.
     */
    private static ChattingActivity instance;

    private String convId;
    private int enterType;
    private String titleName;
    private String thingId;
    private String thingTypeId;
    private String convIcon;
    /**
     * True only between onResume and onPause; isTopActivity reports it.
     */
    private boolean resumed;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EditText inputEdit;
    private View sendView;
    private ChatMsgAdapter adapter;
    private ApiMessage apiMessage;

    public static ChattingActivity getInstance() {
        return instance;
    }

    public boolean isTopActivity() {
        return resumed;
    }

    public String getConvId() {
        return convId;
    }

    /**
     * The user id doubles as the conversation id. No title or icon is passed, so initialize looks
     * for them in the stored conversation.
     */
    public static void start(Context context, String userId) {
        context.startActivity(intent(context, userId, ENTER_USER, null, null));
    }

    /**
     * Opens the chat about a thing: the conversation is registered with the server together with
     * the thing.
     */
    public static void start(Context context, String userId, String thingId, String thingTypeId) {
        // The thing ids go into extras of their own; initialize registers the contact only when
        // thing_id is present.
        Intent intent = intent(context, userId, ENTER_THING, null, null);
        intent.putExtra("thing_id", thingId);
        intent.putExtra("thing_type_id", thingTypeId);
        context.startActivity(intent);
    }

    public static void start(Context context, MConversationDB conversation) {
        context.startActivity(intent(context, conversation.getConv_id(), ENTER_CONVERSATION,
                conversation.getName(), conversation.getAvatar()));
    }

    public static void startWithUser(BaseView view, MUser user) {
        view.startActivity(intent(view.getActivity(), user.getId(), ENTER_USER, user.getName(), user.getAvatar()));
    }

    public static void startFromConversation(BaseView view, MConversationDB conversation) {
        start(view.getActivity(), conversation);
    }

    /**
     * Extras not put here, such as the thing ids, read back as null in getExtras.
     */
    private static Intent intent(Context context, String userId, int enterType, String name, String icon) {
        Intent intent = new Intent(context, ChattingActivity.class);
        // Stored under convid, the same key getExtras reads back into convId.
        intent.putExtra("convid", userId);
        intent.putExtra("enter_type", enterType);
        intent.putExtra("title_name", name);
        intent.putExtra("conv_icon", icon);
        return intent;
    }

    @Override
    public void getExtras(Bundle extras) {
        convId = extras.getString("convid");
        // getInt gives 0 when the key is missing, which is ENTER_CONVERSATION.
        enterType = extras.getInt("enter_type");
        titleName = extras.getString("title_name");
        thingId = extras.getString("thing_id");
        thingTypeId = extras.getString("thing_type_id");
        convIcon = extras.getString("conv_icon");
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_chatting;
    }

    @Override
    public void findViews() {
        refreshLayout = findView(R.id.swipe_refresh_widget);
        listView = findView(R.id.list_view);
        inputEdit = findView(R.id.input_et);
        sendView = findView(R.id.send_tv);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        instance = this;
        apiMessage = new ApiMessage(mVolleyTag);
        MConversationDB conversation = ConvDBHelper.getInstance().findByConvId(convId);
        // A title from the intent wins. Only when it is empty does the stored conversation give
        // the name, and then its avatar replaces any icon the intent passed.
        if (TextUtils.isEmpty(titleName) && conversation != null) {
            titleName = conversation.getName();
            convIcon = conversation.getAvatar();
        }
        // The title can still be null when neither the intent nor the table had one; the toolbar
        // is then left unchanged.
        if (titleName != null) {
            mToolbar.setTitleText(titleName);
        }
        adapter = new ChatMsgAdapter(this);
        adapter.setConversationId(convId);
        List<MMessageDB> history = MsgDBHelper.findByConvId(convId);
        if (history != null) {
            // Sorted by MMessageDB's own ordering before it reaches the adapter.
            Collections.sort(history);
            adapter.setMessages(history);
        }
        listView.setAdapter(adapter);
        // Runs after setAdapter so that getCount includes the local history.
        scrollToBottom();
        // Local messages are marked read first, then the conversation's unread count and
        // notification are cleared.
        markRead(adapter.getMessages());
        clearUnread();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlder();
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored. The field is emptied before sending, so a
                // second tap finds no text and sends nothing.
                String content = inputEdit.getText().toString().trim();
                if (content.length() > 0) {
                    inputEdit.setText("");
                    sendText(content);
                }
            }
        });
        // Only chats opened with a thing register the contact. The history request below is made
        // either way, without waiting for it.
        if (!TextUtils.isEmpty(thingId)) {
            addContact();
        }
        // A null id and time ask for the newest page.
        loadHistory(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Opened from a notification with no main screen alive, going back starts the main screen.
     */
    @Override
    public void onBackPressed() {
        // Runs the normal back handling first, then starts the main screen only if the chat came
        // from a notification and no main screen exists.
        super.onBackPressed();
        if (enterType == ENTER_NOTIFICATION && MainActivity.getInstance() == null) {
            MainActivity.launchFromNotification(this);
        }
    }

    private void scrollToBottom() {
        // Selects the last row so that the newest message is in view.
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * The conversation's unread count leaves the total, and its notification goes.
     */
    private void clearUnread() {
        // Reads the count before clearUnread zeroes it. In the other order, nothing would be taken
        // off the total.
        MsgNumManager.reduceUnread(ConvDBHelper.getUnreadCount(convId));
        ConvDBHelper.clearUnread(convId);
        NotificationUtil.cancelNotification(this, convId);
        // Tells the conversation list to redraw with the zeroed count.
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST);
    }

    /**
     * Incoming messages not read yet are marked read here and on the server.
     */
    private void markRead(List<MMessageDB> messages) {
        // Collects msg_ids as a comma list; for example, ids 7 and 9 give "7,9".
        StringBuilder ids = new StringBuilder();
        for (MMessageDB message : messages) {
            // Own messages are skipped, so only messages from the other side can count as unread.
            // AccountManager.getUserId() must not be null here, as equals is called on it.
            if (!message.isHas_been_read() && !AccountManager.getUserId().equals(message.getSender_id())) {
                message.setHas_been_read(true);
                MsgDBHelper.save(message);
                ids.append(ids.length() > 0 ? "," : "").append(message.getMsg_id());
            }
        }
        if (ids.length() > 0) {
            // The server's answer is ignored either way. The local rows are already saved as read,
            // so a failed call is not repeated.
            apiMessage.markMessagesRead(new IReqCallback<RespBoolean>() {
                @Override
                public void deliverResponse(RespBoolean response) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, ids.toString());
        }
    }

    private void loadOlder() {
        // The first shown message is the cursor for the older page; with none shown, the newest
        // page is asked for instead.
        List<MMessageDB> shown = adapter.getMessages();
        if (shown == null || shown.isEmpty()) {
            loadHistory(null, null);
        } else {
            loadHistory(shown.get(0).getMsg_id(), shown.get(0).getCreated_at());
        }
    }

    /**
     * One page of the server's history before the given message (the newest page without one);
     * messages not shown yet are added and stored.
     */
    private void loadHistory(String lastId, String lastMessageAt) {
        apiMessage.getMessageList(new IReqCallback<RespMessage>() {
            @Override
            public void deliverResponse(RespMessage response) {
                // Stops the pull-down spinner on every answer, including empty ones.
                refreshLayout.setRefreshing(false);
                if (response == null || response.getResult() == null || response.getResult().getDatas() == null) {
                    return;
                }
                List<MMessageDB> added = new ArrayList<>();
                for (MMessage message : response.getResult().getDatas()) {
                    // Skips ids already in the list, so the first load does not repeat the local
                    // history and overlapping pages add nothing twice.
                    if (!isShown(message.getId())) {
                        // Each new message is saved to the local table before it is shown, so the
                        // next opening finds it there.
                        MMessageDB messageDB = new MMessageDB(message, convId);
                        MsgDBHelper.save(messageDB);
                        adapter.insertMessage(messageDB);
                        added.add(messageDB);
                    }
                }
                // Only the newly added messages are marked; those shown earlier were marked when
                // they appeared.
                markRead(added);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        }, convId, lastId, lastMessageAt, PAGE_SIZE);
    }

    private boolean isShown(String messageId) {
        for (MMessageDB shown : adapter.getMessages()) {
            // A null id never matches, so such a message always counts as not shown.
            if (messageId != null && messageId.equals(shown.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the conversation about the thing with the server and keeps the row it returns.
     */
    private void addContact() {
        apiMessage.addContact(new IReqCallback<RespAddContact>() {
            @Override
            public void deliverResponse(RespAddContact response) {
                if (response != null && response.getResult() != null && response.getResult().getData() != null) {
                    MConversationDB conversation = new MConversationDB(response.getResult().getData());
                    // The server's row is saved only when none is stored yet, so an existing
                    // conversation keeps its own data.
                    if (ConvDBHelper.getInstance().findByConvId(convId) == null) {
                        ConvDBHelper.save(conversation);
                        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST);
                    }
                    // The server's name and avatar are used only if the intent and the table gave
                    // no title.
                    if (TextUtils.isEmpty(titleName) && conversation.getName() != null) {
                        titleName = conversation.getName();
                        convIcon = conversation.getAvatar();
                        mToolbar.setTitleText(titleName);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, convId, ENTER_THING, thingId, thingTypeId);
    }

    private void sendText(String content) {
        MUser me = AccountManager.getUser();
        long now = System.currentTimeMillis();
        MMessageDB message = new MMessageDB();
        // The temporary id is "local" plus the current milliseconds. send passes it to the server,
        // and the row is later deleted and replaced by it.
        message.setId("local" + now);
        message.setMsg_id(message.getId());
        message.setConv_id(convId);
        message.setType(ChatMsgAdapter.MsgType.TEXT);
        message.setContent(content);
        // Stores the creation time as seconds with a fraction; for example, 1234567 ms becomes
        // "1234.567".
        message.setCreated_at(String.valueOf(now / 1000d));
        message.setSender_id(me.getId());
        message.setSender_name(me.getName());
        message.setSender_avatar(me.getAvatar());
        // Own messages start as read, so markRead never reports them.
        message.setHas_been_read(true);
        message.setMsg_send_status(MMessageDB.MSG_STATUS_SENDING);
        // Saved before sending, so a failure leaves a row that can be marked failed and resent.
        MsgDBHelper.save(message);
        adapter.insertMessage(message);
        scrollToBottom();
        send(message);
    }

    /**
     * Sends a stored message; the server's copy replaces it, or it is marked failed. Error 20301
     * (not friends) adds the row that offers a friend request.
     */
    private void send(final MMessageDB message) {
        MessageAgent.getInstance().sendMessage(new IReqCallback<RespMessage>() {
            @Override
            public void deliverResponse(RespMessage response) {
                // The server's copy carries its own id. The placeholder is therefore found by its
                // local id, both in the table and in the adapter.
                MMessageDB sent = new MMessageDB(response.getResult().getData(), convId);
                sent.setMsg_send_status(MMessageDB.MSG_STATUS_SUCCESS);
                sent.setHas_been_read(true);
                // The local row is deleted before the server copy is saved, so the table never
                // keeps both.
                MsgDBHelper.getInstance().deleteById(message.getId());
                MsgDBHelper.save(sent);
                adapter.replaceMessage(message.getId(), sent);
                adapter.notifyDataSetChanged();
                // Only a message that was sent updates the conversation row; a failed one leaves
                // it unchanged.
                saveConversation(sent);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The same object stays in the adapter, so notifying is enough to show the failed
                // state.
                message.setMsg_send_status(MMessageDB.MSG_STATUS_FAIL);
                MsgDBHelper.save(message);
                adapter.notifyDataSetChanged();
                // Only a VolleyErrorWrapper carries the server's state code, so other errors just
                // leave the message failed.
                if (error instanceof VolleyErrorWrapper && ((VolleyErrorWrapper) error).getState() == 20301) {
                    adapter.addInfoMessage(20301);
                    scrollToBottom();
                }
            }
        }, convId, message.getType(), message.getContent(), message.getId());
    }

    /**
     * The conversation row takes the sent message as its last one; it is made when missing.
     */
    private void saveConversation(MMessageDB message) {
        // A new row takes this screen's title and icon, which may be null if neither was known.
        MConversationDB conversation = ConvDBHelper.getInstance().findByConvId(convId);
        if (conversation == null) {
            conversation = new MConversationDB();
            conversation.setId(convId);
            conversation.setConv_id(convId);
            conversation.setName(titleName);
            conversation.setAvatar(convIcon);
        }
        // Called on both a found and a new row before saving, so either way the saved row includes
        // the sent message.
        conversation.upDataMsg(message);
        ConvDBHelper.save(conversation);
        LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.REFRESH_CONV_LIST);
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity event) {
        if (LuckyEventBusEntity.EventBusType.NEW_MSG == event.getEventBusType()) {
            MMessageDB message = (MMessageDB) event.getTag();
            // Only messages for this conversation that are not shown yet are handled. The message
            // from the event is shown as it is and is not saved here.
            if (message != null && convId.equals(message.getConv_id()) && !isShown(message.getId())) {
                adapter.insertMessage(message);
                scrollToBottom();
                markRead(Collections.singletonList(message));
                // Cleared on every shown arrival, so an open chat keeps no unread count or
                // notification.
                clearUnread();
            }
        } else if (LuckyEventBusEntity.EventBusType.MSG_RESEND == event.getEventBusType()) {
            // The failed message object from the event is set to sending, saved and sent again. It
            // keeps its local id, so a success replaces the same row.
            MMessageDB message = (MMessageDB) event.getTag();
            if (message != null && convId.equals(message.getConv_id())) {
                message.setMsg_send_status(MMessageDB.MSG_STATUS_SENDING);
                MsgDBHelper.save(message);
                adapter.notifyDataSetChanged();
                send(message);
            }
        }
    }
}
