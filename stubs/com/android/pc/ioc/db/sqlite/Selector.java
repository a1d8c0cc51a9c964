// Stand-in for the com.android.pc IOC framework (not served): a query on one entity class with an optional condition.
package com.android.pc.ioc.db.sqlite;

public class Selector {
    final Class<?> entityType;
    WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }
}
