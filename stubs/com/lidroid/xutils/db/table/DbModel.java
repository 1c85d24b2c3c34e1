// Stand-in for xUtils 2's untyped result row (com.lidroid.xutils.db.table.DbModel): column name to text value.
package com.lidroid.xutils.db.table;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * Lacks getDouble, getSqlDate and getDataMap, which xUtils's DbModel offers.
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public int getInt(String columnName) {
        return Integer.valueOf(dataMap.get(columnName));
    }

    public boolean getBoolean(String columnName) {
        String value = dataMap.get(columnName);
        if (value != null) {
            return value.length() == 1 ? "1".equals(value) : Boolean.valueOf(value);
        }
        return false;
    }

    public float getFloat(String columnName) {
        return Float.valueOf(dataMap.get(columnName));
    }

    public long getLong(String columnName) {
        return Long.valueOf(dataMap.get(columnName));
    }

    public Date getDate(String columnName) {
        return new Date(Long.valueOf(dataMap.get(columnName)));
    }

    public void add(String columnName, String valueStr) {
        dataMap.put(columnName, valueStr);
    }

    public boolean isEmpty(String columnName) {
        return TextUtils.isEmpty(dataMap.get(columnName));
    }
}
