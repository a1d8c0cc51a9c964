package com.avoscloud.leanchatlib.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_SharedPreferences;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.model.MessageReceiptEvent;
import com.avoscloud.leanchatlib.utils.ChatLog;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.chat.dbutils.ContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.app.chat.dbutils.FriendUtils;
import com.ixronix.lucky.app.chat.dbutils.MsgDBHelper;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.PhoneContactDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserSyncDBHelper;
import com.ixronix.lucky.app.chat.ui.chat.ChattingActivity;
import com.ixronix.lucky.app.chat.ui.infotip.InfoTipActivity;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.app.chat.util.NotificationUtil;
import com.ixronix.lucky.app.ui.feed.BaseFeedFragment;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity.EventBusType;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessage;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.PhoneContactJoin;
import com.ixronix.lucky.bean.message.PushAcceptFriendRequest;
import com.ixronix.lucky.bean.message.PushAddFriendRequest;
import com.ixronix.lucky.bean.message.PushIMMsg;
import com.ixronix.lucky.bean.message.PushModle;
import com.ixronix.lucky.bean.message.PushNewFriendModelWrapper;
import com.ixronix.lucky.bean.message.PushPhoneContactJoin;
import com.ixronix.lucky.bean.message.PushSpecialConv;
import com.ixronix.lucky.bean.message.PushSquareLike;
import com.ixronix.lucky.bean.message.PushSquarePublish;
import com.ixronix.lucky.bean.message.SpecialConv;
import com.ixronix.lucky.bean.message.SquareLikeModel;
import com.ixronix.lucky.bean.message.SquarePublishModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton IM hub: owns the AVIMClient for the current selfId, routes every incoming push to
 * local DB helpers and event-bus posts, and reports connection state to a single listener.
 */
public class ChatManager extends AVIMClientEventHandler {
    private static final String UPDATED_AT_KEY = "updatedAt";
    private static Context appContext;
    private static ChatManager instance;

    private volatile AVIMClient imClient;
    private volatile String selfId;
    /**
     * Starts as a no-op listener so notifyConnectionState can fire before any caller registers
     * one; passing null to setConnectionListener is also tolerated there.
     */
    private ConnectionListener connectionListener = emptyListener;
    private static ConnectionListener emptyListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(boolean isConnected) {
        }
    };
    private MessageHandler messageHandler;
    /**
     * Concurrent map because conversations may be cached from SDK callback threads while the UI
     * reads them.
     */
    private Map<String, AVIMConversation> conversationCache = new ConcurrentHashMap<>();
    private volatile boolean connected = false;
    private EventBus eventBus = EventBus.getDefault();

    private ChatManager() {
    }

    /**
     * Synchronized so two threads racing on first use cannot build two managers; the static
     * handlers below read this field directly.
     */
    public synchronized static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        ChatLog.debugEnabled = enabled;
    }

    /**
     * Must run before any message arrives: the static MessageHandler dereferences instance, and
     * broadcastNewMessage and dispatchPushMessage use appContext.
     */
    public void init(Context context) {
        appContext = context;
        messageHandler = new ChatManager.MessageHandler();
        AVIMMessageManager.registerDefaultMessageHandler(messageHandler);
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new TypedMessageHandler());
        AVIMClient.setClientEventHandler(this);
    }

    public void setSelfId(String id) {
        selfId = id;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public String getSelfId() {
        return this.selfId;
    }

    /**
     * Requires setSelfId first; the client is keyed by selfId, so switching users needs close()
     * and a new setSelfId before opening again.
     */
    public void open(final AVIMClientCallback callback) {
        if (selfId == null) {
            throw new IllegalStateException("please call setupManagerWithUserId() first");
        }
        imClient = AVIMClient.getInstance(selfId);
        imClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                // Connection state is published before the caller's callback, so isConnected()
                // already reflects the outcome inside that callback.
                if (e != null) {
                    notifyConnectionState(false);
                } else {
                    notifyConnectionState(true);
                }
                if (callback != null) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    private void postReceiptEvent(AVIMTypedMessage message) {
        MessageReceiptEvent event = new MessageReceiptEvent(message, MessageReceiptEvent.EventType.Receipt);
        eventBus.post(event);
    }

    /**
     * Messages without an id are dropped here rather than dispatched, since nothing downstream can
     * key them.
     */
    private void handleMessage(AVIMMessage message, AVIMConversation conversation, final AVIMClient client) {
        LogUtil.d("ChatManager", "onMessage");
        long startTime = System.currentTimeMillis();
        if (message == null || message.getMessageId() == null) {
            ChatLog.logError("may be SDK Bug, message or message id is null");
            return;
        }
        dispatchPushMessage(message);
        if (LogUtil.isDebug()) {
            LogUtil.d("ChatManager",
                    "onMessage_cost=" + (System.currentTimeMillis() - startTime));
        }
    }

    public void broadcastNewMessage(AVIMMessage message) {
        Intent intent = new Intent("com.avoscloud.chat.NEW_MSG");
        intent.putExtra("new_msg", message);
        appContext.sendBroadcast(intent);
    }

    /**
     * Routes on data.type inside the JSON content; unparsable content or missing data leaves type
     * at 0, which matches no branch and is ignored.
     */
    public void dispatchPushMessage(AVIMMessage message) {
        if (LogUtil.isDebug()) {
            android.util.Log.d("ChatManager", message.getContent());
        }
        PushModle pushModle = JsonUtil.fromJson(
                message.getContent(), PushModle.class);
        int type = 0;
        if (pushModle != null && pushModle.getData() != null) {
            type = pushModle.getData().getType();
        }

        // Type 3 is a chat message; the conversation id is the sender's id.
        if (type == 3) {

            PushIMMsg pushIMMsg = JsonUtil.fromJson(
                    message.getContent(), PushIMMsg.class);
            MMessage mMessage = null;
            if (pushIMMsg != null && pushIMMsg.getData() != null) {
                mMessage = pushIMMsg.getData().getMessage();
            }

            if (mMessage == null || mMessage.getSender() == null
                    || mMessage.getSender().getId() == null) {
                return;
            }
            String id = mMessage.getSender().getId();
            String conf_name = null;

            int status = mMessage.getType();
            MConversationDB dbConv = new MConversationDB(mMessage, id);
            String hi_some_one = appContext.getResources().getString(R.string.hi_someone);

            // Status 1 replaces the preview with the formatted greeting string, and the display
            // name is cut to 20 characters plus "...", e.g. a 25-character name keeps its first
            // 20.
            if (status == 1 && mMessage.getSender() != null
                    && mMessage.getSender().getName() != null) {
                conf_name = mMessage.getSender().getName();
                String img_url = mMessage.getSender().getAvatar();
                if (conf_name.length() > 20) {
                    conf_name = conf_name.substring(0, 20) + "...";
                }
                dbConv.setLast_message_content(String
                        .format(hi_some_one, mMessage.getSender().getName()));
            }

            MConversationDB old_conv = ConvDBHelper
                    .getInstance().findByConvId(id);
            // Timestamps are compared as doubles; only a strictly newer message replaces the
            // stored conversation, carrying the old unread count forward plus one. Equal, older or
            // unparsable times keep the old row and only bump its count.
            if (old_conv != null) {
                try {
                    double db_time = Double.parseDouble(old_conv.getLast_message_created_at());
                    double new_time = Double.parseDouble(dbConv.getLast_message_created_at());
                    if (db_time < new_time) {
                        dbConv.setUnread_count(old_conv.getUnread_count());
                        dbConv.increaceUnread_count();
                        ConvDBHelper.save(dbConv);
                        LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);
                    } else {
                        old_conv.increaceUnread_count();
                        ConvDBHelper.save(old_conv);
                        LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);
                    }
                } catch (Exception e) {
                    old_conv.increaceUnread_count();
                    ConvDBHelper.save(old_conv);
                    LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);
                }
            } else {
                dbConv.increaceUnread_count();
                ConvDBHelper.save(dbConv);
                LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);
            }

            MMessageDB dbMessage = new MMessageDB(mMessage, id);
            dbMessage.setSuccess(true);
            dbMessage.setMsg_send_status(1);
            if (status == 1 && conf_name != null) {
                dbMessage.setContent(String.format(hi_some_one, conf_name));
            }

            // Message is saved before NEW_MSG is posted so listeners reading the DB see it.
            MsgDBHelper.save(dbMessage);

            LuckyEventBusEntity bus = new LuckyEventBusEntity(
                    EventBusType.NEW_MSG);
            bus.setTag(dbMessage);
            LuckyEventBusEntity.post(bus);
            MsgNumManager.addUnreadCount(1);

            UserDBHelper.save(mMessage.getSender());
            UserDBHelper.cacheUser(mMessage.getSender());

            // No notification when the chat screen for this very conversation is on top; any other
            // screen or conversation gets one.
            if (ChattingActivity.getInstance() != null && ChattingActivity.getInstance().isTopActivity()
                    && id.equals(ChattingActivity.getInstance().getConvId())) {
                LogUtil.d("leanchat", "showNotification=====================NO");
            } else {
                LogUtil.d("leanchat", "showNotification=====================YES");
                Intent intent = new Intent(appContext, ChattingActivity.class);
                intent.putExtra("convid", id);
                intent.putExtra("enter_type", ChattingActivity.ENTER_NOTIFICATION);
                intent.putExtra("title_name", mMessage.getSender().getName());
                intent.putExtra("thing_id", "");
                intent.putExtra("conv_icon", dbMessage.getSender_avatar());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // Unread count is read after the save above, so it already includes this message.
                String unread_num_str = String.format(
                        appContext.getResources().getString(R.string.convdbhelper_unreadnum),
                        ConvDBHelper.getUnreadCount(id));

                NotificationUtil.showNotification(appContext,
                        dbMessage.getSender_name(), unread_num_str
                                + dbMessage.getContent(), intent);
            }

            if (mMessage != null && mMessage.getSender() != null && mMessage.getSender().getAvatar() != null
                    && mMessage.getSender().getName() != null) {
                UserSyncDBHelper.syncUserInfo(id, mMessage.getSender().getName(),
                        mMessage.getSender().getAvatar());
            }
        } else if (type == 1) {
            // not handled
        } else if (type == 2) {
            // not handled
        } else if (type == 4) {
            // not handled
        } else if (type == 5) {
            // Type 5: incoming friend request, stored as unread with type 0 and announced by event
            // and notification.
            PushAddFriendRequest push = JsonUtil.fromJson(
                    message.getContent(),
                    PushAddFriendRequest.class);
            if (push == null || push.getData() == null
                    || push.getData().getMessage() == null) {
                return;
            }
            PushNewFriendModelWrapper wrapper = push
                    .getData().getMessage();
            NewFriendModel f = wrapper.getSender();
            if (f == null) {
                return;
            }
            f.setUnread(1);
            f.setType(0);
            NewFriendDBHelper.save(f);
            LuckyEventBusEntity busEntity = new LuckyEventBusEntity(EventBusType.ADD_FRIEND_REQUEST);
            busEntity.setTag(f);
            LuckyEventBusEntity.post(busEntity);
            UserSyncDBHelper.syncUserInfo(f.getId(), f.getName(),
                    f.getAvatar());
            NotificationUtil.showFriendRequestNotification(getAppContext(), f.getId(),
                    f.getName(), f.getAvatar(),
                    f.getRequested_at());
        } else if (type == 6) {
            // Type 6: our request was accepted; the contact, phone-contact and new-friend tables
            // are all moved to the added state before the conversation row is written.
            PushAcceptFriendRequest push = JsonUtil.fromJson(
                    message.getContent(),
                    PushAcceptFriendRequest.class);
            if (push == null || push.getData() == null
                    || push.getData().getMessage() == null) {
                return;
            }
            PushNewFriendModelWrapper wrapper = push
                    .getData().getMessage();
            NewFriendModel f = wrapper.getSender();
            if (f == null) {
                return;
            }
            ContactModel c = new ContactModel(f);
            ContactDBHelper.save(c);
            PhoneContactDBHelper.updateRegistration(f.getId(), PhoneContactDBHelper.State.registed_added);
            NewFriendDBHelper.updateState(f.getId(),
                    NewFriendDBHelper.State.added);

            MConversationDB conv = new MConversationDB(f,
                    MMessageDB.Type.accept_push);
            conv.increaceUnread_count();
            ConvDBHelper.save(conv);

            // Friends made by following get a "followed" system message instead of the accept
            // message.
            if (f.isFriendViaFollow()) {
                MMessageDB followed_msg = new MMessageDB(f,
                        MMessageDB.Type.followed);
                MsgDBHelper.save(followed_msg);
            } else {
                MMessageDB msg = new MMessageDB(f,
                        MMessageDB.Type.accept_push);
                MsgDBHelper.save(msg);
            }
            MsgNumManager
                    .addUnreadCount(1);

            LuckyEventBusEntity busEntity = new LuckyEventBusEntity(EventBusType.PUSH_ACCEPT_FRIEND_REQUEST);
            busEntity.setTag(f);
            LuckyEventBusEntity.post(busEntity);

            UserSyncDBHelper.syncUserInfo(f.getId(), f.getName(),
                    f.getAvatar());
        } else if (type == 7) {
            // not handled
        } else if (type == 11) {
            // Types 11 and 17 post the publish model as is; the inner message may be null, since
            // only data is checked.
            PushSquarePublish push = JsonUtil.fromJson(
                    message.getContent(),
                    PushSquarePublish.class);
            if (push == null || push.getData() == null) {
                return;
            }
            SquarePublishModel data = push.getData().getMessage();

            LuckyEventBusEntity busEntity = new LuckyEventBusEntity(EventBusType.SQUARE_PUBLISH);
            busEntity.setTag(data);
            LuckyEventBusEntity.post(busEntity);
        } else if (type == 17) {
            FriendUtils.saveFeed(message.getContent());

            PushSquarePublish push = JsonUtil.fromJson(
                    message.getContent(),
                    PushSquarePublish.class);
            if (push == null || push.getData() == null) {
                return;
            }
            SquarePublishModel data = push.getData().getMessage();

            LuckyEventBusEntity busEntity = new LuckyEventBusEntity(EventBusType.FRIEND_CIRCLE);
            busEntity.setTag(data);
            LuckyEventBusEntity.post(busEntity);

        } else if (type == 12) {
            PushSquareLike push = JsonUtil.fromJson(
                    message.getContent(),
                    PushSquareLike.class);
            if (push == null || push.getData() == null
                    || push.getData().getMessage() == null) {
                return;
            }
            SquareLikeModel data = push.getData().getMessage();

            // Likes, comments and mentions accumulate per-user counters in shared preferences: the
            // stored value plus data.getNum(), e.g. 3 stored and num 2 gives 5.
            int like_num = Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_LIKE"));
            like_num += data.getNum();
            Handler_SharedPreferences.saveIntByKey(BaseFeedFragment.userKey("LUCKY_LIKE"), like_num);
            LuckyEventBusEntity.post(EventBusType.SQUARE_LIKE, data);
        } else if (type == 13) {
            PushSquareLike push = JsonUtil.fromJson(
                    message.getContent(),
                    PushSquareLike.class);
            if (push == null || push.getData() == null
                    || push.getData().getMessage() == null) {
                return;
            }
            SquareLikeModel data = push.getData().getMessage();

            int comment_num = Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_COMMENT"));
            comment_num += data.getNum();
            Handler_SharedPreferences.saveIntByKey(BaseFeedFragment.userKey("LUCKY_COMMENT"), comment_num);
            LuckyEventBusEntity.post(EventBusType.NOTIFICATION_COMMENT, data);

            // Comment and mention notifications are shown only while the app is in the background.
            if (data.getUser() != null && !AndroidUtils.isAppInForeground(ChatManager
                    .getAppContext())) {
                Intent intent = new Intent(appContext, InfoTipActivity.class);
                intent.putExtra("TYPE_LIST", 1);
                // shortTimestamp keeps the last 8 digits of the millisecond clock, e.g.
                // 1444879558540 becomes 79558540.
                intent.putExtra("convid", shortTimestamp());
                intent.putExtra("title_name", data.getUser().getName());
                intent.putExtra("thing_id", "");
                intent.putExtra("conv_icon", data.getUser().getAvatar());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil
                        .showNotification(appContext, data.getUser().getName(), AppContext.instance
                                        .getString(R.string.comment_u)
                                        + data.getUser().getContent(), intent
                        );
            }
        } else if (type == 14) {//mention me 提到我
            PushSquareLike push = JsonUtil.fromJson(
                    message.getContent(),
                    PushSquareLike.class);
            if (push == null || push.getData() == null
                    || push.getData().getMessage() == null) {
                return;
            }
            SquareLikeModel data = push.getData().getMessage();
            int refer_num = Handler_SharedPreferences.getIntByKey(BaseFeedFragment.userKey("LUCKY_ALT_ME"));
            refer_num += data.getNum();
            Handler_SharedPreferences.saveIntByKey(BaseFeedFragment.userKey("LUCKY_ALT_ME"), refer_num);
            LuckyEventBusEntity.post(EventBusType.NOTIFICATION_ALT_ME, data);
            if (data.getUser() != null && !AndroidUtils.isAppInForeground(ChatManager
                    .getAppContext())) {
                Intent intent = new Intent(appContext, InfoTipActivity.class);
                intent.putExtra("TYPE_LIST", 4);
                intent.putExtra("convid", shortTimestamp());
                intent.putExtra("title_name", data.getUser().getName());
                intent.putExtra("thing_id", "");
                intent.putExtra("conv_icon", data.getUser().getAvatar());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationUtil
                        .showNotification(appContext, data.getUser().getName(), AppContext.instance
                                        .getString(R.string.refer_u)
                                        + data.getUser().getContent(), intent
                        );
            }
        } else if (type == 18) {
            //  新注册的联系人
            PushPhoneContactJoin pushNewFriendModelWrapper
                    = JsonUtil.fromJson(
                    message.getContent(), PushPhoneContactJoin.class);
            if (pushNewFriendModelWrapper == null || pushNewFriendModelWrapper.getData() == null
                    || pushNewFriendModelWrapper.getData().getMessage() == null) {
                return;
            }
            PhoneContactJoin wrapper = pushNewFriendModelWrapper.getData().getMessage();
            NewFriendModel newFriendModel = new NewFriendModel(wrapper);
            newFriendModel.setUnread(1);
            NewFriendDBHelper.save(newFriendModel);

            NotificationUtil.showFriendRequestNotification(getAppContext(), newFriendModel.getId(),
                    newFriendModel.getName(), newFriendModel.getAvatar(),
                    newFriendModel.getRequested_at());

            LuckyEventBusEntity bus = new LuckyEventBusEntity(EventBusType.PHONE_CONTACT_JOIN);
            bus.setTag(newFriendModel);
            LuckyEventBusEntity.post(bus);

        } else if (type == 19) {
            // Type 19 rewrites the fixed "_1" game conversation; push_at is divided by 1,000,000,
            // so 1444879558540752 becomes about 1444879558.54. On failure, seconds since epoch are
            // used instead.
            PushSpecialConv specialConv = JsonUtil.fromJson(
                    message.getContent(), PushSpecialConv.class);
            if (specialConv == null || specialConv.getData() == null) {
                return;
            }
            SpecialConv s = specialConv.getData().getMessage();
            double last_message_created_at = 0;
            try {
                last_message_created_at = Double.parseDouble(s.getPush_at()) / 1000000.0;
            } catch (Exception e) {
                last_message_created_at = System.currentTimeMillis() / 1000l;
            }

            MConversationDB conv = new MConversationDB();
            conv.setId("_1");
            conv.setConv_id("_1");
            conv.setName(getAppContext().getString(R.string.lucky_game));
            conv.setLast_message_created_at(String.valueOf(last_message_created_at));
            // Unread count -1 on this row, and the global total is recomputed rather than
            // incremented.
            conv.setUnread_count(-1);
            conv.setType(1);
            conv.setUse_h5(0);
            conv.setSub_type(1);
            ConvDBHelper.save(conv);
            MsgNumManager.refreshUnreadCount();
            LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);

        } else if (type == 20) {
            PushSpecialConv specialConv = JsonUtil.fromJson(
                    message.getContent(), PushSpecialConv.class);
            if (specialConv == null || specialConv.getData() == null) {
                return;
            }
            SpecialConv s = specialConv.getData().getMessage();
            // Type 20 needs a route to fill type, h5 flag and url; without one nothing is stored.
            if (s == null || s.push_data == null || s.push_data.route == null) {
                return;
            }
            double last_message_created_at = 0;
            try {
                last_message_created_at = Double.parseDouble(s.getPush_at()) / 1000000.0;
            } catch (Exception e) {
                last_message_created_at = System.currentTimeMillis() / 1000l;
            }

            // Fixed "_2" row: the previous unread count is read so the rewrite adds one instead of
            // resetting it.
            MConversationDB old_msg = ConvDBHelper.getInstance().findByConvId("_2");
            int unread = 0;
            if (old_msg != null) {
                unread = old_msg.getUnread_count();
            }

            MConversationDB conv = new MConversationDB();
            conv.setId("_2");
            conv.setConv_id("_2");
            conv.setName(s.push_data.name);
            conv.setAvatar(s.push_data.avatar);
            conv.setLast_message_created_at(String.valueOf(last_message_created_at));
            conv.setUnread_count(unread + 1);
            conv.setType(s.push_data.route.getType());
            conv.setUse_h5(s.push_data.route.getUse_h5());
            conv.setSub_type(s.push_data.route.getSub_type());
            conv.setH5_url(s.push_data.route.getH5_url());
            ConvDBHelper.save(conv);
            MsgNumManager.refreshUnreadCount();
            LuckyEventBusEntity.post(EventBusType.REFRESH_CONV_LIST);
        }
    }

    private String shortTimestamp() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (timestamp.length() > 8) {
            timestamp = timestamp.substring(timestamp.length() - 8);
        }
        return timestamp;
    }

    /**
     * Fields and the connection state are cleared right after the async close starts, not in its
     * callback, so the next user's open is not skipped; with no client opened there is nothing to
     * close.
     */
    public void close(final AVIMClientCallback callback) {
        if (imClient != null) imClient.close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e != null) {
                    ChatLog.logException(e);
                }
                if (callback != null) {
                    callback.done(avimClient, e);
                }
            }
        });
        imClient = null;
        selfId = null;
        notifyConnectionState(false);
    }

    /**
     * Looks for the latest single chat holding exactly these two members and creates one tagged
     * with the single type if none exists. Errors go to the callback with a null conversation.
     */
    public void getOrCreateSingleConversation(final String memberId, final AVIMConversationCreatedCallback callback) {
        final List<String> members = new ArrayList<>();
        members.add(memberId);
        members.add(selfId);
        AVIMConversationQuery conversationQuery = imClient.getQuery();
        conversationQuery.withMembers(members);
        conversationQuery.whereEqualTo("attr.type", ConversationType.Single.getValue());
        conversationQuery.orderByDescending(UPDATED_AT_KEY);
        conversationQuery.limit(1);
        conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        callback.done(list.get(0), null);
                    } else {
                        Map<String, Object> attr = new HashMap<String, Object>();
                        attr.put("type", ConversationType.Single.getValue());
                        imClient.createConversation(members, attr, callback);
                    }
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    public AVIMConversationQuery getQuery() {
        return imClient.getQuery();
    }

    public void createConversation(List<String> members, Map<String, Object> attr,
                                   AVIMConversationCreatedCallback callback) {
        imClient.createConversation(members, attr, callback);
    }

    @Override
    public void onConnectionPaused(AVIMClient avimClient) {
        notifyConnectionState(false);
    }

    @Override
    public void onConnectionResume(AVIMClient avimClient) {
        notifyConnectionState(true);
    }

    @Override
    public void onClientOffline(AVIMClient avimClient, int i) {
    }

    /**
     * Stores the state before notifying, so a listener calling isConnected() sees the new value.
     */
    private void notifyConnectionState(boolean isConnected) {
        connected = isConnected;
        if (connectionListener != null) {
            connectionListener.onConnectionStateChanged(isConnected);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void cacheConversation(AVIMConversation conversation) {
        conversationCache.put(conversation.getConversationId(), conversation);
    }

    public AVIMConversation getCachedConversation(String conversationId) {
        return conversationCache.get(conversationId);
    }

    public interface ConnectionListener {
        void onConnectionStateChanged(boolean isConnected);
    }

    private static class MessageHandler extends AVIMMessageHandler {
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            message.getContent();
            if (instance.getSelfId() == null) {
                ChatLog.logError("selfId is null, please call setupManagerWithUserId ");
            }
            // A message for a client other than selfId closes that client instead of handling it,
            // so a stale login stops receiving.
            if (client.getClientId().equals(instance.getSelfId())) {
                instance.handleMessage(message, conversation, client);
            } else {
                client.close(null);
            }
        }
    }

    private static class TypedMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
        @Override
        public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            Log.d("MainActivity", "AVIMTypedMessage");
            if (instance.getSelfId() == null) {
                ChatLog.logError("selfId is null, please call setupManagerWithUserId ");
            }
            if (client.getClientId().equals(instance.getSelfId())) {

            } else {
                client.close(null);
            }
        }

        @Override
        public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            if (client.getClientId().equals(instance.getSelfId())) {
                instance.postReceiptEvent(message);
            } else {
                client.close(null);
            }
        }
    }

    /**
     * The special-conversation push is simulated 2 seconds after the handler is scheduled.
     */
    public void scheduleDelayedInit(Handler handler) {
        handler.postDelayed(DelayedInitTask.of(this), 2000);
    }

    final void runDelayedInit() {
        simulateSpecialConvPush();
    }

    /**
     * Feeds a canned type-19 payload through the normal dispatch path so the "_1" conversation row
     * gets written.
     */
    public void simulateSpecialConvPush() {
        AVIMMessage mockMessage = new AVIMMessage();
        mockMessage.setContent("{\n" +
                "    \"type\": 3,\n" +
                "    \"sign\": \"SIGN_VALUE\",\n" +
                "    \"data\": {\n" +
                "        \"type\": 19,\n" +
                "        \"message\": {\n" +
                "            \"push_at\": \"1444879558540752\" \n" +
                "        }\n" +
                "    }\n" +
                "}\n");
        dispatchPushMessage(mockMessage);
    }
}
