/*
 * Persists a list of BuriedPoint records as one Gson JSON string under the buried_data key of the
 * config SharedPreferences, and can read it back or remove it. All three methods share one static
 * SharedPreferences instance, created from the context passed to whichever method runs first. Each
 * save replaces the whole stored list rather than appending to it.
 */
package com.evvifen.student.loading.buried;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BuriedSp {
    /**
     * Null until the first call of any method, then reused by all of them.
     */
    private static SharedPreferences preferences;
    public static String dataKey = "buried_data";

    public static void saveRecords(Context context, List<BuriedPoint> points) {
        if (null == preferences) {//保证preferences只初始化一次
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = preferences.edit();
        //Gson把对象转为json
        String data = new Gson().toJson(points);
        edit.putString(dataKey, data);
        // commit writes synchronously, so the record list is stored by the time this returns.
        edit.commit();
    }

    public static List<BuriedPoint> loadRecords(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        // With no stored value the string is null and Gson returns null, so callers get null
        // rather than an empty list.
        String records = preferences.getString(dataKey, null);
        return new Gson().fromJson(records, new TypeToken<List<BuriedPoint>>() {
        }.getType());
    }

    /**
     * 这里是一个key值清空
     */
    public static void clearRecords(Context context){
        if(preferences==null){
            preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(dataKey);
        edit.commit();
    }


}
