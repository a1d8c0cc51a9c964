/*
 * Helper for the User table, fronted by an in-memory SparseArray keyed by numeric user id. The
 * constructor loads every row into the cache. getUser reads the cache first and falls back to the
 * table, and findById goes through getUser. reset drops the singleton, while clearCache empties
 * both the table and the cache.
 */
package com.ixronix.lucky.app.chat.dbutils;

import android.util.SparseArray;

import com.android.pc.ioc.db.sqlite.Selector;
import com.common.model.BaseContact;
import com.ixronix.lucky.bean.message.User;

import java.util.List;

public class UserDBHelper extends BaseDBHelper {


    private static UserDBHelper instance;

    /**
     * Keys are user ids parsed as integers, so every id passed in must be a decimal integer
     * string. Any other id raises NumberFormatException.
     */
    private SparseArray<User> userCache;

    private UserDBHelper() {
        userCache = new SparseArray<User>();
        Selector selector = Selector.from(getEntityClass());
        List<User> list = getUserDb().findAll(selector);
        // A null result from findAll is treated as an empty table.
        int length = list == null ? 0 : list.size();
        for (int i = 0; i < length; i++) {
            if (list.get(i) != null)
                userCache.put(Integer.valueOf(list.get(i).getId()), list.get(i));
        }
    }

    public synchronized static UserDBHelper getInstance() {
        if (instance == null) {
            instance = new UserDBHelper();
        }
        return instance;
    }


    public static void reset() {
        // getInstance builds an instance if none exists, which reads the whole table, before the
        // cache is cleared and the field nulled.
        if (getInstance().userCache != null) {
            getInstance().userCache.clear();
        }
        instance = null;
    }

    public static void clearCache() {
        getInstance().deleteAll();
        if (getInstance().userCache != null) {
            getInstance().userCache.clear();
        }
    }

    public User getUser(String userId) {
        User user = getInstance().userCache.get(Integer.valueOf(userId));
        if (user == null) {
            // On a cache miss, the row is loaded through the base id lookup and stored in the
            // cache for later calls.
            user = (User) super.findById(userId);
            userCache.put(Integer.valueOf(userId), (User) super.findById(userId));
        }
        return user;
    }

    /**
     * Updates the cache only. The table row is not written.
     */
    public static void cacheUser(User user){
        getInstance().userCache.put(Integer.parseInt(user.getId()), user);
    }

    @Override
    public Class<User> getEntityClass() {
        return User.class;
    }

    /**
     * Sends base-class id lookups through the cache.
     */
    @Override
    public BaseContact findById(String id) {
        return getUser(id);
    }
}
