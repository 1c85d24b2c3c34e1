// Stand-in for xUtils 2's query builder (com.lidroid.xutils.db.sqlite.Selector): SELECT * with WHERE (values as
// bound arguments), ORDER BY, LIMIT and OFFSET.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    protected final Class<?> entityType;
    protected final String tableName;
    protected WhereBuilder whereBuilder;
    protected final List<String> orderBys = new ArrayList<>();
    protected int limit = 0;
    protected int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = Table.getTableName(entityType);
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where().and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        where().expr("AND", where);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        where().or(columnName, op, value);
        return this;
    }

    public Selector or(WhereBuilder where) {
        where().expr("OR", where);
        return this;
    }

    private WhereBuilder where() {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        return whereBuilder;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this, columnExpressions);
    }

    public Selector orderBy(String columnName) {
        orderBys.add("\"" + columnName + "\"");
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBys.add("\"" + columnName + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Bound values for the '?' placeholders of toString(). */
    public Object[] getArgs() {
        // xUtils's Selector has no getArgs, because its WhereBuilder writes each value into the
        // SQL text; here these values must be passed along with toString() or toCountSql().
        return whereBuilder == null ? new Object[0] : whereBuilder.getArgs().toArray();
    }

    String whereOrderLimit() {
        StringBuilder result = new StringBuilder();
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            result.append(" WHERE ").append(whereBuilder.toString());
        }
        return result.toString();
    }

    String orderLimit() {
        StringBuilder result = new StringBuilder();
        if (!orderBys.isEmpty()) {
            result.append(" ORDER BY ");
            for (int i = 0; i < orderBys.size(); i++) {
                result.append(i == 0 ? "" : ",").append(orderBys.get(i));
            }
        }
        if (limit > 0) {
            result.append(" LIMIT ").append(limit);
            result.append(" OFFSET ").append(offset);
        }
        return result.toString();
    }

    /** SQL for counting the rows this selector matches. */
    public String toCountSql() {
        return "SELECT COUNT(*) AS count FROM \"" + tableName + "\"" + whereOrderLimit();
    }

    @Override
    public String toString() {
        return "SELECT * FROM \"" + tableName + "\"" + whereOrderLimit() + orderLimit();
    }
}
