// Stand-in for the com.android.pc IOC framework (not served): a small reflection ORM over one SQLite database.
package com.android.pc.ioc.db.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.pc.ioc.db.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves create the entity's table when it is missing; finds on a missing table give null and deletes
 * do nothing. Rows are replaced by their "id" column.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;

    public DbUtils(Context context, String name, int version, final DbUpgradeListener listener) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) listener.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public boolean tableIsExist(Class<?> entityType) {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{Table.get(entityType).getTableName()});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) {
        db().execSQL(Table.get(entityType).getCreateSql());
    }

    public void dropTable(Class<?> entityType) {
        db().execSQL("DROP TABLE IF EXISTS " + Table.quote(Table.get(entityType).getTableName()));
    }

    public void saveOrUpdate(Object entity) {
        createTableIfNotExist(entity.getClass());
        replace(entity);
    }

    public void saveOrUpdateAll(List<?> entities) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void replace(Object entity) {
        Table table = Table.get(entity.getClass());
        db().insertWithOnConflict(Table.quote(table.getTableName()), null, table.toValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(Object entity) {
        delete(entity.getClass(), WhereBuilder.b("id", "=", Table.get(entity.getClass()).getId(entity)));
    }

    public void delete(List<?> entities) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) {
        if (tableIsExist(entityType)) {
            db().delete(Table.quote(Table.get(entityType).getTableName()), where.sql, where.args);
        }
    }

    public void deleteAll(Class<?> entityType) {
        if (tableIsExist(entityType)) {
            db().delete(Table.quote(Table.get(entityType).getTableName()), null, null);
        }
    }

    public <T> T findFirst(Selector selector) {
        List<T> list = query(selector, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) {
        return query(selector, "");
    }

    private <T> List<T> query(Selector selector, String limit) {
        if (!tableIsExist(selector.entityType)) return null;
        Table table = Table.get(selector.entityType);
        String sql = "SELECT * FROM " + Table.quote(table.getTableName())
                + (selector.where != null ? " WHERE " + selector.where.sql : "") + limit;
        Cursor c = db().rawQuery(sql, selector.where != null ? selector.where.args : null);
        try {
            List<T> list = new ArrayList<T>();
            while (c.moveToNext()) {
                list.add(table.<T>fromCursor(c));
            }
            return list;
        } finally {
            c.close();
        }
    }
}
