/*
 * Table helper for MConversationDB rows, which are keyed by conv_id rather than id, so findById
 * and deleteById are redirected to that column. Static helpers read a conversation's unread
 * counter and reset it to zero.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.common.model.BaseContact;
import com.ixronix.lucky.bean.message.MConversationDB;

/**
 * MConversationDB(conv_table)表的操作类
 */
public class ConvDBHelper extends BaseDBHelper {

    private ConvDBHelper() {
    }


    private static ConvDBHelper instance;

    public synchronized static ConvDBHelper getInstance() {
        if (instance == null) {
            instance = new ConvDBHelper();
        }
        return instance;
    }

    public MConversationDB findByConvId(String convId) {
        Selector selector = Selector.from(getEntityClass());
        selector.where("conv_id", "=", convId);
        return getUserDb().findFirst(selector);
    }


    @Override
    public Class<MConversationDB> getEntityClass() {
        return MConversationDB.class;
    }

    /**
     * Routes base-class lookups by id to conv_id, so any caller going through findById gets the
     * conversation for that key.
     */
    @Override
    public BaseContact findById(String id) {
        //不要调findById()，调findByConvId()
        return findByConvId(id);
    }

    /**
     * Applies the same redirection to deletes. FriendUtils.unfollowFriend passes a user id here
     * and removes the conversation whose conv_id equals it.
     */
    @Override
    public synchronized void deleteById(String id) {
        WhereBuilder where = WhereBuilder.b("conv_id", "=", id);
        getDb().delete(getEntityClass(), where);
    }

    /**
     * 获取未读数量
     *
     * @param conversationId
     * @return
     */
    public static int getUnreadCount(String conversationId) {
        MConversationDB conversationDB = ConvDBHelper.getInstance().findByConvId(conversationId);
        // A missing conversation counts as 0 unread.
        return null != conversationDB ? conversationDB.getUnread_count() : 0;
    }

    /**
     * 清空未读消息数
     *
     * @param convId
     */
    public static void clearUnread(String convId) {
        MConversationDB temp = ConvDBHelper.getInstance().findByConvId(convId);
        // When no row exists there is nothing to clear, and no row is created.
        if (temp != null) {
            temp.setUnread_count(0);
            ConvDBHelper.save(temp);
        }
    }
}
