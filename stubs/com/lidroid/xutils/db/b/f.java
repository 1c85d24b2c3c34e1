// Stand-in for com.lidroid.xutils.db.b.f, the name a shrunk xUtils 2 build gave to Selector (the older download
// screens call it so): each member hands on to the stand-in Selector's member named beside it.
package com.lidroid.xutils.db.b;

import com.lidroid.xutils.db.sqlite.Selector;

public class f {

    public final Selector selector;

    f(Selector selector) {
        this.selector = selector;
    }

    /** Selector.from(entityType) */
    public static f a(Class<?> entityType) {
        return new f(Selector.from(entityType));
    }

    /** where(column, op, value) */
    public f a(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    /** and(column, op, value) */
    public Where b(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return new Where(selector);
    }

    /** and(whereBuilder) */
    public f b(i where) {
        selector.and(where.builder);
        return this;
    }

    /** or(column, op, value) */
    public f c(String columnName, String op, Object value) {
        selector.or(columnName, op, value);
        return this;
    }

    /** orderBy(column) */
    public f c(String columnName) {
        selector.orderBy(columnName);
        return this;
    }

    /** orderBy(column, desc) */
    public f a(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    /** select(columns) */
    public c a(String... columnExpressions) {
        return new c(selector.select(columnExpressions));
    }

    /**
     * A selector that has an and-clause. The shrunk build names select(String...) "a" like where(column, op, value);
     * the older screens set a where only before their and-clauses, so here three names are the columns to select.
     */
    public static class Where extends f {

        Where(Selector selector) {
            super(selector);
        }

        /** select(column1, column2, column3) */
        public c a(String column1, String column2, String column3) {
            return a(new String[]{column1, column2, column3});
        }
    }
}
