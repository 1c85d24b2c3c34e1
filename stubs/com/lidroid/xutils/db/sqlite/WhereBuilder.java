// Stand-in for xUtils 2's WHERE clause builder (com.lidroid.xutils.db.sqlite.WhereBuilder). Conditions are kept
// as SQL with '?' placeholders; the values go separately as bound arguments.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableColumn;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {

    private final List<String> whereItems = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder result = new WhereBuilder();
        result.appendCondition(null, columnName, op, value);
        return result;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition(whereItems.isEmpty() ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        appendCondition(whereItems.isEmpty() ? null : "OR", columnName, op, value);
        return this;
    }

    public WhereBuilder expr(String expr) {
        whereItems.add(" " + expr);
        return this;
    }

    public WhereBuilder expr(String columnName, String op, Object value) {
        appendCondition(null, columnName, op, value);
        return this;
    }

    /** Appends another builder's SQL and arguments as "conj (…)". */
    WhereBuilder expr(String conj, WhereBuilder other) {
        whereItems.add((whereItems.isEmpty() ? " " : " " + conj + " ") + "(" + other.toString() + ")");
        args.addAll(other.args);
        return this;
    }

    public int getWhereItemSize() {
        return whereItems.size();
    }

    /** The bound values, in placeholder order. */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        StringBuilder sql = new StringBuilder();
        if (!whereItems.isEmpty()) {
            sql.append(" ");
        }
        if (conj != null && !conj.isEmpty()) {
            sql.append(conj).append(" ");
        }
        sql.append("\"").append(columnName).append("\"");
        if ("!=".equals(op)) {
            op = "<>";
        } else if ("==".equals(op)) {
            op = "=";
        }
        String upperOp = op.trim().toUpperCase();
        if (value == null) {
            if ("=".equals(upperOp)) {
                sql.append(" IS NULL");
            } else if ("<>".equals(upperOp)) {
                sql.append(" IS NOT NULL");
            } else {
                sql.append(" ").append(op).append(" NULL");
            }
        } else if ("IN".equals(upperOp) || "NOT IN".equals(upperOp)) {
            sql.append(" ").append(upperOp).append(" (");
            List<Object> items = toList(value);
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(TableColumn.toColumnValue(items.get(i)));
            }
            sql.append(")");
        } else if ("BETWEEN".equals(upperOp)) {
            List<Object> items = toList(value);
            if (items.size() != 2) {
                throw new IllegalArgumentException("value must have two items for BETWEEN");
            }
            sql.append(" BETWEEN ? AND ?");
            args.add(TableColumn.toColumnValue(items.get(0)));
            args.add(TableColumn.toColumnValue(items.get(1)));
        } else {
            // Each value becomes a '?' and its converted value is added to args, unlike xUtils,
            // whose WhereBuilder writes the value into the SQL as a literal, so toString() here
            // gives only the text half of the condition.
            sql.append(" ").append(op).append(" ?");
            args.add(TableColumn.toColumnValue(value));
        }
        whereItems.add(sql.toString());
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                list.add(o);
            }
        } else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        if (whereItems.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : whereItems) {
            sb.append(item);
        }
        return sb.toString().trim();
    }
}
