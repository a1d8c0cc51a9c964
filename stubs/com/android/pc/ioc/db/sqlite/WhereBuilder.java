// Stand-in for the com.android.pc IOC framework (not served): one "column op ?" condition with its value as a parameter.
package com.android.pc.ioc.db.sqlite;

import com.android.pc.ioc.db.table.Table;

public class WhereBuilder {
    final String sql;
    final String[] args;

    private WhereBuilder(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    /** A null value gives "IS NULL" for "=" and "IS NOT NULL" for any other op. */
    public static WhereBuilder b(String column, String op, Object value) {
        op = op.trim();
        if (value == null) {
            return new WhereBuilder(Table.quote(column) + ("=".equals(op) ? " IS NULL" : " IS NOT NULL"), new String[0]);
        }
        String arg = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        return new WhereBuilder(Table.quote(column) + " " + op + " ?", new String[]{arg});
    }
}
