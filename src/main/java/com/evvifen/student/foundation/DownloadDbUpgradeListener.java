/*
 * Migrates the app's xUtils SQLite database from any older schema version up to the current one
 * when DbUtils reports an upgrade. onUpgrade picks an entry step from the old version. Each step
 * applies its own changes and then calls the next step, so the chain always ends at the version-16
 * step. Steps add missing columns, rename tables, and rebuild the chapter and download tables: the
 * old table is renamed to a temporary one, a new table is created, mapped columns are copied
 * across and the temporary table is dropped. The version-9 step also builds per-course records and
 * chapter relations from the rebuilt chapter table. Each helper catches and prints its own
 * exceptions, so a failed step does not stop the steps after it.
 */
package com.evvifen.student.foundation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.download.DownInfo;
import com.evvifen.student.download.DownloadCourse;
import com.evvifen.student.download.RelationT;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class DownloadDbUpgradeListener implements DbUtils.DbUpgradeListener {
    private static final String TAG = "UPDATE_DB";

    /**
     * newVersion is never read, because the end of the chain fixes the target schema. Versions 15
     * and 16 share one branch, and both only need the vodVideoId and playType columns added to the
     * chapter table.
     */
    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        // Steps 1 through 14 each call the next one, so an older file replays every later step up
        // to the version-16 step. Any other old version does nothing.
        switch (oldVersion) {
            case 1:
                updateDBfrom1ToNowVersion(db);
                break;
            case 2:
                updateDBfrom2ToNowVersion(db);
                break;
            case 3:
                updateDBfrom3ToNowVersion(db);
                break;
            case 4:
                updateDBfrom4ToNowVersion(db);
                break;
            case 5:
                updateDBfrom5ToNowVersion(db);
                break;
            case 6:
                updateDBfrom6ToNowVersion(db);
                break;
            case 7:
                updateDbFrom7ToNowVersion(db);
                break;
            case 8:
                //  兼容版本 8
                updateDbFrom8ToNowVersion(db);
                break;
            case 9:
                System.currentTimeMillis();
                updateDbFrom9ToNowVersion(db);
                break;
            case 10:
                updateDbFrom10ToNowVersion(db);
                break;
            case 11:
                updateDbFrom11ToNowVersion(db);
                break;
            case 12:
                updateDbFrom12ToNowVersion(db);
                break;
            case 13:
                updateDbFrom13ToNowVersion(db);
                break;
            case 14:
                updateDbFrom14ToNowVersion(db);
                break;
            case 15:
            case 16:
                updateDbFrom16ToNowVersion(db);
                break;
        }
    }

    /**
     * Gives the two tables that still carry class-derived names the short names that every later
     * step uses. updateTableName opens the database file itself instead of going through db.
     */
    private void updateDbFrom7ToNowVersion(DbUtils db) {
        updateTableName("com_evvifen_student_beans_Chapter", "chapter_t");
        updateTableName("com_evvifen_student_beans_DownInfo", "down_info_t");

        updateDbFrom8ToNowVersion(db);
    }

    private void updateDbFrom8ToNowVersion(DbUtils db) {
        // Each column is added as TEXT, and only when the chapter table exists and lacks that
        // column, so a column that is already there is left alone.
        updateTableAddColumn(db, Chapter.class, "type");
        updateTableAddColumn(db, Chapter.class, "moduleId");

        updateDbFrom9ToNowVersion(db);
    }

    private void updateDbFrom9ToNowVersion(DbUtils db) {
        //1. 迁移购买信息
        HashMap<String, Pair<String, String>> buyStateMap = new HashMap<>();
        // The buy state has to be read before shrinkChapterTable runs. The shrink's column map
        // leaves out time_out_date and application_for_drawback, so their values are gone once the
        // table is rebuilt.
        getBuyStateBeforeVersion_9(db, buyStateMap);
        //2. 精简表结构
        shrinkDownInfoTable(db);
        // Resets done to 0 on every row of the download table that was just rebuilt.
        execSQL(db, "UPDATE down_info_t SET done = 0");
        shrinkChapterTable(db);
        //SQL 补全课程节之间的新增关系
        String sql = "UPDATE chapter_t SET insertDate=courseId+indexInCoursedetail,moduleIndex=0";
        // SQLite applies + numerically, so a row with courseId '12' and indexInCoursedetail 3 gets
        // insertDate 15. Every chapter is placed at module index 0.
        execSQL(db, sql);
        //3. 迁移表结构
        createCourseRelationT(db, buyStateMap);
        buyStateMap.clear();

        updateDbFrom10ToNowVersion(db);
    }

    private void updateDbFrom10ToNowVersion(DbUtils db) {
        try {
            // The question-bank tables are dropped outright and their rows are not migrated. If
            // the first drop throws, the second drop is skipped, but the chain still continues.
            db.dropTable(ExamineBean.class);
            db.dropTable(DataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        updateDbFrom11ToNowVersion(db);
    }

    private void updateDbFrom11ToNowVersion(DbUtils db) {
        // updateTableAddColumn checks tableIsExist first, so nothing is added when the DataBean
        // table is absent.
        updateTableAddColumn(db, DataBean.class, "answer_imgs");
        updateDbFrom12ToNowVersion(db);
    }

    private void updateDbFrom12ToNowVersion(DbUtils db) {
        updateTableAddColumn(db, Chapter.class, "ali_play");
        updateDbFrom13ToNowVersion(db);
    }

    private void updateDbFrom13ToNowVersion(DbUtils db) {
        updateTableAddColumn(db, Chapter.class, "definition");
        updateDbFrom14ToNowVersion(db);
    }

    private void updateDbFrom14ToNowVersion(DbUtils db) {
        try {
            updateTableAddColumn(db, DataBean.class, "user_answer_string");
            updateTableAddColumn(db, DataBean.class, "answer_imgs_string");
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateDbFrom16ToNowVersion(db);
    }

    private void updateDbFrom16ToNowVersion(DbUtils db) {
        try {
            updateTableAddColumn(db, Chapter.class, "vodVideoId");
            updateTableAddColumn(db, Chapter.class, "playType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each row of the shrunk chapter table into a RelationT that links chapter, course and
     * user. It also builds one DownloadCourse per distinct courseId, then saves the courses before
     * the relations. Course order follows first appearance: rows for courses A, A, B give A
     * addDate 0 and B addDate 1. When the query returns null or no rows, nothing is saved.
     */
    private void createCourseRelationT(DbUtils db, HashMap<String, Pair<String, String>> buyStateMap) {
        try {
            String[] cols = new String[]{"lessonId", "courseId", "origType", "userId",
                    "state", "chapterTotalCount", "indexInCoursedetail", "img_url",
                    "courseAuthor", "courseName"};
            // Every selected name must be a column of the chapter table. Otherwise the query fails
            // and the outer catch skips the whole method.
            List<DbModel> chapters = db.findDbModelAll(Selector.from(Chapter.class).select(cols));
            if (chapters != null && chapters.size() > 0) {
                ArrayList<RelationT> ts = new ArrayList<>();
                ArrayList<DownloadCourse> downloadCourseList = new ArrayList<>();

                LinkedList<String> allCourseId = new LinkedList<>();
                HashMap<String, Integer> finishCount = new HashMap<>();
                int courseOrder = 0;
                for (DbModel chapter : chapters) {
                    RelationT relationT = new RelationT();
                    String courseId = chapter.getString("courseId");
                    String origType = chapter.getString("origType");
                    String user_id = chapter.getString("userId");
                    String chapterId = chapter.getString("lessonId");
                    relationT.setChapterId(chapterId);
                    relationT.setCourseId(courseId);
                    relationT.setOrigType(origType);
                    relationT.setUserId(user_id);

                    // Relies on every chapterId here having been put into buyStateMap by
                    // getBuyStateBeforeVersion_9. A null timeout or drawback is stored as an empty
                    // string.
                    String timeOut = buyStateMap.get(chapterId).first;
                    relationT.setTimeOutDate(timeOut == null ? "" : timeOut);
                    String drawback = buyStateMap.get(chapterId).second;
                    relationT.setReturned(drawback == null ? "" : drawback);
                    relationT.setModuleIndex(0);
                    // The chapter index is copied from indexInCoursedetail, and the module index 0
                    // matches the SQL update run earlier in the version-9 step.
                    relationT.setChapterIndex(chapter.getInt("indexInCoursedetail"));
                    ts.add(relationT);

                    int state = chapter.getInt("state");
                    //此课程下面是否有课程节已经完成
                    if (state == 3) {
                        int cur_courseCount = finishCount.get(courseId) == null ? 0 : finishCount.get(courseId);
                        finishCount.put(courseId, ++cur_courseCount);
                    }
                    // The first row of a course supplies its user, author, image, title and total,
                    // and later rows of the same course do not change them. contains is a linear
                    // scan over the LinkedList.
                    if (!allCourseId.contains(courseId)) {
                        allCourseId.add(courseId);
                        //添加新课程
                        DownloadCourse downloadCourse = new DownloadCourse();
                        downloadCourse.setUserId(user_id);
                        String tempTotal = chapter.getString("chapterTotalCount");
                        // An empty total becomes 0. A non-numeric total makes parseLong throw,
                        // which leaves the method before anything is saved.
                        downloadCourse.setChapterTotalCount(TextUtils.isEmpty(tempTotal) ? 0 : Long.parseLong(tempTotal));
                        downloadCourse.setAuthor(chapter.getString("courseAuthor"));
                        downloadCourse.setAddDate(courseOrder);
                        downloadCourse.setCourseId(courseId);
                        downloadCourse.setImgUrl(chapter.getString("img_url"));
                        downloadCourse.setOrigType(origType);
                        downloadCourse.setTitle(chapter.getString("courseName"));
                        downloadCourseList.add(downloadCourse);
                        courseOrder++;
                    }
                }
                if (downloadCourseList.size() > 0) {
                    for (DownloadCourse course : downloadCourseList) {
                        // A course with no finished chapter gets an explicit count of 0.
                        if (finishCount.containsKey(course.getCourseId())) {
                            course.setFinishCount(finishCount.get(course.getCourseId()));
                        } else {
                            course.setFinishCount(0);
                        }
                    }
                }

                // Courses are written first. If saving them throws, the relations in ts are not
                // saved.
                db.saveOrUpdateAll(downloadCourseList);
                db.saveOrUpdateAll(ts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills buyStateMap with lessonId mapped to the pair (time_out_date, application_for_drawback)
     * read from chapter_t. Column indexes are looked up on the first row and reused after that. A
     * repeated lessonId keeps the last row's values. An error stops the filling, and the cursor is
     * closed in finally.
     */
    private void getBuyStateBeforeVersion_9(DbUtils db, HashMap<String, Pair<String, String>> buyStateMap) {
        Cursor cursor = null;
        try {
            cursor = db.execQuery("SELECT application_for_drawback,time_out_date,lessonId from chapter_t");
            if (cursor != null && buyStateMap != null) {
                int lessonIdIndex = -1, timeOutIndex = -1, drawbackIndex = -1;
                while (cursor.moveToNext()) {
                    //lessonId.timeOut . drawBack
                    if (lessonIdIndex == -1)
                        lessonIdIndex = cursor.getColumnIndex("lessonId");
                    if (timeOutIndex == -1) timeOutIndex = cursor.getColumnIndex("time_out_date");
                    if (drawbackIndex == -1) drawbackIndex = cursor.getColumnIndex("application_for_drawback");
                    buyStateMap.put(cursor.getString(lessonIdIndex), Pair.create(cursor.getString(timeOutIndex), cursor.getString(drawbackIndex)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * 精简 <code>down_info_t</code> 表结构
     *
     * @param db 数据库对象
     */
    private void shrinkDownInfoTable(DbUtils db) {
        // Only id, downloadUrl (renamed url) and course_small_id (renamed chapterId) survive.
        // Every other column of the old table is lost when the temporary table is dropped.
        ConcurrentHashMap<String, String> colNameMap = new ConcurrentHashMap<>();
        //old , new
        colNameMap.put("id", "id");
        colNameMap.put("downloadUrl", "url");
        colNameMap.put("course_small_id", "chapterId");

        updateColumnName(db, DownInfo.class, "down_info_t", "tmp_down_info_table"
                , colNameMap, new ICreateTale() {
                    @Override
                    public void createTable(DbUtils db, SQLiteDatabase database, Class<?> cls) {
                        try {
                            // The new table follows DownInfo's class mapping, and the UPDATE of
                            // done that runs right after relies on that mapping.
                            db.createTableIfNotExist(cls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void shrinkChapterTable(DbUtils db) {
        // Rebuilds chapter_t with only these columns and renames user_id to userId. time_out_date,
        // application_for_drawback, progress, isFree, startTime, endTime, localVersion and similar
        // columns are not carried over.
        ConcurrentHashMap<String, String> colNameMap = new ConcurrentHashMap<>();
        //old , new
        colNameMap.put("lessonId", "lessonId");
        colNameMap.put("courseName", "courseName");
        colNameMap.put("courseAuthor", "courseAuthor");
        colNameMap.put("img_url", "img_url");
        colNameMap.put("lessonTitle", "lessonTitle");
        colNameMap.put("duration", "duration");
        colNameMap.put("courseId", "courseId");
        colNameMap.put("isLook", "isLook");
        colNameMap.put("download_url", "download_url");
        colNameMap.put("finishRate", "finishRate");
        colNameMap.put("lastTime", "lastTime");
        colNameMap.put("size", "size");
        colNameMap.put("totalsize", "totalsize");
        colNameMap.put("state", "state");
        colNameMap.put("fileLength", "fileLength");
        colNameMap.put("user_id", "userId");
        colNameMap.put("mChapterGroupId", "mChapterGroupId");
        colNameMap.put("fileSavePath", "fileSavePath");
        colNameMap.put("chapterTotalCount", "chapterTotalCount");
        colNameMap.put("download_url_high_quality", "download_url_high_quality");
        colNameMap.put("indexInCoursedetail", "indexInCoursedetail");
        colNameMap.put("origType", "origType");
        colNameMap.put("isStudyCode", "isStudyCode");

        updateColumnName(db, Chapter.class, "chapter_t", "tmp_chapter_table"
                , colNameMap, new ICreateTale() {
                    @Override
                    public void createTable(DbUtils db, SQLiteDatabase database, Class<?> cls) {
                        try {
                            db.createTableIfNotExist(cls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs one statement in its own transaction. On an exception setTransactionSuccessful is
     * skipped, so endTransaction rolls the statement back. Null or empty SQL returns at once.
     */
    private void execSQL(DbUtils db, String sql) {
        if (sql == null || TextUtils.isEmpty(sql)) return;
        SQLiteDatabase database = null;
        try {
            database = db.getDatabase();
            database.beginTransaction();
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    private void updateDBfrom6ToNowVersion(DbUtils db) {
        updateTableAddColumn(db, Chapter.class, "errorCode");
        updateTableAddColumn(db, Chapter.class, "errorMsg");
        updateDbFrom7ToNowVersion(db);
    }

    private void updateDBfrom5ToNowVersion(DbUtils db) {
        // localVersion must exist on the old table before the copy below, because the copy selects
        // it by name.
        updateOldChapterAddColumn(db, "localVersion", "TEXT");
        ConcurrentHashMap<String, String> colNameMap = new ConcurrentHashMap<>();
        //old , new
        colNameMap.put("id", "lessonId");
        colNameMap.put("course_name", "courseName");
        colNameMap.put("course_author", "courseAuthor");
        colNameMap.put("img_url", "img_url");
        colNameMap.put("title", "lessonTitle");
        colNameMap.put("isFree", "isFree");
        colNameMap.put("period", "duration");
        colNameMap.put("isRead", "isRead");
        colNameMap.put("course_id", "courseId");
        // This second put for isFree replaces the earlier isFree-to-isFree entry. The old isFree
        // column therefore fills only isLook, and the new isFree column gets no data.
        colNameMap.put("isFree", "isLook");
        colNameMap.put("download_url", "download_url");
        colNameMap.put("finishRate", "finishRate");
        colNameMap.put("lastTime", "lastTime");
        colNameMap.put("size", "size");
        colNameMap.put("totalsize", "totalsize");
        colNameMap.put("state", "state");
        colNameMap.put("progress", "progress");
        colNameMap.put("fileLength", "fileLength");
        // user_id keeps its name here, and the version-9 shrink later renames it userId.
        colNameMap.put("user_id", "user_id");
        colNameMap.put("mChapterGroupId", "mChapterGroupId");
        colNameMap.put("time_out_date", "time_out_date");
        colNameMap.put("application_for_drawback", "application_for_drawback");
        colNameMap.put("fileSavePath", "fileSavePath");
        colNameMap.put("chapterTotalCount", "chapterTotalCount");
        colNameMap.put("download_url_high_quality", "download_url_high_quality");
        colNameMap.put("currentLength", "currentLength");
        colNameMap.put("hasAddToDownloadList", "hasAddToDownloadList");
        colNameMap.put("indexInCoursedetail", "indexInCoursedetail");
        colNameMap.put("video_status", "videoStatus");
        colNameMap.put("end_time", "endTime");
        colNameMap.put("start_time", "startTime");
        colNameMap.put("orig_type", "origType");
        colNameMap.put("is_studyCode", "isStudyCode");
        colNameMap.put("localVersion", "localVersion");

        updateColumnName(db, Chapter.class, "com_evvifen_student_beans_Chapter", "tmp_chapter_table"
                , colNameMap, new ICreateTale() {
                    @Override
                    public void createTable(DbUtils db, SQLiteDatabase database, Class<?> cls) {
                        try {
                            // Uses the fixed layout from createNewTable, which contains every
                            // target column named in this map.
                            createNewTable(db, database, cls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        updateDBfrom6ToNowVersion(db);
    }

    private void updateDBfrom4ToNowVersion(DbUtils db) {
        // Steps 1 to 4 only add old-style columns that step 5 copies by name; for example,
        // is_studyCode becomes isStudyCode.
        updateOldChapterAddColumn(db, "is_studyCode", "TEXT");
        updateDBfrom5ToNowVersion(db);
    }

    private void updateDBfrom3ToNowVersion(DbUtils db) {
        updateOldChapterAddColumn(db, "video_status", "TEXT");
        updateOldChapterAddColumn(db, "start_time", "TEXT");
        updateOldChapterAddColumn(db, "end_time", "TEXT");
        updateOldChapterAddColumn(db, "orig_type", "TEXT");
        updateDBfrom4ToNowVersion(db);
    }

    private void updateDBfrom2ToNowVersion(DbUtils db) {
        updateOldChapterAddColumn(db, "mChapterGroupId", "TEXT");
        updateDBfrom3ToNowVersion(db);
    }

    private void updateDBfrom1ToNowVersion(DbUtils db) {
        updateChapterTable(db);
        updateDownInfoTable(db);
        updateDBfrom2ToNowVersion(db);
    }

    /**
     * Adds the columns that step 5 later copies. All are TEXT except indexInCoursedetail, which is
     * INTEGER to match createNewTable.
     */
    private void updateChapterTable(DbUtils db) {
        updateOldChapterAddColumn(db, "time_out_date", "TEXT");//timeout
        updateOldChapterAddColumn(db, "application_for_drawback", "TEXT");//drawback
        updateOldChapterAddColumn(db, "fileSavePath", "TEXT");//fileSavePath
        updateOldChapterAddColumn(db, "chapterTotalCount", "TEXT");//totalCount
        updateOldChapterAddColumn(db, "hasAddToDownloadList", "TEXT");//hasAddToDownloadList
        updateOldChapterAddColumn(db, "download_url_high_quality", "TEXT");//hqPath
        updateOldChapterAddColumn(db, "currentLength", "TEXT");//curLength
        updateOldChapterAddColumn(db, "indexInCoursedetail", "INTEGER");
    }

    private void updateTableName(String fromTableName, String toTableName) {
        try {
            // Opens xUtils.db directly from the application's database path instead of using
            // DbUtils. If the source table is missing, the rename fails, the error is printed and
            // nothing changes.
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(CtoApplication.getInstance().getDatabasePath("xUtils.db"), null);
            sqLiteDatabase.setVersion(17);
            String sql = "ALTER TABLE " + fromTableName + " RENAME TO " + toTableName;
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The table name comes from the class mapping, and the column is always added as TEXT.
     */
    private void updateTableAddColumn(DbUtils db, Class<?> cls, String colName) {
        try {
            Table table = Table.get(db, cls);
            if (db.tableIsExist(cls) && !checkColumnExist(db, table.tableName, colName)) {
                SQLiteDatabase database = db.getDatabase();
                String sql = "ALTER TABLE " + table.tableName + " ADD COLUMN " + colName + " TEXT";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument version, except that the caller supplies the SQL type.
     */
    private void updateTableAddColumn(DbUtils db, Class<?> cls, String colName, String colType) {
        try {
            Table table = Table.get(db, cls);
            if (db.tableIsExist(cls) && !checkColumnExist(db, table.tableName, colName)) {
                SQLiteDatabase database = db.getDatabase();
                String sql = "ALTER TABLE " + table.tableName + " ADD COLUMN " + colName + " " + colType;
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps 1 to 5 run while the chapter table still has its old class-derived name.
     */
    private void updateOldChapterAddColumn(DbUtils db, String colName, String colType) {
        // The column is added only when missing. checkColumnExist also returns false when the
        // table itself is absent, in which case execSQL's ALTER fails and is rolled back.
        if (!checkColumnExist(db, "com_evvifen_student_beans_Chapter", colName)) {
            execSQL(db, "ALTER TABLE com_evvifen_student_beans_Chapter ADD COLUMN " + colName + " " + colType);
        }
    }

    private void updateDownInfoTable(DbUtils db) {
        updateTableAddColumn(db, DownInfo.class, "time_out_date");
        updateTableAddColumn(db, DownInfo.class, "application_for_drawback");
    }

    /**
     * Creates the chapter table with a fixed layout keyed by lessonId. This is a plain CREATE
     * TABLE, so it throws if a table with that name already exists, and the anonymous caller
     * prints the error.
     */
    private void createNewTable(DbUtils db, SQLiteDatabase database, Class<?> cls) throws DbException {
        String sql = "CREATE TABLE "
                + Table.get(db, cls).tableName + " ( 'lessonId'  TEXT PRIMARY KEY,'endTime'  TEXT,'size'  INTEGER,'progress'  INTEGER,'mChapterGroupId'  TEXT,'startTime'  TEXT,'isLook'  TEXT,'application_for_drawback'  TEXT,'totalsize'  INTEGER,'indexInCoursedetail'  INTEGER," +
                "'download_url_high_quality'  TEXT,'courseName'  TEXT,'videoStatus'  TEXT,'courseAuthor'  TEXT,'img_url'  TEXT,'lastTime'  TEXT,'time_out_date'  TEXT,'isRead'  TEXT,'isFree'  TEXT,'fileSavePath'  TEXT,'finishRate'  TEXT,'courseId'  TEXT,'state'  INTEGER," +
                "'download_url'  TEXT,'chapterTotalCount'  TEXT,'lessonTitle'  TEXT,'hasAddToDownloadList'  TEXT,'currentLength'  TEXT,'duration'  TEXT,'origType'  TEXT,'user_id'  TEXT,'fileLength'  INTEGER ,'isStudyCode' TEXT,'localVersion' TEXT)";
        database.execSQL(sql);
    }

    /**
     * The copy SQL is built before the rename because it needs only the class and the table names.
     * The steps then run in a fixed order: rename to the temporary name, create, copy, drop. An
     * exception at any step skips the rest; for example, a failed rename means nothing is created,
     * copied or dropped.
     */
    private void updateColumnName(DbUtils db, Class<?> aimClass, String oldTableName, String tmpTableName
            , ConcurrentHashMap<String, String> _ColNameMap, ICreateTale iCreateTale) {
        try {
            StringBuilder copyToSql = buildCopySql(db, aimClass, tmpTableName, _ColNameMap);

            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(CtoApplication.getInstance().getDatabasePath("xUtils.db"), null);
            sqLiteDatabase.setVersion(17);
            //1. rename table name temp
            String sql = "ALTER TABLE " + oldTableName + " RENAME TO " + tmpTableName;
            sqLiteDatabase.execSQL(sql);
            //2. create new Table
            iCreateTale.createTable(db, sqLiteDatabase, aimClass);
            //3. copy data from temp
            sqLiteDatabase.execSQL(copyToSql.toString());
            //4. drop temp table
            sql = "DROP TABLE " + tmpTableName;
            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private StringBuilder buildCopySql(DbUtils db, Class<?> aimClass, String fromTableName, ConcurrentHashMap<String, String> _ColNameMap) {
        StringBuilder copySql = new StringBuilder();

        StringBuilder tmpCol = new StringBuilder();
        StringBuilder fromCol = new StringBuilder();
        buildColNames(_ColNameMap, tmpCol, fromCol);

        String toTable = Table.get(db, aimClass).tableName;
        //note:MAKE SURE the colName is exist , else ERROR will arise
        copySql.append("INSERT INTO ").append(toTable).append(" ( ")
                .append(tmpCol.toString()).append(" ) ").append("SELECT ").append(fromCol.toString()).append(" FROM ").append(fromTableName);
        return copySql;
    }

    // map keys are the old column names, values the new ones
    private void buildColNames(ConcurrentHashMap<String, String> _ColNameMap, StringBuilder newCol, StringBuilder oldCol) {
        // Key and value are appended in the same pass, so the nth source column always pairs with
        // the nth target column. A comma follows every entry except the last. The order is the
        // map's iteration order, not the insertion order, and an empty map gives empty lists.
        Iterator<String> iterator = _ColNameMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            String value = _ColNameMap.get(next);
            if (iterator.hasNext()) {
                oldCol.append(next).append(",");
                newCol.append(value).append(",");
            } else {
                oldCol.append(next);
                newCol.append(value);
            }
        }
    }

    /**
     * 检查数据库中某个表是否存在字段 columnName
     *
     * @param db         db
     * @param tableName  表名
     * @param columnName 字段名
     * @return 字段是否存在
     */
    public static boolean checkColumnExist(DbUtils db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // the schema is read without scanning any data. A missing table makes the query throw,
            // which is caught and reported as false.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.execQuery(sql);
            result = cursor != null && (cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return result;
    }

    /**
     * Callback that builds the new table between the rename and the copy in updateColumnName.
     * Callers pass either the class mapping or the fixed chapter layout.
     */
    interface ICreateTale {
        void createTable(DbUtils db, SQLiteDatabase database, Class<?> cls);
    }
}
