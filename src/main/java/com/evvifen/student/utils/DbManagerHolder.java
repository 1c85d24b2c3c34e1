package com.evvifen.student.utils;

import android.content.Context;

import com.evvifen.student.utils.file.DbManager;
import com.lidroid.xutils.DbUtils;

/**
 * Hands out the app's download database (the one DbManager opens).
 */
public class DbManagerHolder {

    private static final DbManagerHolder INSTANCE = new DbManagerHolder();

    public static DbManagerHolder getInstance() {
        return INSTANCE;
    }

    public DbUtils getDb(Context context) {
        return DbManager.getInstance().getDbUtils(context);
    }

    /** The older screens' names for {@link #getDb(Context)}. */
    public DbUtils getDbManager(Context context) {
        return getDb(context);
    }

    public DbUtils getDbUtils(Context context) {
        return getDb(context);
    }
}
