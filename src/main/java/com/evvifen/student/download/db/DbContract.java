/*
 * Declares, as string constants, the table and column names of the local download store, and the
 * full set of read, write, count and delete operations that a download store presenter must
 * provide. Names used by more than one table sit directly in TableContract, and names that belong
 * to one table sit in its nested interface. Queries written against any implementation can
 * therefore take their column names from one place. The interface holds no state and sets no call
 * order. Its only threading rule is that refreshInBackground must run off the main thread.
 */
package com.evvifen.student.download.db;

import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.download.DownloadCourse;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载部分的数据框架协议
 *
 */

public interface DbContract {

    /**
     * Interface fields are implicitly public static final, so every name here is a compile-time
     * String constant. The six names declared at this level belong to no single nested table.
     */
    interface TableContract {

        String timeOutDateColumn = "time_out_date";

        String origTypeColumn = "origType";

        String insertDateColumn = "insertDate";
        String userIdColumn = "userId";
        String courseIdColumn = "courseId";
        String chapterIdColumn = "chapterId";

        interface CourseT {
            String courseTable = "course_t";
            String idColumn = "id";
            String imgUrlColumn = "imgUrl";
            String courseTitleColumn = "courseTitle";
            String lecNameColumn = "lecName";
            String totalCountColumn = "totalCount";
            String finishCountColumn = "finishCount";
        }

        interface RelationT {
            String relationTable = "relation_t";
            //模块
            String moduleIdColumn = "moduleId";
            String returnedColumn = "returned";
            String moduleIndexColumn = "moduleIndex";
            String chapterIndexColumn = "chapterIndex";
        }

        interface ChapterT {
            String chapterTable = "chapter_t";
            /**
             * 小节的状态:
             *
             * - -1 表示小节【未下载】
             * - 3  表示小节【已下载】
             * - 其余值表示下载处理中
             */
            String stateColumn = "state";
            String aliPlayColumn = "ali_play";
            String downloadUrlColumn = "download_url";
            /**
             * 本地地址
             */
            String fileSavePathColumn = "fileSavePath";
            //文件总长度
            String fileLengthColumn = "fileLength";
            String lessonIdColumn = "lessonId";
            String playTypeColumn = "playType";
            String definitionColumn = "definition";
            String lastTimeColumn = "lastTime";
            String finishRateColumn = "finishRate";
            /**
             * The Java name is indexColumn, but the stored name is indexInCoursedetail. That
             * stored name matches the Chapter setter that DownloadChoiceAdapter calls with each
             * row's list position.
             */
            String indexColumn = "indexInCoursedetail";
            String sizeColumn = "size";
            /**
             * This constant has the same Java name as CourseT.totalCountColumn but maps to a
             * different string, chapterTotalCount. The two constants are not interchangeable.
             */
            String totalCountColumn = "chapterTotalCount";
        }

        /**
         * Unlike the other nested interfaces, this one declares no table name, only the url and
         * done column names.
         */
        interface DownInfoT {
            String urlColumn = "url";
            String doneColumn = "done";
        }

        interface ExamineT{
            String examineTable = "examine_t";
            String examineKey = "examId_userId";
            String examIdColumn = "exam_id";
            String answerTimeColumn = "answer_time";
        }

        interface QuestionT{
            String questionTable = "question_t";
            String questionKey = "questionId_examId_userId";
            String questionIdColumn = "question_id";
            String userAnswerColumn = "user_answer";
        }
    }

    /**
     * Only the methods that declare DbException or Exception pass checked errors to the caller,
     * which must then catch or rethrow them. The other methods declare no checked exception, so
     * implementations cannot throw one from them.
     */
    interface Presenter {

        /**
         * FiledNames is varargs, so callers may pass zero, one or several column names. When none
         * are given, the array is empty rather than null.
         */
        void saveChapter(Chapter chapter, String... FiledNames);

        void saveList(List<?> listData) throws Exception;

        <T> void saveEntity(T data);

        void updateStringField(String filedName, String value) throws DbException;

        void updateIntField(String filedName, int value);

        void updateIntFieldByKey(String s, int state, String chapterId) throws Exception;

        void updateOrigType(String courseId, int type);

        void updateStateByKey(String title, String courseId, int state);

        void updateLongFieldByKey(String s, long total, String chapterId) throws Exception;

        void removeByOrigType(int type);

        void removeByInsertDate(String infoInsertTime);

        /**
         * The result pairs a list of strings with a map from string to integer, both built for the
         * given question ids.
         */
        Pair<ArrayList<String>, HashMap<String, Integer>> queryCountsByIds(List<String> questionIdList) throws DbException;

        ExamineBean queryExamine(int id);

        List<DataBean> queryDataBeans(int examId);

        void updateCountByKey(String chapterId, int count);

        ArrayList<HashMap<String, String>> queryDownloadInfo(String titleId) throws DbException;

        void deleteList(List<?> list, String... columnNames);

        boolean isChapterSaved(Chapter chapter);

        boolean existsRecord(String id, String lessonId, String courseId, String url, String key) throws DbException;

        Chapter queryChapterByKeys(String id, String lessonId, String userId);

        DownloadCourse queryCourse(String courseId, String userId);

        Chapter queryChapter(String chapterId);

        void deleteByIndex(int indexInCoursedetail);

        String queryStringField(String filed, String paramName, String lparams);

        /**
         * Takes an xUtils WhereBuilder, so the caller supplies the whole condition instead of
         * separate key values.
         */
        ArrayList<String> queryByWhere(WhereBuilder whereBuilder);

        ArrayList<String> queryQuestionIds(String questionId, String examId) throws Exception;

        void updateChapterState(String userId, String courseId, String state) throws DbException;

        void updateIndexRange(int index, int end);

        ArrayList<String> queryIdsByCourse(String chapterId);

        List<Chapter> queryChaptersByModule(String courseId, String moduleId);

        void saveTimeOutDate(String userId, String timeOutDate) throws DbException;

        int countUnfinishedByCourse(String courseId);

        int countByCourseUser(String courseId, String userId) throws DbException;

        int countChaptersByCourse(String courseId);

        List<Chapter> queryChaptersByState(String userId, String courseId, int state);

        int countPlayType(String chapterId);

        int countState(String unfinished);

        String queryValueByKeys(String courseId, String userId, String chapterId);

        /**
         * The result type is identical to the parameter of
         * DownloadChoiceContract.DownloadTrainModule.showChapterTree, so the tree can be passed to
         * that view unchanged. It holds a list of string-and-flag pairs plus a map from a string
         * to a list of string pairs.
         */
        Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> loadChapterTree();

        List<Chapter> loadAllChapters();

        List<Chapter> loadPendingChapters();

        List<Chapter> filterChapters(List<Chapter> chapters) throws DbException;

        List<DownloadCourse> queryDownloadCourses();

        List<Chapter> queryChaptersByCourseAndUser(String courseId, String studentId);

        Pair<Integer, Integer> queryDefinitionCounts(String courseID) throws DbException;

        void deleteChaptersByCourse(String course) throws Exception;

        void resetDownloadsByCourse(String course) throws DbException;

        void resetDownloads();

        List<Chapter> queryPlayTypeChapters();

        List<Chapter> queryChaptersWithUrl();

        void removeChaptersByUser(String studentId);

        void removeChapterAt(int position);

        int countRows(String userId, String courseId);

        void updateChapterListState(List<Chapter> pendingRetries, int state);

        @WorkerThread
        void refreshInBackground();

        List<Chapter> loadChaptersByCourse(String courseId, String studentId);

        List<Chapter> queryAllCourseChapters();

        List<Chapter> queryLessonChapters();

        List<String> queryDownloadUrls(String id);

        List<Chapter> queryUnfinishedChapters();

        List<Chapter> queryFinishedChapters() throws DbException;

        List<Chapter> queryChaptersForDownload();

        List<Chapter> queryPlayableChapters();

        List<String> queryPlayUrls(String currentPlayId);

        int countAllRecords();

        Chapter queryLastChapter();

        int countDownloading();

        int countAll();

        int countByCourseAndUser(String userId, String courseId);

        int countRecordsByCourse(String courseId);

    }

}
