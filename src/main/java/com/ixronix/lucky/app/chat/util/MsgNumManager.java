package com.ixronix.lucky.app.chat.util;

import com.core.account.AccountManager;
import com.ixronix.lucky.app.chat.dbutils.ConvDBHelper;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity.EventBusType;
import com.ixronix.lucky.bean.message.MConversationDB;

import java.util.List;

/**
 * The total of unread chat messages of the logged-in user. It is counted from the conversation
 * table when first read for a user (or on refresh) and kept in memory after that; each change
 * posts its *_UNREAD_NUM event with the new total as tag.
 */
public class MsgNumManager {
    private static int unreadCount;
    /** The user whose table the total was counted from. */
    private static String countedFor;

    public static synchronized int getUnreadCount() {
        String userId = AccountManager.getUserId();
        if (countedFor == null || !countedFor.equals(userId)) {
            refreshUnreadCount();
        }
        return unreadCount;
    }

    /**
     * Counts the total again from the conversation table; the red-point rows (-1) count nothing.
     */
    public static synchronized void refreshUnreadCount() {
        countedFor = AccountManager.getUserId();
        int sum = 0;
        List<MConversationDB> list = ConvDBHelper.getInstance().findAll();
        if (list != null) {
            for (MConversationDB conv : list) {
                sum += Math.max(conv.getUnread_count(), 0);
            }
        }
        unreadCount = sum;
        LuckyEventBusEntity.post(EventBusType.REFRESH_UNREAD_NUM, unreadCount);
    }

    public static synchronized void addUnreadCount(int num) {
        unreadCount = getUnreadCount() + num;
        LuckyEventBusEntity.post(EventBusType.INCREASE_UNREAD_NUM, unreadCount);
    }

    /**
     * A red-point count (-1) takes nothing off.
     */
    public static synchronized void reduceUnread(int num) {
        unreadCount = getUnreadCount() - Math.max(num, 0);
        LuckyEventBusEntity.post(EventBusType.DECREASE_UNREAD_NUM, unreadCount);
    }
}
