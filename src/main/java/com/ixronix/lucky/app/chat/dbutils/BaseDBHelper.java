/*
 * Base for the per-table helpers over the Ioc framework's DbUtils SQLite wrapper. Subclasses
 * supply only getEntityClass, and the base builds selectors and where clauses on that class for
 * create, find, delete, drop and rebuild. Databases are per account: getUserDb opens a database
 * named "data" plus the current user id and caches it in a shared map keyed by that id. As a
 * result, every helper works on the signed-in user's file until release empties the cache.
 */
package com.ixronix.lucky.app.chat.dbutils;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.DbUtils;
import com.android.pc.ioc.db.sqlite.Selector;
import com.android.pc.ioc.db.sqlite.WhereBuilder;
import com.core.account.AccountManager;
import com.common.model.BaseContact;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有DBHelper的基类
 */
public abstract class BaseDBHelper<T extends BaseContact> {

    /**
     * Fetches from Ioc on every call and overwrites defaultDb, so the field only holds the last
     * value returned.
     */
    public static DbUtils getDefaultDb() {
        defaultDb = Ioc.getIoc().getDb();
        return defaultDb;
    }

    private static Map<String, DbUtils> dbCache = new ConcurrentHashMap<String, DbUtils>();
    private static DbUtils defaultDb;

    /**
     * The user id is read on every call, so after an account switch the other user's database is
     * opened or taken from the cache. Entries stay cached until release.
     */
    public static DbUtils getUserDb() {
            String userid = String.valueOf(AccountManager.getUserId());
            DbUtils  db = dbCache.get(userid);
            if (db == null) {
                db = Ioc.getIoc().getDb(null, "data" + userid);
                dbCache.put(userid, db);
            }
        return db;
    }

    /**
     * Overridable hook for the instance write methods. The find methods below call getUserDb
     * directly instead.
     */
    protected DbUtils getDb() {
        return getUserDb();
    }

    public synchronized void createTable() {
        getDb().createTableIfNotExist(getEntityClass());
    }

    /**
     * Static synchronized methods lock the BaseDBHelper class, so these saves are serialised
     * across all subclasses. They do not lock against the instance-synchronized methods, which
     * lock each helper object.
     */
    public static synchronized void save(BaseContact o) {
        getUserDb().saveOrUpdate(o);
    }

    /**
     * 批量保存或更新，list为空时不做处理
     * @param list
     */
    public static synchronized void saveAll(List list) {
        if (list == null || list.size() == 0) return;
        getUserDb().saveOrUpdateAll(list);
    }

    public static synchronized void delete(BaseContact entity) {
        getUserDb().delete(entity);
    }

    public synchronized void deleteList(List<T> list) {
        getDb().delete(list);
    }

    public synchronized void deleteById(String id) {
        // Matches the column literally named "id". ConvDBHelper overrides this because its key
        // column is conv_id.
        WhereBuilder where = WhereBuilder.b("id", "=", id);
        getDb().delete(getEntityClass(), where);
    }

    public synchronized void deleteAll() {
        getDb().deleteAll(getEntityClass());
    }

    public synchronized void dropTable() {
        getDb().dropTable(getEntityClass());
    }

    /**
     * Returns the first row whose id column equals id, using the subclass's entity class.
     */
    public T findById(String id) {
        Selector selector = Selector.from(getEntityClass());
        selector.where("id", "=", id);
        return getUserDb().findFirst(selector);
    }

    public List<T> findAll() {
        Selector selector = Selector.from(getEntityClass());
        return getUserDb().findAll(selector);
    }

    public List<T> findByColumn(String column , String value) {
        Selector selector = Selector.from(getEntityClass());
        selector.where(column, "=", value);
        return getUserDb().findAll(selector);
    }

    public abstract Class<T> getEntityClass();

    /**
     * drop掉当前表并重新创建，原有数据重新写入
     */
    public synchronized void rebuildTable() {
        //查询出所有的记录
        List<T> list = findAll();
        //drop掉表
        getUserDb().dropTable(getEntityClass());
        //create表
        getUserDb().createTableIfNotExist(getEntityClass());
        //insert
        saveAll(list);
    }



    /**
     * 释放内存
     */
    public final static void release() {
        // Drops references only. The next getUserDb or getDefaultDb call obtains databases from
        // Ioc again.
        defaultDb = null;
        if (dbCache != null && !dbCache.isEmpty()) {
            dbCache.clear();
        }
    }
}
