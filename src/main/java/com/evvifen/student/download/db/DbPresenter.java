/*
 * Stores and queries offline-download bookkeeping in a local SQLite database through one shared
 * xUtils DbUtils handle. Chapter rows, keyed by lessonId, are tied to a user, course and origType
 * only through RelationT rows, so most queries first gather the current user's distinct chapterIds
 * with queryByWhere and then select Chapter rows whose lessonId is in that list, filtered by a
 * numeric state. DownloadCourse rows keep per-course aggregates such as finishCount.
 * filterChapters and updateChapterListState create or update them when chapters are added.
 * queryQuestionIds, removeByInsertDate and updateStateByKey shrink or delete them when chapters go
 * away. DownInfo rows hold per-url records for a chapter, and ExamineBean and DataBean rows hold
 * exam data keyed by the current user. Many methods catch DbException, print it, and return null,
 * 0 or whatever was built so far, so callers must handle those values.
 */
package com.evvifen.student.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.download.DownInfo;
import com.evvifen.student.download.DownloadCourse;
import com.evvifen.student.download.RelationT;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.player.download.TxDownLoadManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.file.DbManager;
import com.evvifen.student.utils.file.StorageUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;
import com.tencent.liteav.demo.superplayer.model.download.VideoDownloadCenter;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DbPresenter implements DbContract.Presenter {

    private static final String tag = "DbPresenter";
    /**
     * Every method reads and writes through this one handle, which DbManager builds from the
     * application instance. Methods that open transactions on its database also share it.
     */
    private final DbUtils dbUtils = DbManager.getInstance().getDbUtils(CtoApplication.getInstance());

    /**
     * Moves the user's chapters whose fileSavePath column holds "1" and whose state is 0, 1, 2 or
     * 4 into state 8. It returns those rows with their new state. removeChapterAt is the method
     * here that writes fileSavePath, and queryPlayableChapters and resetDownloads are the ones
     * that move state 8 back to 2.
     */
    @Override
    public List<Chapter> loadAllChapters() {
        List<Chapter> chapters = null;
        try {
            // queryByWhere never returns null. An empty list is passed straight into the IN clause
            // here, unlike most other methods, which return early.
            ArrayList<String> lessonIds = queryByWhere(WhereBuilder.b("userId", "=", Constant.getUserId()));
            chapters = dbUtils.findAll(Selector.from(Chapter.class)
                    .where("lessonId", "IN", lessonIds).and("fileSavePath", "=", String.valueOf(1))
                    .and(WhereBuilder.b("state", "=", 4)
                            .or("state", "=", 0)
                            .or("state", "=", 1)
                            .or("state", "=", 2)));
            if (chapters != null) {
                Iterator<Chapter> iterator = chapters.iterator();
                while (iterator.hasNext()) {
                    Chapter next = iterator.next();
                    // Only the in-memory objects change in this loop. updateAll then writes just
                    // the state column, leaving every other column of these rows untouched.
                    next.setState(8);
                }
                dbUtils.updateAll(chapters, "state");
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A failure in either the query or the update yields null, so the caller cannot tell
            // whether some rows were already rewritten.
            return null;
        }
        return chapters;
    }

    /**
     * Returns the user's chapters in states 0, 1, 4 or 5. They are sorted by insertDate ascending,
     * so the oldest queued row comes first. It returns null when the user has no relation rows or
     * when the query fails.
     */
    @Override
    public List<Chapter> loadPendingChapters() {
        List<Chapter> all = null;
        try {

            ArrayList<String> lessonIds = queryByWhere(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (lessonIds == null || lessonIds.isEmpty()) {
                return null;
            }
            all = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId", "IN", lessonIds)
                    .and(WhereBuilder.b("state", "=", 0).or("state", "=", 4)
                            .or("state", "=", 1).or("state", "=", 5))
                    .orderBy("insertDate"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Builds two views of the user's chapters. The first is a list of (lessonId, playable) pairs,
     * where playable means state 3. The second maps each chapterId to the distinct (courseId,
     * origType) pairs it belongs to. It returns null when the user has no relations or no matching
     * chapter rows. It also returns null on a DbException.
     */
    @Override
    public Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> loadChapterTree() {
        Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> treeNodes = null;
        // The user id comes from the normal prefs here. Other methods read it from
        // Constant.getUserId() instead.
        ArrayList<String> lessonIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        if (lessonIds == null || lessonIds.isEmpty()) {
            return null;
        }
        try {
            List<DbModel> courseIds = dbUtils.findDbModelAll(Selector.from(RelationT.class).where("chapterId", "IN", lessonIds)
                    .select("chapterId", "courseId", "origType"));
            HashMap<String, ArrayList<Pair<String, String>>> courseOrigtype = new HashMap<>();
            for (Iterator<DbModel> iterator = courseIds.iterator(); iterator.hasNext(); ) {
                DbModel relationT = iterator.next();
                String chapterId = relationT.getString("chapterId");
                Pair<String, String> courseAndType = Pair.create(relationT.getString("courseId"), relationT.getString("origType"));
                // The first pair for a chapter creates its list. Later pairs are appended only
                // when Pair.equals finds no equal pair already present. For example, relation rows
                // (c1, "1"), (c1, "1"), (c2, "2") for one chapter yield the list [(c1, "1"), (c2,
                // "2")].
                if (courseOrigtype.get(chapterId) == null) {
                    ArrayList<Pair<String, String>> pairs = new ArrayList<>();
                    pairs.add(courseAndType);
                    courseOrigtype.put(chapterId, pairs);
                } else {
                    if (!courseOrigtype.get(chapterId).contains(courseAndType)) {
                        courseOrigtype.get(chapterId).add(courseAndType);
                    }
                }
            }
            List<DbModel> list = dbUtils.findDbModelAll(Selector.from(Chapter.class).where("lessonId", "IN", lessonIds).select("lessonId", "state"));
            // The relation map already built is discarded in this case, so the caller gets null
            // rather than a tree with an empty chapter list.
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<Pair<String, Boolean>> chapterId2Playable = new ArrayList<>();
            DbModel model;
            for (Iterator<DbModel> iterator = list.iterator(); iterator.hasNext(); ) {
                model = iterator.next();
                chapterId2Playable.add(Pair.create(model.getString("lessonId"), model.getInt("state") == 3));
            }
            treeNodes = Pair.create(chapterId2Playable, courseOrigtype);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return treeNodes;
    }

    /**
     * Looks up a chapter by its primary key. It returns null when no row has that id or when the
     * lookup throws.
     */
    @Override
    public Chapter queryChapter(String chapterId) {
        Chapter chapter = null;
        try {
            chapter = dbUtils.findById(Chapter.class, chapterId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Counts the user's chapters in states 0, 1 or 4. Every Exception, not just DbException, is
     * caught, and the result is then 0.
     */
    @Override
    public int countDownloading() {
        int count = 0;
        try {
            ArrayList<String> lessonIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (lessonIds == null || lessonIds.isEmpty()) {
                return 0;
            }
            count = (int) dbUtils.count(Selector.from(Chapter.class).where("lessonId", "IN", lessonIds)
                    .and(WhereBuilder.b("state", "=", 0)
                            .or("state", "=", 1)
                            .or("state", "=", 4)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the user's state-3 chapters for one course and origType. Each one is given the
     * moduleIndex and chapterIndex stored on its relation row, and the list is sorted by those two
     * values. It returns null when there are no relations or chapters.
     */
    @Override
    public List<Chapter> queryChaptersByModule(String courseId, String origType) {
        List<Chapter> chapters = null;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("courseId", "=", courseId)
                    .and("origType", "=", origType)
                    .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
            ArrayList<String> chapterIds = queryByWhere(whereBuilder);
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            chapters = dbUtils.findAll(Selector.from(Chapter.class)
                    .where("state", "=", 3)
                    .and("lessonId", "IN", chapterIds));
            if (chapters == null) {
                return null;
            }
            // The same filter that selected the chapter ids is reused, so the index rows come from
            // the same relation rows. DISTINCT covers all four selected columns, so a chapter with
            // two different index rows appears twice, and the later row overwrites the earlier one
            // in the map.
            List<DbModel> chapterIndexes = queryChapterIndexes(whereBuilder);
            final HashMap<String, Pair<Integer, Integer>> pairHashMap = new HashMap<>();
            if (chapterIndexes != null && !chapterIndexes.isEmpty()) {
                for (DbModel dbModel : chapterIndexes) {
                    pairHashMap.put(dbModel.getString("chapterId"), Pair.create(dbModel.getInt("moduleIndex"),
                            dbModel.getInt("chapterIndex")));
                }
            }
            // Assignment runs in its own try, so an exception while setting indexes is printed and
            // the sort below still runs.
            try {
                for (Iterator<Chapter> iterator = chapters.iterator(); iterator.hasNext(); ) {
                    Chapter chapter = iterator.next();

                    chapter.setModuleIndex(pairHashMap.get(chapter.getId()).first);
                    chapter.setIndexInCoursedetail(pairHashMap.get(chapter.getId()).second);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pairHashMap.size() > 0) {
                // Orders chapters by moduleIndex, then by chapterIndex. For example, (1, 5) sorts
                // before (2, 0), and (2, 1) before (2, 3). A chapter missing from the map compares
                // equal to every other, so it keeps no defined place.
                Collections.sort(chapters, new Comparator<Chapter>() {
                    @Override
                    public int compare(Chapter o1, Chapter o2) {
                        Pair<Integer, Integer> pair1 = pairHashMap.get(o1.getId());
                        Pair<Integer, Integer> pair2 = pairHashMap.get(o2.getId());
                        if (pair1 != null && pair2 != null) {
                            if (pair1.first > pair2.first) {
                                return 1;
                            } else if (pair1.first < pair2.first) {
                                return -1;
                            } else {
                                if (pair1.second < pair2.second) {
                                    return -1;
                                } else if (pair1.second > pair2.second) {
                                    return 1;
                                }
                                return 0;
                            }
                        }
                        return 0;
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Returns the user's chapters in states 0, 1 or 4, in no set order. It returns null when the
     * user has no relations or when the query fails.
     */
    @Override
    public List<Chapter> queryChaptersForDownload() {
        List<Chapter> list = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            list = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds)
                    .and(WhereBuilder.b("state", "=", 0).or("state", "=", 4)
                            .or("state", "=", 1)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Moves every state-8 chapter back to state 2 and returns those rows. The select has no user
     * or lessonId filter, so rows linked to any user are changed. It returns null on failure.
     */
    @Override
    public List<Chapter> queryPlayableChapters() {
        List<Chapter> all = null;
        try {
            all = dbUtils.findAll(Selector.from(Chapter.class).where("state", "=", 8));
            if (all != null) {
                Iterator<Chapter> chapterIterator = all.iterator();
                while (chapterIterator.hasNext()) {
                    Chapter chapter = chapterIterator.next();
                    chapter.setState(2);
                }
                // Only the state column is written, mirroring the update in loadAllChapters.
                dbUtils.updateAll(all, "state");
            }
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return all;
    }

    /**
     * Lists the user's course rows whose finishCount is not zero. The true flag on orderBy sorts
     * them by insertDate descending, so the newest course comes first.
     */
    @Override
    public List<DownloadCourse> queryDownloadCourses() {

        List<DownloadCourse> all = null;
        try {
            all = dbUtils.findAll(Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("finishCount", "!=", 0).orderBy("insertDate", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return all;
    }

    /**
     * Returns the user's chapters in states 0, 1 or 4, sorted by insertDate ascending. This is the
     * same state set as queryChaptersForDownload, with an order added.
     */
    @Override
    public List<Chapter> queryChaptersWithUrl() {
        List<Chapter> all = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            all = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and(WhereBuilder.b("state", "=", 4).or("state", "=", 1).or("state", "=", 0)).orderBy("insertDate"));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Same flow as queryChaptersByModule, but across all of the user's courses. It keeps only
     * state-3 chapters whose playType is 2 and whose download_url is null. The result is sorted by
     * the moduleIndex and chapterIndex found on their relation rows.
     */
    @Override
    public List<Chapter> queryPlayTypeChapters() {
        List<Chapter> chapters = null;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
            ArrayList<String> chapterIds = queryByWhere(whereBuilder);
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            chapters = dbUtils.findAll(Selector.from(Chapter.class)
                    .where("state", "=", 3)
                    .and("playType", "=", 2)
                    .and("download_url", "is", null)
                    .and("lessonId", "IN", chapterIds));
            if (chapters == null) {
                return null;
            }
            // The filter has only userId, so index rows from every course the user has are
            // gathered. A chapter linked to several courses gets the index pair of whichever
            // relation row is read last.
            List<DbModel> chapterIndexes = queryChapterIndexes(whereBuilder);
            HashMap<String, Pair<Integer, Integer>> pairHashMap = new HashMap<>();
            if (chapterIndexes != null && !chapterIndexes.isEmpty()) {
                for (DbModel dbModel : chapterIndexes) {
                    pairHashMap.put(dbModel.getString("chapterId"), Pair.create(dbModel.getInt("moduleIndex"),
                            dbModel.getInt("chapterIndex")));
                }
            }
            try {
                for (Iterator<Chapter> iterator = chapters.iterator(); iterator.hasNext(); ) {
                    Chapter mChapter = iterator.next();

                    mChapter.setModuleIndex(pairHashMap.get(mChapter.getId()).first);
                    mChapter.setIndexInCoursedetail(pairHashMap.get(mChapter.getId()).second);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pairHashMap.size() > 0) {
                Collections.sort(chapters, new Comparator<Chapter>() {
                    @Override
                    public int compare(Chapter o1, Chapter o2) {
                        Pair<Integer, Integer> pair1 = pairHashMap.get(o1.getId());
                        Pair<Integer, Integer> pair2 = pairHashMap.get(o2.getId());
                        if (pair1 != null && pair2 != null) {
                            if (pair1.first > pair2.first) {
                                return 1;
                            } else if (pair1.first < pair2.first) {
                                return -1;
                            } else {
                                if (pair1.second < pair2.second) {
                                    return -1;
                                } else if (pair1.second > pair2.second) {
                                    return 1;
                                }
                                return 0;
                            }
                        }
                        return 0;
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * For every (courseId, origType) that the given chapter is linked to for the user, it deletes
     * the user's course row once no more than one relation row still ties the user to that course
     * and type. DbException is passed to the caller.
     */
    @Override
    @WorkerThread
    public void resetDownloadsByCourse(String chapterId)
            throws DbException {
        ArrayList<HashMap<String, String>> mapList = queryDownloadInfo(chapterId);
        if (mapList == null || mapList.isEmpty()) {
            return;
        }
        String userId = CtoApplication.getInstance().getNormalPrefs().getUserId();
        for (HashMap<String, String> map : mapList) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String courseId = entry.getKey();
                String origtype = entry.getValue();
                // The count covers all of the user's chapters in the course and type, including
                // this chapter's own row when it still exists. A result of 1 then means no other
                // chapter keeps the course row alive, and 0 means none at all.
                long l = dbUtils.count(Selector.from(RelationT.class).
                        where("courseId", "=", courseId).
                        and("userId", "=", userId).
                        and("origType", "=", origtype));
                if (l <= 1) {
                    dbUtils.delete(DownloadCourse.class, WhereBuilder.b("userId",
                            "=", userId).and("courseId", "=", courseId)
                            .and("origType", "=", origtype));

                }
            }
        }
    }

    /**
     * Returns the user's chapters whose state is anything but 3, oldest insertDate first. Unlike
     * most queries here, a DbException propagates to the caller instead of turning into null.
     */
    @Override
    public List<Chapter> queryFinishedChapters() throws DbException {
        ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId",
                "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        if (chapterIds == null || chapterIds.isEmpty()) {
            return null;
        }
        Selector selector = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "!=", 3).orderBy("insertDate");
        List<Chapter> all = dbUtils.findAll(selector);
        return all;
    }

    /**
     * Returns the user's chapters in state 5. It returns null when the user has no relations or
     * when the query fails.
     */
    @Override
    public List<Chapter> queryUnfinishedChapters() {
        List<Chapter> all = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", Constant.getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            all = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId",
                    "IN", chapterIds).and("state", "=", 5));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * findFirst under an ascending insertDate order yields the earliest inserted chapter of the
     * user whose state is not 3, not the latest one.
     */
    @Override
    public Chapter queryLastChapter() {
        Chapter chapter = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId",
                    "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "!=", 3).orderBy("insertDate");
            chapter = dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Returns the user's state-0 chapters, oldest insertDate first.
     */
    @Override
    public List<Chapter> queryLessonChapters() {
        List<Chapter> chapters = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId",
                    "=", Constant.getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class).where("lessonId",
                    "IN", chapterIds).and(WhereBuilder.b("state", "=", 0))
                    .orderBy("insertDate");
            chapters = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Counts the user's state-3 chapters linked to courseId under any origType, since the relation
     * filter has no origType. The rows are fetched in full and the list is sized, rather than
     * counted in SQL.
     */
    @Override
    public int countState(String courseId) {
        int count = 0;
        try {
            ArrayList<String> chapterId = queryByWhere(WhereBuilder.b("userId",
                    "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("courseId",
                    "=", courseId));
            if (chapterId == null || chapterId.isEmpty()) {
                return 0;
            }
            List<Chapter> chapterList = dbUtils.findAll(Selector.from(Chapter.class).where("state",
                    "=", 3).and("lessonId", "IN", chapterId));
            if (chapterList == null) {
                return 0;
            } else {
                count = chapterList.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Looks up the given ids in the Chapter table with no user filter. It returns (ids found, id
     * to state). Both parts are null when no id is found, so callers must check first before
     * second. An empty input list reaches the IN clause unchanged.
     */
    @Override
    public Pair<ArrayList<String>, HashMap<String, Integer>> queryCountsByIds(List<String> chapterIds) throws DbException {
        List<DbModel> chapterStates = dbUtils.findDbModelAll(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds)
                .select("lessonId", "state"));
        ArrayList<String> processedIds = null;
        HashMap<String, Integer> id_states = null;
        if (chapterStates != null && !chapterStates.isEmpty()) {
            processedIds = new ArrayList<>();
            id_states = new HashMap<>();
            for (Iterator<DbModel> iterator = chapterStates.iterator(); iterator.hasNext(); ) {
                DbModel next = iterator.next();
                String chapterId = next.getString("lessonId");
                processedIds.add(chapterId);
                id_states.put(chapterId, next.getInt("state"));
            }
        }
        return Pair.create(processedIds, id_states);
    }

    @Override
    public List<Chapter> queryAllCourseChapters() {
        List<Chapter> chapters = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class)
                    .where("lessonId", "IN", chapterIds).and("state", "!=", 3)
                    .and("state", "!=", 6).orderBy("insertDate");
            chapters = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Sums finishCount over all of the user's course rows in a long, then narrows it to int. For
     * example, rows with 2, 0 and 5 give 7. It returns 0 when there are no rows or when the query
     * fails.
     */
    @Override
    public int countAll() {
        int count = 0;
        try {
            List<DbModel> dbModel = dbUtils.findDbModelAll(Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select("finishCount"));
            if (dbModel != null) {
                long cou = 0;
                for (Iterator<DbModel> iterator = dbModel.iterator(); iterator.hasNext(); ) {
                    DbModel next = iterator.next();
                    cou += next.getLong("finishCount");
                }
                count = (int) cou;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns (diffCount, totalCount) for one chapter. diffCount counts every relation row of the
     * chapter across all users, and totalCount counts the distinct users among those rows. For
     * example, user A linked through two courses and user B through one gives (3, 2).
     */
    @Override
    public Pair<Integer, Integer> queryDefinitionCounts(String chapterId) throws DbException {
        Cursor cursor = null;
        int totalCount = 0, diffCount = 0;
        try {
            if (chapterId != null) {
                // The raw query skips xUtils and binds chapterId as a parameter. When chapterId is
                // null, no cursor is opened and totalCount stays 0, but the count below still
                // runs.
                cursor = dbUtils.getDatabase().rawQuery("SELECT count(userId) FROM (SELECT DISTINCT userId FROM relation_t WHERE chapterId = ?)", new String[]{chapterId});
            }
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when rawQuery or getInt
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        diffCount = (int) dbUtils.count(Selector.from(RelationT.class).where("chapterId", "=", chapterId));
        return Pair.create(diffCount, totalCount);
    }

    /**
     * 在事务中执行sql
     */
    private void executeSqlInTransaction(String sql, Object... bindArgs) {

        // TextUtils.isEmpty already covers null, so null and empty statements both return before
        // any transaction is opened.
        if (sql == null || TextUtils.isEmpty(sql)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbUtils.getDatabase();
            /**
             * 开启事务
             */
            db.beginTransaction();
            db.execSQL(sql, bindArgs);
            // If execSQL throws, this line is skipped. endTransaction then rolls the statement
            // back, and the exception is only printed, so callers never learn that the update
            // failed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

    }

    /**
     * Returns the moduleId values of the user's relation rows whose chapterId equals the given
     * value and whose origType is "1". Duplicates are kept. It returns null when there are none or
     * when the query fails.
     */
    @Override
    public List<String> queryPlayUrls(String courseId) {
        List<String> urls = null;
        try {
            List<DbModel> modules = dbUtils.findDbModelAll(Selector.from(RelationT.class).
                    where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).
                    and("chapterId", "=", courseId).
                    and("origType", "=", "1").
                    select("moduleId"));
            if (modules != null && !modules.isEmpty()) {
                urls = new ArrayList<>();
                for (Iterator<DbModel> iterator1 = modules.iterator(); iterator1.hasNext(); ) {
                    DbModel model = iterator1.next();
                    urls.add(model.getString("moduleId"));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * The shared first step of most queries here. It selects the distinct chapterId values of the
     * RelationT rows that match the where clause. The DISTINCT keyword travels inside the column
     * string handed to select. The result is never null: no rows or a swallowed error both give an
     * empty list.
     */
    @Override
    public ArrayList<String> queryByWhere(WhereBuilder whereBuilder) {
        List<DbModel> all = queryRelations(whereBuilder, "DISTINCT chapterId");
        ArrayList<String> ids = new ArrayList<>();
        if (all != null) {
            DbModel dbModel = null;
            for (Iterator<DbModel> iterator = all.iterator(); iterator.hasNext(); ) {
                dbModel = iterator.next();
                ids.add(dbModel.getString("chapterId"));
            }
        }
        return ids;
    }

    /**
     * Matches course rows on courseId and origType only. It returns the totalCount of the first
     * match, narrowed to int, or 0 when nothing matches or the query fails.
     */
    @Override
    public int countByCourseAndUser(String courseId, String origType) {
        int count = 0;
        try {
            DbModel first = dbUtils.findDbModelFirst(DbModelSelector.from(DownloadCourse.class).where("courseId", "=", courseId).and("origType", "=", origType).select("totalCount"));
            if (first != null) {
                count = (int) first.getLong("totalCount");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns distinct (chapterId, moduleId, moduleIndex, chapterIndex) rows for the clause. The
     * sorting methods read the two index columns from these rows.
     */
    private List<DbModel> queryChapterIndexes(WhereBuilder whereBuilder) {
        return queryRelations(whereBuilder, "DISTINCT chapterId", "moduleId", "moduleIndex",
                "chapterIndex");
    }

    /**
     * Deletes DownInfo rows whose url column equals the given value. Every exception is swallowed
     * without output, so a failure leaves no trace.
     */
    @Override
    public void removeChaptersByUser(String chapterId) {
        try {
            dbUtils.delete(DownInfo.class, WhereBuilder.b("url", "=", chapterId));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the url of each DownInfo row for the chapter whose done is not 1. It returns null
     * for no rows and for a DbException, so the two cases look the same to callers.
     */
    @Override
    public List<String> queryDownloadUrls(String chapterId) {
        List<String> ids;
        try {
            List<DbModel> chapterIds = dbUtils.findDbModelAll(Selector.from(DownInfo.class).
                    where("chapterId", "=", chapterId).
                    and("done", "!=", 1).select("url"));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            ids = new ArrayList<>();
            for (Iterator<DbModel> iterator1 = chapterIds.iterator(); iterator1.hasNext(); ) {
                DbModel model = iterator1.next();
                ids.add(model.getString("url"));
            }
        } catch (DbException e) {
            return null;
        }
        return ids;
    }

    /**
     * Runs a DbModel select on RelationT with the given clause and columns. Any exception is
     * printed and turned into null.
     */
    private List<DbModel> queryRelations(WhereBuilder whereBuilder, String... columns) {
        List<DbModel> all = null;
        try {
            all = dbUtils.findDbModelAll(Selector.from(RelationT.class).where(whereBuilder).select(columns));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Removes the user's finished chapters from one course and type, and returns the ids of the
     * chapters linked to that course and type only by the user. Each relation row of the user is
     * sorted one way or the other. If its chapter has exactly one relation row in the whole table,
     * the id goes to ids, the exclusive list. Otherwise it goes to chapters, the shared list.
     * Exceptions from the database calls propagate.
     */
    @Override
    public ArrayList<String> queryQuestionIds(String courseId, String origType) throws Exception {
        List<DbModel> all = dbUtils.findDbModelAll(DbModelSelector.from(RelationT.class).where("courseId", "=", courseId).and("origType", "=", origType).select("chapterId", "userId"));
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> chapters = new ArrayList<>();
        String userId = CtoApplication.getInstance().getNormalPrefs().getUserId();
        if (all != null) {
            for (Iterator<DbModel> iterator = all.iterator(); iterator.hasNext(); ) {
                DbModel next = iterator.next();
                String chapterId = next.getString("chapterId");
                String theUserId = next.getString("userId");
                // This runs one count query per relation row. The count spans all users and
                // courses, so a chapter also linked by another course or user lands in chapters
                // instead.
                if (dbUtils.count(Selector.from(RelationT.class).where("chapterId", "=", chapterId)) == 1 && theUserId.equals(userId)) {
                    ids.add(chapterId);
                } else {
                    if (theUserId.equals(userId)) {
                        chapters.add(chapterId);
                    }
                }
            }
        }
        List<DbModel> have = null;
        // Shared and exclusive chapters are both considered, so the user's relation rows for
        // state-3 chapters are deleted below either way.
        if (ids.size() > 0 || chapters.size() > 0) {
            // After this merge, chapters holds every chapter of the user in the course, so the
            // query below finds all of them that are in state 3.
            chapters.addAll(ids);
            have = dbUtils.findDbModelAll(Selector.from(Chapter.class).where("lessonId",
                    "IN", chapters).and("state", "=", 3)
                    .select("lessonId"));
        }
        // Only exclusive chapters lose their Chapter rows, and only those in state 3. Their player
        // media entries are deleted first, while the Chapter objects are still in hand. The
        // returned ids still include exclusive chapters in other states.
        if (ids.size() > 0) {
            List<Chapter> infos = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId",
                    "IN", ids).and("state", "=", 3));
            deleteTxMediaInfos(infos);

            dbUtils.deleteAll(infos);
        }
        // The list is refilled with just the state-3 ids, so only the user's relation rows for
        // finished chapters in this course and type are deleted. Relation rows for other states
        // stay.
        if (have != null && !have.isEmpty()) {
            chapters.clear();
            for (Iterator<DbModel> iterator = have.iterator(); iterator.hasNext(); ) {
                DbModel next = iterator.next();
                chapters.add(next.getString("lessonId"));
            }
            deleteRelations(WhereBuilder.b("courseId", "=", courseId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("origType", "=", origType).and("chapterId", "IN", chapters));
        }
        // Whether the course row survives depends on relations that are left. If any remain,
        // finishCount is set to 0. If none remain, the row is deleted. For example, a course with
        // one finished and one pending chapter keeps its row with finishCount 0.
        if (dbUtils.count(Selector.from(RelationT.class).where("userId", "=", userId).and("courseId", "=", courseId).and("origType", "=", origType)) > 0) {
            executeSqlInTransaction("UPDATE course_t SET  finishCount=0 WHERE userId=? AND courseId=? AND origType=?",
                    CtoApplication.getInstance().getNormalPrefs().getUserId(), courseId, origType);
        } else {
            dbUtils.delete(DownloadCourse.class, WhereBuilder.b("userId", "=", userId).and("courseId", "=", courseId).and("origType", "=", origType));
        }
        return ids;
    }

    /**
     * Returns the user's chapters for one course and origType in any state, in no set order.
     */
    @Override
    public List<Chapter> queryChaptersByCourseAndUser(String courseId, String origType) {
        List<Chapter> chapters = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class).where("lessonId",
                    "IN", chapterIds);
            chapters = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Counts DownInfo rows for the chapter, whatever their done value. It returns 0 on failure.
     */
    @Override
    public int countRecordsByCourse(String chapterId) {
        int count = 0;
        try {
            count = (int) dbUtils.count(Selector.from(DownInfo.class).where("chapterId", "=", chapterId));
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }

    /**
     * Splits incoming chapters into new ones and ones already stored, then links all of them to
     * the user's relations and course rows. It returns the new chapters plus the stored ones whose
     * state is not 3. chapters must hold at least one element, because the first one chooses the
     * course row that seeds finishCount.
     */
    @Override
    public List<Chapter> filterChapters(List<Chapter> chapters) throws DbException {
        ArrayList<Chapter> diffChapters = null;
        ArrayList<Chapter> sameChapters = null;
        List<Chapter> newChapterList = new ArrayList<>();
        newChapterList.addAll(chapters);
        ArrayList<String> queryIds = new ArrayList<>();
        for (Chapter chapter : newChapterList) {
            queryIds.add(chapter.getId());
        }
        Pair<ArrayList<String>, HashMap<String, Integer>> idCounts = queryCountsByIds(queryIds);
        // finishCount starts from the stored course row and rises by one for each incoming chapter
        // already stored in state 3. For example, a course row with 2 and input [A new, B stored
        // in state 3, C stored in state 1] gives 3. A is saved, B and C are linked, and [A, C] is
        // returned.
        int finishCount = countRows(chapters.get(0).getCourseId(), chapters.get(0).getOrigType());

        if (idCounts.first != null) {
            diffChapters = new ArrayList<>();
            sameChapters = new ArrayList<>();
            for (Iterator<Chapter> iterator = newChapterList.iterator(); iterator.hasNext(); ) {
                Chapter next = iterator.next();
                String id = next.getId();
                if (idCounts.first.contains(id)) {
                    int state = idCounts.second.get(id);
                    if (state == 3) {
                        ++finishCount;
                    } else {
                        sameChapters.add(next);
                    }
                    diffChapters.add(next);
                    // Every stored chapter is removed from the new list here, so saveAll below
                    // inserts only rows not yet in the table.
                    iterator.remove();
                }
            }
        }

        // New chapters are passed to dbUtils.saveAll and then given relation and course rows.
        if (!newChapterList.isEmpty()) {
            dbUtils.saveAll(newChapterList);
            updateChapterListState(newChapterList, finishCount);
        }
        if (diffChapters != null && !diffChapters.isEmpty()) {
            // The second call rebuilds the course map from the database, so it sees course rows
            // written by the first call. With a nonzero finishCount, it then updates those rows by
            // id instead of creating them again.
            updateChapterListState(diffChapters, finishCount);
        }
        if (sameChapters != null && !sameChapters.isEmpty()) {
            newChapterList.addAll(sameChapters);
        }
        return newChapterList;
    }

    /**
     * Despite its name, it returns the state column of the chapter row with this lessonId, or 0
     * after a DbException.
     */
    @Override
    public int countChaptersByCourse(String chapterId) {
        int state = 0;
        try {
            DbModel first = dbUtils.findDbModelFirst(Selector.from(Chapter.class).where("lessonId", "=", chapterId).select("state"));
            state = first.getInt("state");

        } catch (DbException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * For each chapter whose playType parses to 3, it asks TxDownLoadManager for its media info
     * and deletes that entry through VideoDownloadCenter inside the listener. A playType that is
     * not a number throws, and the outer catch then skips the remaining chapters.
     */
    private void deleteTxMediaInfos(List<Chapter> chapter) {
        try {
            Iterator<Chapter> iterator = chapter.iterator();
            while (iterator.hasNext()) {
                Chapter next = iterator.next();
                if (next != null && !TextUtils.isEmpty(next.getPlayType()) && Integer.valueOf(next.getPlayType()) == 3) {
                    TxDownLoadManager.getInstance().fetchMediaInfo(next, new TxDownLoadManager.OnMediaInfoListener() {
                        @Override
                        public void onMediaInfo(TXVodDownloadMediaInfo mediaInfo) {
                            if (mediaInfo != null) {
                                VideoDownloadCenter.getInstance().deleteDownloadMediaInfo(mediaInfo);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the user's relation rows for the chapter. A null origType leaves out the origType
     * condition, so rows of every type are removed.
     */
    @Override
    public void saveTimeOutDate(String chapterId, String origType) throws DbException {
        WhereBuilder delete_builder = WhereBuilder.b("chapterId", "=", chapterId).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId());
        if (origType != null) {
            delete_builder.and("origType", "=", origType);
        }
        dbUtils.delete(RelationT.class, delete_builder);
    }

    /**
     * Deletes DownInfo rows for the chapter. An upDown of -1 removes them whatever their done
     * value. Any other value removes only rows whose done equals it. Errors are swallowed without
     * output.
     */
    @Override
    public void updateCountByKey(String chapterId, int upDown) {
        try {
            WhereBuilder whereBuilder;
            whereBuilder = WhereBuilder.b("chapterId", "=", chapterId);
            if (upDown != -1) {
                whereBuilder.and("done", "=", upDown);
            }
            dbUtils.delete(DownInfo.class, whereBuilder);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when no relation row matches all five keys, so true means the record is absent.
     * The userId argument is used as given, not read from prefs.
     */
    @WorkerThread
    @Override
    public boolean existsRecord(String chapterId, String moduleId, String courseId, String origType, String userId) throws DbException {
        long count = dbUtils.count(Selector.from(RelationT.class).where("chapterId", "=", chapterId).and("moduleId", "=", moduleId)
                .and("courseId", "=", courseId).and("origType", "=", origType).and("userId", "=", userId));
        return 0 == count;
    }

    /**
     * Deletes the user's relation rows tying the chapter to courseId, and also to origType when
     * that is not null.
     */
    @Override
    public void updateChapterState(String chapterId, String courseId, String origType) throws DbException {
        WhereBuilder whereBuilder = WhereBuilder.b("chapterId", "=", chapterId)
                .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                .and("courseId", "=", courseId);
        if (origType != null) {
            whereBuilder.and("origType", "=", origType);
        }
        dbUtils.delete(RelationT.class, whereBuilder);
    }

    /**
     * Moves the user's chapters in states 0, 1 or 4 to state 2. Chapters in state 8 move to 2 only
     * when StorageUtil reports an external path. Otherwise they keep 8, although updateAll still
     * writes their state column back unchanged.
     */
    @Override
    public void resetDownloads() {
        try {
            boolean externalPath = StorageUtil.getExternalPath() != null;
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return;
            }
            List<Chapter> chapters = dbUtils.findAll(Selector.from(Chapter.class)
                    .where("lessonId", "IN", chapterIds)
                    .and(WhereBuilder.b("state", "=", 4).or("state", "=", 1)
                            .or("state", "=", 0).or("state", "=", 8)));

            if (chapters != null && chapters.size() > 0) {
                Iterator<Chapter> iterator = chapters.iterator();
                Chapter next = null;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    if (next.getState() == 8) {
                        if (externalPath) {
                            next.setState(2);
                        }
                    } else {
                        next.setState(2);
                    }

                }
                dbUtils.updateAll(chapters, "state");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the user's chapters whose state is not 3. Any exception yields 0.
     */
    @Override
    public int countAllRecords() {
        int size = 0;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return 0;
            }
            size = (int) dbUtils.count(Selector.from(Chapter.class).where("lessonId", "IN", chapterIds).and("state", "!=", 3));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the url of every DownInfo row for the chapter, whatever its done value. It returns
     * null when there are none or when the query fails.
     */
    @Override
    public ArrayList<String> queryIdsByCourse(String chapterid) {
        List<DbModel> chapters = null;
        try {
            chapters = dbUtils.findDbModelAll(Selector.from(DownInfo.class).where("chapterId",
                    "=", chapterid).select("url"));
            if (chapters == null || chapters.isEmpty()) {
                return null;
            }
            ArrayList<String> chapterId = new ArrayList<>();
            for (Iterator<DbModel> iterator = chapters.iterator(); iterator.hasNext(); ) {
                DbModel next = iterator.next();
                chapterId.add(next.getString("url"));
            }
            return chapterId;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ExamineBean rows are keyed by a combined string. For example, examId 12 for user u is looked
     * up as "12_u".
     */
    @Override
    public ExamineBean queryExamine(int examId) {

        ExamineBean first = null;
        try {
            first = dbUtils.findFirst(Selector.from(ExamineBean.class).where("examId_userId", "=", examId + "_" + Constant.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return first;
    }

    /**
     * Counts DownInfo rows for the chapter whose done is not 1. This is the same filter as
     * queryDownloadUrls, counted instead of listed.
     */
    @Override
    public int countPlayType(String chapterId) {
        int size = 0;
        try {
            size = (int) dbUtils.count(Selector.from(DownInfo.class).where("chapterId", "=", chapterId).and("done", "!=", 1));
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        return size;
    }

    /**
     * Deletes the Chapter rows with this lessonId and the DownInfo rows with this chapterId.
     * Relation and course rows are left alone. Exceptions propagate.
     */
    @Override
    public void deleteChaptersByCourse(String lessonId) throws Exception {
        List<Chapter> clist = dbUtils.findAll(Selector.from(Chapter.class).where("lessonId", "=", lessonId));
        dbUtils.deleteAll(clist);
        List<DownInfo> dlist = dbUtils.findAll(Selector.from(DownInfo.class).where("chapterId", "=", lessonId));
        dbUtils.deleteAll(dlist);
    }

    /**
     * For each chapter it queues one relation row. At most once per (courseId, origType) in this
     * call, it also decides the course row: create a new one, or queue existing ids to receive
     * finishCount. Course rows are written before relation rows.
     */
    @Override
    public void updateChapterListState(List<Chapter> chapters, int finishCount) {
        List<RelationT> relationTs = new ArrayList<>();
        List<DownloadCourse> downloadCourseTs = new ArrayList<>();
        List<Long> finishCountCourseIds = new ArrayList<>();
        HashMap<String, HashSet<String>> mKey_origtypes = new HashMap<>();
        HashMap<String, Pair<HashSet<String>, HashSet<Long>>> mKey_Origtypes_CourseIds;
        // This is a snapshot of the user's stored course rows, taken before any writes in this
        // call. courseId maps to (stored origTypes, stored row ids).
        mKey_Origtypes_CourseIds = buildCourseRelationMap();
        // Every course row created in this call gets the same addDate.
        long currentTimeMillis = System.currentTimeMillis();

        for (Iterator<Chapter> chapterIterator = chapters.iterator(); chapterIterator.hasNext(); ) {
            Chapter chapter = chapterIterator.next();
            String courseId = chapter.getCourseId();
            String origType = chapter.getOrigType();
            RelationT relation = createRelation(chapter, courseId, origType);
            relationTs.add(relation);
            // 同一课程和类型只处理一次
            if (mKey_origtypes.containsKey(courseId)) {
                HashSet<String> orgtypes = mKey_origtypes.get(courseId);
                if (orgtypes.contains(origType)) {
                    // The relation for this chapter is already queued. Only the course-row step is
                    // skipped for a pair seen earlier in the call.
                    continue;
                }
            }
            if (mKey_Origtypes_CourseIds.containsKey(courseId)) {
                Pair<HashSet<String>, HashSet<Long>> orgtypes_courseIds = mKey_Origtypes_CourseIds.get(courseId);
                if (!orgtypes_courseIds.first.contains(origType)) {
                    downloadCourseTs.add(createDownloadCourse(currentTimeMillis, chapter, courseId, finishCount));
                } else {
                    if (finishCount != 0) {
                        if (!orgtypes_courseIds.second.isEmpty()) {
                            // The id set spans every stored origType of this courseId, not just
                            // the matching one. For example, stored rows 7 (type "1") and 9 (type
                            // "2") with finishCount 4 both end up set to 4.
                            finishCountCourseIds.addAll(orgtypes_courseIds.second);
                        }
                    }
                }
            } else {
                downloadCourseTs.add(createDownloadCourse(currentTimeMillis, chapter, courseId, finishCount));
            }
            // Recording the pair after the decision makes later chapters of the same course and
            // type skip the course-row step.
            HashSet<String> origTypes = mKey_origtypes.get(courseId);
            if (origTypes == null) {
                origTypes = new HashSet<>(2);
            }
            if (!origTypes.contains(origType)) {
                origTypes.add(origType);
            }
            mKey_origtypes.put(courseId, origTypes);
        }

        try {
            // If saving course rows throws, the finishCount update and the relation save below are
            // both skipped.
            dbUtils.saveOrUpdateAll(downloadCourseTs);
            if (!finishCountCourseIds.isEmpty()) {

                StringBuilder idStrs = new StringBuilder();
                int size = finishCountCourseIds.size();
                for (int i = 0; i < size; i++) {
                    Long id = finishCountCourseIds.get(i);
                    // Joins the ids with commas and no trailing comma. For example, [7, 9] becomes
                    // "7,9", giving UPDATE course_t SET finishCount = 4 WHERE id IN (7,9);.
                    idStrs.append(id).append((i != size - 1) ? "," : "");
                }
                executeSqlInTransaction("UPDATE course_t SET finishCount = " + finishCount + " WHERE id IN (" + idStrs.toString() + ");");
            }
            dbUtils.saveOrUpdateAll(relationTs);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the user's course row for courseId and origType, or null when there is none or the
     * query fails.
     */
    @Override
    public DownloadCourse queryCourse(String courseId, String origType) {
        DownloadCourse course = null;
        try {
            course = dbUtils.findFirst(Selector.from(DownloadCourse.class)
                    .where("courseId", "=", courseId).and("origType", "=", origType)
                    .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return course;
    }

    /**
     * Each call resets one table's autoincrement counter, and only when that table is empty. The
     * three run independently, since each catches its own errors.
     */
    @Override
    public void refreshInBackground() {
        resetDownloadCourseSequence();
        resetRelationSequence();
        resetDownInfoSequence();
    }

    /**
     * Recomputes finishCount for the user's course rows linked to the chapter, using countState, which
     * counts the user's state-3 chapters for that courseId across all origTypes. When the chapter
     * has no relation rows, get(0) throws. The catch-all then leaves all rows unchanged.
     */
    @Override
    public void removeByInsertDate(String chapterId) {
        int finishCount = 0;
        List<DownloadCourse> downloadCourses = null;
        try {
            List<RelationT> relationTs = dbUtils.findAll(Selector.from(RelationT.class).where("chapterId", "=", chapterId));
            LinkedList<RelationT> relationTs1 = new LinkedList<>();
            if (relationTs != null && relationTs.size() > 0) {
                for (Iterator<RelationT> iterator = relationTs.iterator(); iterator.hasNext(); ) {
                    RelationT next = iterator.next();
                    // Duplicates are dropped by RelationT.equals, so the OR chain below gets at
                    // most one clause per distinct relation.
                    if (!relationTs1.contains(next)) {
                        relationTs1.add(next);
                    }
                }
            }
            Selector selector = Selector.from(DownloadCourse.class);
            // The first pair forms the base condition. The loop ORs in every pair, including the
            // first again. Course rows are filtered to the current user.
            selector.where(WhereBuilder.b("courseId", "=", relationTs1.get(0).getCourseId()).and("origType", "=", relationTs1.get(0).getOrigType())
                    .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            for (Iterator<RelationT> iterator = relationTs1.iterator(); iterator.hasNext(); ) {
                RelationT next = iterator.next();
                selector.or(WhereBuilder.b().and("courseId", "=", next.getCourseId())
                        .and("origType", "=", next.getOrigType())
                        .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()));
            }
            // Only id, finishCount and courseId are read. The objects below carry just those
            // fields, and updateAll writes only finishCount back by id.
            List<DbModel> models = dbUtils.findDbModelAll(selector.select("id", "finishCount", "courseId"));
            downloadCourses = new ArrayList<>();
            for (Iterator<DbModel> iterator1 = models.iterator(); iterator1.hasNext(); ) {
                DbModel model = iterator1.next();
                DownloadCourse download = new DownloadCourse();
                download.setId(model.getLong("id"));
                download.setFinishCount(model.getLong("finishCount"));
                download.setCourseId(model.getString("courseId"));
                downloadCourses.add(download);
            }
            for (Iterator<DownloadCourse> iterator = downloadCourses.iterator(); iterator.hasNext(); ) {
                DownloadCourse download = iterator.next();
                // The stored finishCount read above is replaced by the freshly counted value, not
                // adjusted.
                finishCount = countState(download.getCourseId());
                download.setFinishCount(finishCount);
            }
            dbUtils.updateAll(downloadCourses, "finishCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes notifyID as a string into fileSavePath on every Chapter row whose state is neither 3
     * nor 4, for all users. With notifyID 1, those rows become eligible for loadAllChapters, which
     * filters on fileSavePath "1".
     */
    @Override
    public void removeChapterAt(int notifyID) {
        try {
            Chapter chapter = new Chapter();
            chapter.setFileSavePath(String.valueOf(notifyID));
            // The template object carries only fileSavePath. Naming that column keeps the other
            // default fields from being written.
            dbUtils.update(chapter, WhereBuilder.b("state", "!=", 3).and("state", "!=", 4), "fileSavePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRelations(WhereBuilder whereBuilder) throws DbException {
        dbUtils.delete(RelationT.class, whereBuilder);
    }

    /**
     * Returns the user's state-3 chapters for one course, origType and moduleIndex, sorted by
     * indexInCoursedetail ascending.
     */
    @Override
    public List<Chapter> queryChaptersByState(String courseId, String origtype, int moduleIndex) {
        List<Chapter> chaters = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("courseId", "=", courseId)
                    .and("origType", "=", origtype)
                    .and("moduleIndex", "=", moduleIndex));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class).where("lessonId",
                    "IN", chapterIds).and("state", "=", 3).orderBy("indexInCoursedetail");
            chaters = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chaters;
    }

    /**
     * Same as queryChaptersByState without the moduleIndex filter, so it returns the user's
     * state-3 chapters for the whole course and type.
     */
    @Override
    public List<Chapter> loadChaptersByCourse(String courseId, String origtype) {
        List<Chapter> chapters = null;
        try {
            ArrayList<String> chapterIds = queryByWhere(WhereBuilder.b("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .and("courseId", "=", courseId)
                    .and("origType", "=", origtype));
            if (chapterIds == null || chapterIds.isEmpty()) {
                return null;
            }
            Selector selector = Selector.from(Chapter.class).where("lessonId",
                    "IN", chapterIds).orderBy("indexInCoursedetail").and("state", "=", 3);
            chapters = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Sets the done column of the DownInfo rows whose url equals chapterId to the given int.
     * Table.get resolves the table name that xUtils maps for DownInfo. On failure, endTransaction
     * rolls the update back and the error is only printed.
     */
    @Override
    public void updateOrigType(final String chapterId, final int origtype) {
        SQLiteDatabase db = null;
        try {
            Table table = Table.get(dbUtils, DownInfo.class);
            db = dbUtils.getDatabase();
            /**
             * 开启事务
             */
            db.beginTransaction();
            db.execSQL("UPDATE " + table.tableName + " SET done = ? WHERE url=?", new String[]{String.valueOf(origtype), chapterId});
            //更新完成，设置数据库事务标记
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Loads a chapter by id and adds display data to it in memory: moduleId from the user's
     * relation row, and image and title from the user's course row. The third argument is used as
     * the courseId. Nothing is saved back.
     */
    @Override
    public Chapter queryChapterByKeys(String chapterId, String origType, String chapterTotoalCount) {
        Chapter chapter = null;
        try {
            DbModel relation = dbUtils.findDbModelFirst(Selector.from(RelationT.class).where("courseId", "=", chapterTotoalCount).and("origType", "=", origType).and("chapterId", "=", chapterId)
                    .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                    .select("moduleId"));
            DbModel first = dbUtils.findDbModelFirst(Selector.from(DownloadCourse.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("origType", "=", origType).and("courseId", "=", chapterTotoalCount).select("imgUrl", "courseTitle"));
            chapter = dbUtils.findById(Chapter.class, chapterId);

            if (first != null) {
                chapter.setImg_url(first.getString("imgUrl"));
                chapter.setCourseName(first.getString("courseTitle"));
            }
            if (relation != null) {
                chapter.setModuleId(relation.getString("moduleId"));
            }
            chapter.setOrigType(origType);
            chapter.setCourse_id(chapterTotoalCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Counts Chapter rows whose lessonId equals baseId, whatever their state. It returns 0 on
     * failure.
     */
    @Override
    public int countUnfinishedByCourse(String baseId) {
        int count = 0;
        try {
            count = (int) dbUtils.count(Selector.from(Chapter.class).where("lessonId",
                    "=", baseId));
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }

    /**
     * Counts the user's chapters that belong to the course under any origType and are not in state
     * 3, using one nested raw SQL query. It returns 0 when id or the user id is null.
     * updateStateByKey uses a 0 here to decide whether a course row can be deleted.
     */
    @Override
    public int countByCourseUser(String id, String origType) throws DbException {
        Cursor cursor = null;
        int totalCount = 0;

        try {
            String userId = CtoApplication.getInstance().getNormalPrefs().getUserId();
            if (id != null && userId != null) {
                cursor = dbUtils.getDatabase().rawQuery("SELECT count(lessonId) FROM chapter_t WHERE lessonId IN " +
                        "(SELECT chapterId FROM relation_t WHERE courseId = ? AND userId = ?) AND state != 3",
                        new String[]{id, userId});
            }
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    /**
     * Copies the chapter's id, user, module and both indexes into a new relation row. The userId
     * comes from the chapter itself, not from prefs.
     */
    private RelationT createRelation(Chapter chapter, String courseId, String origType) {
        RelationT relation = new RelationT();
        relation.setChapterId(chapter.getId());
        relation.setCourseId(courseId);
        relation.setOrigType(origType);
        relation.setUserId(chapter.getUserId());
        relation.setModuleId(chapter.getModuleId());
        relation.setChapterIndex(chapter.getIndexInCoursedetail());
        relation.setModuleIndex(chapter.getModuleIndex());
        return relation;
    }

    /**
     * Returns the stored finishCount of the user's course row for the courseId and origType. It
     * returns 0 when there is no row or on failure. filterChapters seeds its count from this.
     */
    @Override
    public int countRows(String fast, String origType) {
        int finishCount = 0;
        try {
            DbModel first = dbUtils.findDbModelFirst(Selector.from(DownloadCourse.class).where("courseId", "=", fast).and("origType", "=", origType).and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select("finishCount"));
            if (first != null) {
                finishCount = first.getInt("finishCount");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return finishCount;
    }

    /**
     * Returns the raw "returned" column of the matching relation row. updateIntFieldByKey stores
     * that value Base64-encoded, so the caller gets the encoded form.
     */
    @Override
    public String queryValueByKeys(String chapterId, String fast, String origType) {
        String edulog = null;
        try {
            DbModel model = dbUtils.findDbModelFirst(Selector.from(RelationT.class).where("courseId", "=", fast).
                    and("origType", "=", origType).and("userId", "=", Constant.getUserId()).
                    and("chapterId", "=", chapterId).select("returned"));
            if (model != null) {
                edulog = model.getString("returned");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return edulog;
    }

    /**
     * Builds an unsaved course row from the chapter's course metadata. A non-empty
     * chapterTotalCount must parse as a long, or NumberFormatException reaches the caller.
     */
    private DownloadCourse createDownloadCourse(long downloadDate, Chapter chapter, String courseId, int count) {
        DownloadCourse course = new DownloadCourse();
        course.setUserId(chapter.getUserId());
        if (!TextUtils.isEmpty(chapter.getChapterTotalCount())) {
            course.setChapterTotalCount(Long.parseLong(chapter.getChapterTotalCount()));
        }
        course.setAuthor(chapter.getCourseAuthor());
        course.setAddDate(downloadDate);
        course.setCourseId(courseId);
        course.setImgUrl(chapter.getImg_url());
        course.setOrigType(chapter.getOrigType());
        course.setTitle(chapter.getCourseName());
        // A count of 0 leaves finishCount at the DownloadCourse default instead of setting it.
        if (!(count == 0)) {
            course.setFinishCount(count);
        }
        return course;
    }

    /**
     * Deletes the current user's DataBean rows for exam_id equal to index. Errors are swallowed
     * without output.
     */
    @Override
    public void deleteByIndex(int index) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("exam_id", "=", index).and("userId", "=", Constant.getUserId());
            dbUtils.delete(DataBean.class, whereBuilder);
        } catch (Exception e) {

        }

    }

    /**
     * Deletes the user's ExamineBean row, whose key is built like the one in queryExamine. It then
     * deletes the DataBean rows for the same number through deleteByIndex.
     */
    @Override
    public void removeByOrigType(int origtype) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("examId_userId", "=", origtype + "_" + Constant.getUserId());
            dbUtils.delete(ExamineBean.class, whereBuilder);
            deleteByIndex(origtype);
        } catch (Exception e) {

        }

    }

    /**
     * Turns each of the user's relation rows for the chapter into a one-entry map from courseId to
     * origType. A list of maps is used, so the same course under two origTypes yields two entries.
     * It returns null when there are no rows.
     */
    @Override
    public ArrayList<HashMap<String, String>> queryDownloadInfo(String courseId) throws DbException {
        ArrayList<HashMap<String, String>> mapList;
        List<DbModel> relations = dbUtils.findDbModelAll(Selector.from(RelationT.class).
                where("chapterId", "=", courseId).and("userId",
                "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select("courseId", "origType"));
        if (relations == null || relations.isEmpty()) {
            return null;
        }
        mapList = new ArrayList<>();
        for (Iterator<DbModel> iterator1 = relations.iterator(); iterator1.hasNext(); ) {
            HashMap<String, String> courseIdAndType = new HashMap<>(1);
            DbModel model = iterator1.next();
            String id = model.getString("courseId");
            String type = model.getString("origType");
            courseIdAndType.put(id, type);
            mapList.add(courseIdAndType);
        }
        return mapList;
    }

    /**
     * Sets the state column of the chapter with this lessonId. The template Chapter carries only
     * the new state, and only that column is named in the update.
     */
    @Override
    public void updateIntField(String chapterId, int value) {
        try {
            Chapter chapter = new Chapter();
            chapter.setState(value);
            dbUtils.update(chapter, WhereBuilder.b("lessonId", "=", chapterId), "state");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the given columns of an existing chapter row, matched by the entity's own id. No row
     * is inserted when none matches.
     */
    @Override
    public void saveChapter(Chapter chapter, String... filed) {
        try {
            dbUtils.update(chapter, filed);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates, rather than deletes, the named columns of each entity in the list.
     */
    @Override
    public void deleteList(List<?> info, String... id) {
        try {

            dbUtils.updateAll(info, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates a single entity of any mapped type. Errors are only printed.
     */
    @Override
    public <T> void saveEntity(T t) {
        try {
            dbUtils.saveOrUpdate(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates every element. Exceptions propagate to the caller.
     */
    @Override
    public void saveList(List<?> list) throws Exception {
        dbUtils.saveOrUpdateAll(list);
    }

    /**
     * Subtracts state from finishCount on the user's first course row matching courseId and
     * origType. Example: finishCount 3 and state 1 give 2. finishCount 0 and state 1
     * give -1, which is stored as 0.
     */
    @Override
    public void updateStateByKey(String chapterId, String origType, int state) {
        try {
            DbModel course = dbUtils.findDbModelFirst(Selector.from(DownloadCourse.class).where("courseId", "=", chapterId)
                    .and("origType", "=", origType)
                    .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).select("finishCount", "id"));
            if (course == null) {
                return;
            }
            long finishCount = course.getLong("finishCount") - state;
            // The zero case is the one that can remove the course row: it goes only when
            // countByCourseUser finds no chapter of the user outside state 3. The user's relation
            // rows for the course and type are then deleted too. Otherwise finishCount is stored
            // as 0.
            if (finishCount == 0) {
                int countTotal = countByCourseUser(chapterId, origType);
                if (countTotal == 0) {
                    dbUtils.deleteById(DownloadCourse.class, course.getLong("id"));
                    updateStringField(chapterId, origType);
                } else {
                    DownloadCourse updateCourse = new DownloadCourse();
                    updateCourse.setFinishCount(finishCount);
                    dbUtils.update(updateCourse, WhereBuilder.b("courseId",
                            "=", chapterId).and("origType", "=", origType)
                            .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()), "finishCount");
                }
            } else {
                DownloadCourse updateCourse = new DownloadCourse();
                updateCourse.setFinishCount((finishCount < 0) ? 0 : finishCount);
                dbUtils.update(updateCourse, WhereBuilder.b("courseId", "=", chapterId)
                        .and("origType", "=", origType)
                        .and("userId", "=", CtoApplication.getInstance().getNormalPrefs()
                                .getUserId()), "finishCount");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the user's relation rows for the course and type. The first parameter is matched
     * against courseId.
     */
    @Override
    public void updateStringField(String chapterId, String origType) throws DbException {
        dbUtils.delete(RelationT.class, WhereBuilder.b("courseId", "=", chapterId)
                .and("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId())
                .and("origType", "=", origType));
    }

    // 表为空时重置自增序列
    private void resetSequence(Class clas) throws Exception {

        // The counter is reset only when the table has no rows. After that, the next autoincrement
        // id starts again at 1, because sqlite_sequence holds the last id used.
        long downAll = dbUtils.count(clas);
        if (downAll == 0) {
            SQLiteDatabase db = null;
            try {
                Table table = Table.get(dbUtils, clas);

                db = dbUtils.getDatabase();

                db.beginTransaction();
                db.execSQL("UPDATE sqlite_sequence SET seq = '0' WHERE name=? ",
                        new String[]{table.tableName});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }

        }

    }

    /**
     * Runs resetSequence for DownloadCourse and prints any failure, so the next reset in
     * refreshInBackground still runs.
     */
    private void resetDownloadCourseSequence() {
        try {
            resetSequence(DownloadCourse.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs resetSequence for DownInfo and prints any failure.
     */
    private void resetDownInfoSequence() {
        try {
            resetSequence(DownInfo.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs resetSequence for RelationT and prints any failure.
     */
    private void resetRelationSequence() {
        try {
            resetSequence(RelationT.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds courseId to (origTypes, row ids) from the user's course rows. For example, rows (C,
     * "1", 7), (C, "2", 9) and (D, "1", 11) give C to ({"1", "2"}, {7, 9}) and D to ({"1"}, {11}).
     * It returns an empty map, never null, on failure.
     */
    private HashMap<String, Pair<HashSet<String>, HashSet<Long>>> buildCourseRelationMap() {
        HashMap<String, Pair<HashSet<String>, HashSet<Long>>> mKey_OrigTypes_Ids_Count = new HashMap<>();
        try {
            List<DbModel> mRelations = dbUtils.findDbModelAll(DbModelSelector.from(DownloadCourse.class).where("userId", "=", Constant.getUserId()).select("courseId", "origType", "id"));

            if (mRelations != null && !mRelations.isEmpty()) {
                for (Iterator<DbModel> orgIt = mRelations.iterator(); orgIt.hasNext(); ) {
                    DbModel dbModel = orgIt.next();
                    String courseId = dbModel.getString("courseId");
                    String origtype = dbModel.getString("origType");
                    Long id = dbModel.getLong("id");
                    Pair<HashSet<String>, HashSet<Long>> orgTypes_Ids_Count = mKey_OrigTypes_Ids_Count.get(courseId);
                    if (orgTypes_Ids_Count == null) {
                        orgTypes_Ids_Count = Pair.create(new HashSet<String>(), new HashSet<Long>());
                    }
                    if (!orgTypes_Ids_Count.first.contains(origtype)) {
                        orgTypes_Ids_Count.first.add(origtype);
                    }
                    if (!orgTypes_Ids_Count.second.contains(id)) {
                        orgTypes_Ids_Count.second.add(id);
                    }
                    mKey_OrigTypes_Ids_Count.put(courseId, orgTypes_Ids_Count);

                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return mKey_OrigTypes_Ids_Count;
    }


    /**
     * Returns true only when the calling thread holds the database lock. It is false when another
     * thread holds it.
     */
    public boolean isDbLocked() {
        boolean isLocked = false;
        if (dbUtils.getDatabase() != null && dbUtils.getDatabase().isDbLockedByCurrentThread()) {
            isLocked = true;
        }
        return isLocked;
    }

    /**
     * Returns whether the user has a relation row for the chapter's id, course and origType. A
     * DbException also yields true.
     */
    @Override
    public boolean isChapterSaved(Chapter chapter) {

        try {
            long count = dbUtils.count(Selector.from(RelationT.class).where("userId", "=", CtoApplication.getInstance().getNormalPrefs().getUserId()).and("courseId", "=", chapter.getCourseId()).and("origType", "=", chapter.getOrigType()).and("chapterId", "=", chapter.getId()));
            if (count == 0) {
                return false;
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the Base64 encoding of the decimal string of result into the "returned" column of
     * every relation row of the user for the course and type. A null courseId returns without
     * writing.
     */
    @Override
    public void updateIntFieldByKey(String courseId, int result, String origType) throws Exception {
        if (courseId == null) return;
        Table table = Table.get(dbUtils, RelationT.class);
        ContentValues values = new ContentValues();
        values.put("returned", Base64Utils.encode(String.valueOf(result)));
        // where courseId = ? AND userId = ? AND origType = ?
        updateRelationValues(courseId, origType, table, values);
    }

    /**
     * Same path as updateIntFieldByKey, but it writes the encoded long into time_out_date.
     * queryStringField reads that column back in encoded form.
     */
    @Override
    public void updateLongFieldByKey(String courseId, long result, String origType) throws Exception {
        if (courseId == null) return;
        Table table = Table.get(dbUtils, RelationT.class);
        ContentValues values = new ContentValues();
        values.put("time_out_date", Base64Utils.encode(String.valueOf(result)));
        updateRelationValues(courseId, origType, table, values);

    }

    /**
     * Returns time_out_date as stored, still Base64-encoded. It returns null when no row matches
     * or the query throws.
     */
    @Override
    public String queryStringField(String chpaterId, String courseId, String origType) {
        try {
            DbModel model = dbUtils.findDbModelFirst(Selector.from(RelationT.class).where("userId", "=", Constant.getUserId()).
                    and("courseId", "=", courseId).
                    and("origType", "=", origType).
                    and("chapterId", "=", chpaterId)
                    .select("time_out_date"));
            if (model != null) {
                return model.getString("time_out_date");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the current user's DataBean rows for an exam id, or null on failure.
     */
    @Override
    public List<DataBean> queryDataBeans(int id) {
        try {
            return dbUtils.findAll(Selector.from(DataBean.class).where("exam_id", "=", id).and("userId", "=", Constant.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the user's single-question DataBean rows, where question_id equals index within the
     * exam. Errors are swallowed without output.
     */
    @Override
    public void updateIndexRange(int examId, int index) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("exam_id", "=", examId).and("userId", "=", Constant.getUserId())
                    .and("question_id", "=", index);
            dbUtils.delete(DataBean.class, whereBuilder);
        } catch (Exception e) {

        }

    }

    /**
     * Synchronized on this presenter, so the two field updates that call it never overlap each
     * other. Other methods here take no such lock. It uses SQLiteDatabase.update with bound
     * arguments, and one call changes every matching relation row across all chapters of the
     * course.
     */
    private synchronized void updateRelationValues(String courseId, String origType, Table table, ContentValues values) throws Exception {
        //where courseId = ? AND userId = ? AND origType = ?
        dbUtils.getDatabase().update(table.tableName, values, "courseId = ? AND userId = ? AND origType = ?", new String[]{courseId, CtoApplication.getInstance().getNormalPrefs().getUserId(), origType});
    }
}
