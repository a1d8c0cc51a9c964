/*
 * Applies friend-list changes to several local tables on a ThreadPoolManager thread, then posts an
 * event-bus message so that views can reload. unfollowFriend removes the user's conversation and
 * contact rows and demotes their new-friend and phone-contact state. addFriend saves the contact
 * and promotes those states, then writes a followed message, raises unread counts and creates or
 * updates the conversation. Separately, the latest friend-circle feed is kept as one JSON string
 * in shared preferences.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.util.JsonUtil;
import com.common.util.StringUtil;
import com.ixronix.lucky.app.chat.util.MsgNumManager;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.MMessageDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.PushSquarePublish;
import com.ixronix.lucky.utils.ThreadPoolManager;

public class FriendUtils {

    public static void unfollowFriend(final String userId) {

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // A user id equal to "96" is left untouched. For other ids, the conversation and
                // contact rows keyed by that id are deleted.
                if (!"96".equals(userId)) {
                    ConvDBHelper.getInstance().deleteById(userId);
                    ContactDBHelper.getInstance().deleteById(userId);

                    // accept sets is_friend to 0 on the new-friend row, and registed_not_add marks
                    // the phone contact as registered but not a friend. Either step does nothing
                    // when its row is missing.
                    NewFriendDBHelper.updateState(userId, NewFriendDBHelper.State.accept);
                    PhoneContactDBHelper.updateRegistration(userId, PhoneContactDBHelper.State.registed_not_add);

                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.DELETE_FRIEND_AFTER_UNFOLLOW);

                    //有可能是新朋友中，好友状态变了
                }
            }
        });

    }

    public static void addFriend(final MUser user) {

        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {

                //1.把当前用户保存为联系人
                ContactDBHelper.getInstance();
                // saveOrUpdate replaces any existing contact row for this user.
                ContactDBHelper.save(new ContactModel(user));

                //2.更新new_friend的状态
                NewFriendDBHelper.updateState(user.getId(),NewFriendDBHelper.State.added);
                PhoneContactDBHelper.updateRegistration(user.getId(), PhoneContactDBHelper.State.registed_added);

                //3.生成一条加好友的message
                NewFriendModel requestModel = new NewFriendModel();
                requestModel.setId(user.getId());
                requestModel.setName(user.getName());
                requestModel.setAvatar(user.getAvatar());
                requestModel.setAccepted_at(String.valueOf(System.currentTimeMillis() * 1000L));
                // The request time is copied from the accepted time, so both fields hold the same
                // value.
                requestModel.setRequested_at(requestModel.getAccepted_at());
                // The followed message is stored in the message table and then counted in
                // MsgNumManager before the conversation is touched.
                MMessageDB followMsg = new MMessageDB(requestModel, MMessageDB.Type.followed);
                MsgDBHelper.save(followMsg);
                //未读消息数+1
                MsgNumManager.addUnreadCount(1);

                // The conversation is looked up by the new friend's id, so the followed message
                // joins an existing chat when there is one.
                MConversationDB conv = ConvDBHelper.getInstance().findByConvId(requestModel.getId());

                if (conv != null) {
                    // For an existing chat, the latest message is set to the follow notice and the
                    // unread count rises by one.
                    conv.upDataMsg(followMsg);
                    conv.increaceUnread_count();
                    ConvDBHelper.save(conv);
                } else { //没和对方的聊天记录，新建一条聊天记录
                    conv = new MConversationDB(requestModel, MMessageDB.Type.followed);
                    conv.increaceUnread_count();
                    ConvDBHelper.save(conv);
                }
                // The event is posted only after all writes, so listeners read the final state.
                LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.ADD_FRIEND_AFTER_FOLLOW);
            }
        });
    }

    public final static String FRIEND_CIRCLE_FEED_KEY = "friend_circle_feed";
    /**
     * Overwrites the previous feed. Only one feed is kept, under a key that is not scoped by user.
     */
    public static void saveFeed(String feed) {
        Handler_SharedPreferences.saveStringByKey(FRIEND_CIRCLE_FEED_KEY, feed);
    }

    public static PushSquarePublish getFeed() {
        String json = Handler_SharedPreferences.getStringByKey(FRIEND_CIRCLE_FEED_KEY);
        // An empty or missing value returns null without parsing. clearFeed's empty string ends up
        // here.
        if (!StringUtil.isEmpty(json)) {
            return JsonUtil.fromJson(json, PushSquarePublish.class);
        } else {
            return null;
        }
    }

    /**
     * Stores an empty string instead of removing the key.
     */
    public static void clearFeed() {
        Handler_SharedPreferences.saveStringByKey(FRIEND_CIRCLE_FEED_KEY, "");
    }
}
