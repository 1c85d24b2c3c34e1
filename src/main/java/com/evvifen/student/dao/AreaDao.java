/*
 * Keeps the address areas in a local SQLite file. It builds the file once, by running an asset
 * script line by line on first open. It then answers parent-to-child lookups. Provinces, cities
 * and counties all go through one query on parent_id, so walking down the address means passing
 * each chosen id to the next call.
 */
package com.evvifen.student.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvifen.student.beans.AreaBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The areas of the older enrolment form's address: table area (id, name, parent_id), made on
 * first use from the statements in assets/area.sql. Provinces have parent 0, cities a province,
 * counties a city.
 */
public class AreaDao extends SQLiteOpenHelper {
    private final Context context;

    public AreaDao(Context context) {
        // Version 1 of area.db. onCreate runs only when the file has no version yet, which is the
        // first getReadableDatabase call.
        super(context, "area.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The try-with-resources closes the asset stream even when a statement fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("area.sql"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped because execSQL on an empty string fails. Every other
                // line must be exactly one complete SQL statement.
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
        } catch (IOException e) {
            // The helper runs onCreate inside a transaction, so throwing here rolls the script
            // back. The version stays unset, and the next open runs the whole script again.
            throw new IllegalStateException("assets/area.sql", e);
        }
    }

    /**
     * Nothing to migrate while the version stays at 1. Raising the version without adding code
     * here would keep the old table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<AreaBean> getProvinces() {
        return getAreas(0);
    }

    public ArrayList<AreaBean> getCities(int provinceId) {
        return getAreas(provinceId);
    }

    public ArrayList<AreaBean> getCounties(int cityId) {
        return getAreas(cityId);
    }

    /**
     * All three public lookups end here. For example, getCities(12) returns the rows whose
     * parent_id is 12, sorted by id. An id with no children gives an empty list, never null.
     */
    private ArrayList<AreaBean> getAreas(int parentId) {
        ArrayList<AreaBean> areas = new ArrayList<>();
        // The parent id is bound as a parameter, not built into the SQL, and the cursor is closed
        // by the try block.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name FROM area WHERE parent_id = ? ORDER BY id",
                new String[]{String.valueOf(parentId)})) {
            while (cursor.moveToNext()) {
                AreaBean area = new AreaBean();
                area.setId(cursor.getInt(0));
                area.setName(cursor.getString(1));
                areas.add(area);
            }
        }
        return areas;
    }
}
