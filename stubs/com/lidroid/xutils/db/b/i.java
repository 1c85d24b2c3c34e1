// Stand-in for com.lidroid.xutils.db.b.i, the name a shrunk xUtils 2 build gave to WhereBuilder (the older download
// screens call it so): hands on to the stand-in WhereBuilder.
package com.lidroid.xutils.db.b;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class i {

    final WhereBuilder builder;

    private i(WhereBuilder builder) {
        this.builder = builder;
    }

    /** WhereBuilder.b(column, op, value) */
    public static i a(String columnName, String op, Object value) {
        return new i(WhereBuilder.b(columnName, op, value));
    }

    /** or(column, op, value) */
    public i c(String columnName, String op, Object value) {
        builder.or(columnName, op, value);
        return this;
    }
}
