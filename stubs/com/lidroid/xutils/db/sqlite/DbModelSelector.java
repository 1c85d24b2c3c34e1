// Stand-in for xUtils 2's column query builder (com.lidroid.xutils.db.sqlite.DbModelSelector): SELECT of chosen
// columns, with GROUP BY / HAVING, on top of a Selector.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class DbModelSelector {

    private String[] columnExpressions;
    private String groupByColumnName;
    private WhereBuilder having;
    private final Selector selector;

    DbModelSelector(Selector selector, String groupByColumnName) {
        this.selector = selector;
        this.groupByColumnName = groupByColumnName;
    }

    DbModelSelector(Selector selector, String[] columnExpressions) {
        this.selector = selector;
        this.columnExpressions = columnExpressions;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(Selector.from(entityType), (String[]) null);
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public DbModelSelector or(String columnName, String op, Object value) {
        selector.or(columnName, op, value);
        return this;
    }

    public DbModelSelector having(WhereBuilder whereBuilder) {
        this.having = whereBuilder;
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        this.columnExpressions = columnExpressions;
        return this;
    }

    public DbModelSelector orderBy(String columnName) {
        selector.orderBy(columnName);
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public DbModelSelector limit(int limit) {
        selector.limit(limit);
        return this;
    }

    public DbModelSelector offset(int offset) {
        selector.offset(offset);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    /**
     * Gathers the WHERE values first and the HAVING values after them, which is the order their
     * '?' placeholders take in toString(); xUtils has no getArgs, because its WhereBuilder writes
     * the values into the SQL text.
     */
    public Object[] getArgs() {
        List<Object> args = new ArrayList<>();
        for (Object o : selector.getArgs()) {
            args.add(o);
        }
        if (having != null) {
            args.addAll(having.getArgs());
        }
        return args.toArray();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("SELECT ");
        if (columnExpressions != null && columnExpressions.length > 0) {
            for (int i = 0; i < columnExpressions.length; i++) {
                result.append(i == 0 ? "" : ",").append(columnExpressions[i]);
            }
        } else if (groupByColumnName != null && !groupByColumnName.isEmpty()) {
            result.append(groupByColumnName);
        } else {
            result.append("*");
        }
        result.append(" FROM \"").append(selector.tableName).append("\"").append(selector.whereOrderLimit());
        if (groupByColumnName != null && !groupByColumnName.isEmpty()) {
            result.append(" GROUP BY ").append("\"").append(groupByColumnName).append("\"");
            if (having != null && having.getWhereItemSize() > 0) {
                result.append(" HAVING ").append(having.toString());
            }
        }
        result.append(selector.orderLimit());
        return result.toString();
    }
}
