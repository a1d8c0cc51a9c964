/*
 * Copies a user's changed name and avatar into every local table that stores them. syncUserInfo
 * runs on a ThreadPoolManager thread and compares the arguments with the User that UserDBHelper
 * returns. Only when either field differs does it write the User, contact, conversation,
 * new-friend, phone-contact and message-sender rows. It posts an event for each table that had a
 * row, then a final USER_TABLE_USER_INFO_CHANGED event tagged with the user id. The elapsed time
 * is logged, and any exception is printed and swallowed.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.common.util.LogUtil;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.message.ContactModel;
import com.ixronix.lucky.bean.message.MConversationDB;
import com.ixronix.lucky.bean.message.NewFriendModel;
import com.ixronix.lucky.bean.message.PhoneContactModelDB;
import com.ixronix.lucky.bean.message.User;
import com.ixronix.lucky.utils.ThreadPoolManager;

public class UserSyncDBHelper extends BaseDBHelper<User> {

    private static UserSyncDBHelper instance;

    private UserSyncDBHelper() {
    }

    public static synchronized UserSyncDBHelper getInstance() {
        if (instance == null) {
            instance = new UserSyncDBHelper();
        }
        return instance;
    }

    /**
     * The synchronized lock covers only submitting the task. The work runs later on the pool, so
     * two calls do not wait for each other.
     */
    public static synchronized void syncUserInfo(final String userId, final String name, final String avatar) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    boolean has = false;

                    User user = UserDBHelper.getInstance().getUser(userId);
                    // A user missing from the local user table is not synced at all, because has
                    // stays false and no other table is touched.
                    if (user != null && userId.equals(user.getId())) {
                        // avatar and name are dereferenced here, so null arguments end the task
                        // through the catch below.
                        if (!avatar.equals(user.getAvatar()) || !name.equals(user.getName())) {
                            user.setAvatar(avatar);
                            user.setName(name);
                            // The User returned by getUser is changed in place, so UserDBHelper's
                            // cache holds the new values before the row is saved.
                            UserDBHelper.save(user);
                            has = true;
                        }
                    }

                    if (has) {
                        // Contact rows are found by their id column, while the conversation below
                        // is found by conv_id equal to the user id.
                        ContactModel contactModel = ContactDBHelper.getInstance().findById(userId);
                        if (contactModel != null) {
                            contactModel.setAvatar(avatar);
                            contactModel.setName(name);
                            ContactDBHelper.save(contactModel);

                            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.CONTACT_TABLE_USER_INFO_CHANGED);
                        }
                        MConversationDB conversationModel = ConvDBHelper.getInstance().findByConvId(userId);
                        if (conversationModel != null) {
                            conversationModel.setAvatar(avatar);
                            conversationModel.setName(name);
                            ConvDBHelper.save(conversationModel);

                            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.CONV_TABLE_USER_INFO_CHANGED);
                        }
                        NewFriendModel newFriendModel = NewFriendDBHelper.getInstance().findById(userId);
                        if (newFriendModel != null) {
                            newFriendModel.setAvatar(avatar);
                            newFriendModel.setName(name);
                            NewFriendDBHelper.save(newFriendModel);

                            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.NEW_FRIEND_TABLE_USER_INFO_CHANGED);
                        }
                        // Phone contacts are matched through user_id, and the user_avatar and
                        // user_name fields are set instead of avatar and name.
                        PhoneContactModelDB phoneContactModelDB = PhoneContactDBHelper.findByUserId(userId);
                        if (phoneContactModelDB != null) {
                            phoneContactModelDB.setUser_avatar(avatar);
                            phoneContactModelDB.setUser_name(name);
                            PhoneContactDBHelper.save(phoneContactModelDB);

                            LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.PHONE_CONTACT_TABLE_USER_INFO_CHANGED);
                        }
                        // Message rows are updated in one batch and get no event of their own.
                        MsgDBHelper.updateSenderInfo(userId, name, avatar);

                        // The final event carries the user id as its tag, so listeners can refresh
                        // just this user.
                        LuckyEventBusEntity wrap = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.USER_TABLE_USER_INFO_CHANGED);
                        wrap.setTag(userId);
                        wrap.post();
                    }
                    long end = System.currentTimeMillis();
                    // Logs the milliseconds taken by the whole pass, whether or not anything
                    // changed.
                    LogUtil.d("UserSyncDBHelper", "end-start=" + (end - start));
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The user must be non-null. Its id, name and avatar are read on the calling thread before the
     * task is queued.
     */
    public static void syncUserInfo(User user) {
        syncUserInfo(user.getId(), user.getName(), user.getAvatar());
    }

    @Override
    public Class<User> getEntityClass() {
        return User.class;
    }

    /**
     * Only the singleton reference is dropped.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Unlike the base version, which drops, recreates and refills the table, this override leaves
     * the User table as it is.
     */
    @Override
    public void rebuildTable() {
        //do nothing
    }


}
