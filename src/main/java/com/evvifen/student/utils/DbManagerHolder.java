/*
 * Gives screens the download database and writes two per-course values into it. Every getter asks
 * DbManager for its DbUtils on each call, so the holder keeps no database state of its own. The
 * two save methods create a new DbPresenter each time and key the update by the chapter's course
 * id and orig type.
 */
package com.evvifen.student.utils;

import android.content.Context;

import com.evvifen.student.beans.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.file.DbManager;
import com.lidroid.xutils.DbUtils;

/**
 * Hands out the app's download database (the one DbManager opens).
 */
public class DbManagerHolder {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same holder.
     */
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

    /** The older learn-code check's answer for the chapter's course: 1 bought, 2 not (the main player keeps it as "returned"). */
    public void saveDrawbackState(Chapter chapter, int isBuy) throws Exception {
        // Any exception from the update reaches the caller, who has to handle it. chapter must not
        // be null.
        new DbPresenter().updateIntFieldByKey(chapter.getCourse_id(), isBuy, chapter.getOrig_type());
    }

    /** The learn code's expiry for the chapter's course (the main player's "time_out_date"). */
    public void saveTimeOut(Chapter chapter, long timeOut) throws Exception {
        new DbPresenter().updateLongFieldByKey(chapter.getCourse_id(), timeOut, chapter.getOrig_type());
    }
}
