/*
 * Helper for NewFriendModel rows: it sums unread counts, picks the first request after sorting,
 * and flips the friend flag. It also keeps the last new friend as JSON in shared preferences,
 * under a key suffixed with the user id captured when the singleton is first built. reset clears
 * that id and the instance, so the next getInstance captures the current account again.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.util.Handler_SharedPreferences;
import com.core.account.AccountManager;
import com.common.util.AndroidUtils;
import com.common.util.JsonUtil;
import com.ixronix.lucky.bean.message.NewFriendModel;

import java.util.Collections;
import java.util.List;

/**
 * NewFriendModel(new_friend_table)表的帮助类
 */
public class NewFriendDBHelper extends BaseDBHelper<NewFriendModel> {

    private static NewFriendDBHelper instance;

    public final static String NEW_FRIEND_UNREAD_KEY = "new_friend_unread";
    public final static String LAST_NEW_FRIEND_KEY = "last_new_friend";

    /**
     * Set only when getInstance creates the instance, and null before that and after reset. The
     * preference methods read it directly, so calling them first would append "null" to the key.
     */
    private static String currentUserId;
    private static int pendingCount;

    public static synchronized NewFriendDBHelper getInstance() {
        if (instance == null) {
            instance = new NewFriendDBHelper();
            currentUserId = AccountManager.getUserId();
        }
        return instance;
    }

    private NewFriendDBHelper() {
    }

    /**
     * Recomputes from the table on every call, with no cached total.
     */
    public static int getUnreadCount() {
        return computeUnreadCount();
    }

    /**
     * Sums getUnread over the non-null rows. For example, rows holding 2, 0 and 3 give 5, and an
     * empty table gives 0.
     */
    public static int computeUnreadCount() {
        int ret = 0;

        List<NewFriendModel> list = NewFriendDBHelper.getInstance().findAll();
        if (list == null || list.isEmpty())
            return ret;

        for (int i = 0, len = list.size(); i < len; i++) {
            if (list.get(i) != null) {
                ret += list.get(i).getUnread();
            }
        }
        return ret;
    }

    public static NewFriendModel getLatestRequest() {
        List<NewFriendModel> list = NewFriendDBHelper.getInstance().findAll();
        if (!AndroidUtils.isEmpty(list)) {
            // Sorts the fetched list in NewFriendModel's natural order and returns its first
            // element, or null when the table is empty.
            Collections.sort(list);
            return list.get(0);
        }
        return null;
    }

    public enum State {
        added,
        accept,
    }

    /**
     * added sets is_friend to 1 and accept sets it to 0. When the user has no row, nothing is
     * written.
     */
    public static void updateState(String userId, State state) {
        NewFriendModel requestModel = NewFriendDBHelper.getInstance().findById(userId);
        if (requestModel != null) {
            switch (state) {
                case added:
                    requestModel.setIs_friend(1);
                    break;
                case accept:
                    requestModel.setIs_friend(0);
                    break;
                default:

                    break;
            }
            save(requestModel);
        }
    }

    /**
     * Zeroes unread on each row, then saves all of them in one batch.
     */
    public static void clearUnread() {
        List<NewFriendModel> list = getInstance().findAll();
        if (list == null || list.isEmpty())
            return;

        for (NewFriendModel model : list) {
            model.setUnread(0);
        }
        saveAll(list);
    }

    @Override
    public Class<NewFriendModel> getEntityClass() {
        return NewFriendModel.class;
    }

    public static NewFriendModel getLastNewFriend() {
        // The key is LAST_NEW_FRIEND_KEY followed by the captured user id, so each account reads
        // its own entry.
        String json = Handler_SharedPreferences.getStringByKey(LAST_NEW_FRIEND_KEY + currentUserId);
        return JsonUtil.fromJson(json, NewFriendModel.class);
    }

    public static void saveLastNewFriend(NewFriendModel model) {
        Handler_SharedPreferences.saveStringByKey(LAST_NEW_FRIEND_KEY + currentUserId, JsonUtil.toJson(model));
    }

    public static void clearLastNewFriend() {
        Handler_SharedPreferences.saveStringByKey(LAST_NEW_FRIEND_KEY + currentUserId, "");
    }

    /**
     * After this, the next getInstance builds a fresh helper and reads the user id again.
     */
    public static void reset() {
        currentUserId = null;
        pendingCount = 0;
        instance = null;
    }

}
