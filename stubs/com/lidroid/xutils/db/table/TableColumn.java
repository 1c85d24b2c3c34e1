// Part of the xUtils 2 ORM stand-in (no public counterpart used by the app): one stored field of an entity, with
// its SQL type and the conversions between the field value, a bound SQL value and a cursor value.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.NotNull;

import java.lang.reflect.Field;
import java.util.Date;

public class TableColumn {

    public final String name;
    public final Field field;
    public final String defaultValue;
    private final Class<?> type;

    TableColumn(String name, Field field, String defaultValue) {
        this.name = name;
        this.field = field;
        this.defaultValue = defaultValue;
        this.type = field.getType();
        field.setAccessible(true);
    }

    /** Whether xUtils can store a field of this type. */
    static boolean isSupported(Class<?> t) {
        // The list is fixed here, and types that xUtils stores through a converter registered with
        // ColumnConverterFactory are skipped.
        return t.isPrimitive() || t == String.class || t == Boolean.class || t == Byte.class
                || t == Short.class || t == Integer.class || t == Long.class || t == Float.class
                || t == Double.class || t == Character.class || t == byte[].class
                || Date.class.isAssignableFrom(t);
    }

    public String getSqlType() {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        return "INTEGER";
    }

    public boolean isNotNull() {
        return field.getAnnotation(NotNull.class) != null;
    }

    public boolean isIntegerType() {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    public Object getFieldValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** The field value as bound into SQL. */
    public Object getColumnValue(Object entity) {
        return toColumnValue(getFieldValue(entity));
    }

    public static Object toColumnValue(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Character) return (int) (Character) value;
        return value;
    }

    public void setFromCursor(Object entity, Cursor cursor, int index) {
        try {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) field.set(entity, null);
                return;
            }
            Object v;
            if (type == String.class) v = cursor.getString(index);
            else if (type == int.class || type == Integer.class) v = cursor.getInt(index);
            else if (type == long.class || type == Long.class) v = cursor.getLong(index);
            else if (type == boolean.class || type == Boolean.class) v = cursor.getInt(index) == 1;
            else if (type == float.class || type == Float.class) v = cursor.getFloat(index);
            else if (type == double.class || type == Double.class) v = cursor.getDouble(index);
            else if (type == short.class || type == Short.class) v = cursor.getShort(index);
            else if (type == byte.class || type == Byte.class) v = (byte) cursor.getInt(index);
            else if (type == char.class || type == Character.class) v = (char) cursor.getInt(index);
            else if (type == byte[].class) v = cursor.getBlob(index);
            else if (type == java.sql.Date.class) v = new java.sql.Date(cursor.getLong(index));
            else if (Date.class.isAssignableFrom(type)) v = new Date(cursor.getLong(index));
            else return;
            field.set(entity, v);
        } catch (IllegalAccessException e) {
            // field left as it was
        }
    }

    public void setValue(Object entity, long value) {
        try {
            if (type == int.class || type == Integer.class) field.set(entity, (int) value);
            else if (type == long.class || type == Long.class) field.set(entity, value);
        } catch (IllegalAccessException e) {
            // field left as it was
        }
    }
}
