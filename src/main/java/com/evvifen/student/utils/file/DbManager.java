/*
 * Keeps one shared DbManager whose getDbUtils lazily opens an xUtils DbUtils database once and
 * returns that same handle to every caller.
 */
package com.evvifen.student.utils.file;

import android.content.Context;

import com.evvifen.student.foundation.DownloadDbUpgradeListener;
import com.lidroid.xutils.DbUtils;

public class DbManager {

    private static DbManager instance;

    private DbUtils dbUtils;

    private DbManager() {
        super();
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                instance = new DbManager();
            }
        }
        return instance;
    }

    public DbUtils getDbUtils(Context context) {
        if (dbUtils == null) {
            // Only the first caller's context is used; later calls return this handle with
            // transactions already enabled.
            dbUtils = DbUtils.create(context, "xUtils.db", 17, new DownloadDbUpgradeListener());
            dbUtils.configAllowTransaction(true);
        }
        return dbUtils;
    }
}
