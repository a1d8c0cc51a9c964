// Stand-in for the com.android.pc IOC framework (not served): maps an entity class to its table by reflection.
package com.android.pc.ioc.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.pc.ioc.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table name from @Table(name), else the class name with '_' for '.'. Columns are the non-static,
 * non-transient fields of the class and its superclasses whose type SQLite can hold; "id" is the key.
 */
public class Table {
    private static final Map<Class<?>, Table> tables = new ConcurrentHashMap<Class<?>, Table>();

    private final Class<?> entityType;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    private Table(Class<?> entityType) {
        this.entityType = entityType;
        com.android.pc.ioc.db.annotation.Table named =
                entityType.getAnnotation(com.android.pc.ioc.db.annotation.Table.class);
        tableName = named != null ? named.name() : entityType.getName().replace('.', '_');
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null
                        || columns.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(f.getName(), f);
            }
        }
    }

    public static Table get(Class<?> entityType) {
        return tables.computeIfAbsent(entityType, Table::new);
    }

    public String getTableName() {
        return tableName;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    public String getCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (Field f : columns.values()) {
            if (sb.charAt(sb.length() - 1) != '(') sb.append(", ");
            sb.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if ("id".equals(f.getName())) sb.append(" PRIMARY KEY");
        }
        return sb.append(')').toString();
    }

    public Object getId(Object entity) {
        return get(entity, columns.get("id"));
    }

    public ContentValues toValues(Object entity) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            String col = quote(e.getKey());
            Object v = get(entity, e.getValue());
            if (v == null) cv.putNull(col);
            else if (v instanceof String) cv.put(col, (String) v);
            else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
            else if (v instanceof byte[]) cv.put(col, (byte[]) v);
            else if (v instanceof Float || v instanceof Double) cv.put(col, ((Number) v).doubleValue());
            else cv.put(col, ((Number) v).longValue());
        }
        return cv;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromCursor(Cursor c) {
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (int i = 0; i < c.getColumnCount(); i++) {
                Field f = columns.get(c.getColumnName(i));
                if (f == null || c.isNull(i)) continue;
                Class<?> t = f.getType();
                Object v;
                if (t == String.class) v = c.getString(i);
                else if (t == int.class || t == Integer.class) v = c.getInt(i);
                else if (t == long.class || t == Long.class) v = c.getLong(i);
                else if (t == short.class || t == Short.class) v = c.getShort(i);
                else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
                else if (t == float.class || t == Float.class) v = c.getFloat(i);
                else if (t == double.class || t == Double.class) v = c.getDouble(i);
                else v = c.getBlob(i);
                f.set(entity, v);
            }
            return (T) entity;
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + entityType.getName() + " from " + tableName, e);
        }
    }

    private static Object get(Object entity, Field f) {
        try {
            return f == null ? null : f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
