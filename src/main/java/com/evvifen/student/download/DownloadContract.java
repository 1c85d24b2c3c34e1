/*
 * Declares the contract between the downloads screen and the object that drives it. View lists
 * what the screen can show or report, and Presenter lists the actions on downloads, courses and
 * chapters. HasDownloading gives the three summary states that showDownloadingState can display.
 * getSelectedItems uses the same position-keyed TreeMap of id pairs that the download adapters
 * build and return from getPendingTasks.
 */
package com.evvifen.student.download;

import android.util.Pair;

import androidx.annotation.StringRes;

import com.evvifen.student.course.chapter.Chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface DownloadContract {

    /**
     * Methods the screen implements: rendering, toasts and dialogs, plus queries about its current
     * selection and mode.
     */
    interface View {
        boolean hasPermission();

        String getCourseId();

        void showEmpty();

        int getChapterCount();

        void clearSelection();

        void notifyDataChanged();

        boolean hasDownloadingTask();

        boolean isDownloadComplete();

        void updateMenu();

        void showMessage(String msg);

        void showDialog(String pTitle, String pMessage);

        void showToast5(@StringRes int pResId);

        void showErrorToast(@StringRes int pResId);

        void showCourses(List<DownloadCourse> pDownloadCourses);

        void showChapters(List<Chapter> pDownloadCourses);

        void setLoading(boolean isLoading);

        void setRefreshing(boolean pRefreshing);

        void setEditMenuVisible(boolean pVisible);

        void showChapterCount(int pCount);

        void showProgress(int pProgress);

        void hideProgress();

        void setDownloadProgress(float pProgress);

        void showDownloadingState(DownloadContract.HasDownloading pCode);

        /**
         * Keys are row positions in ascending order. Each pair holds an item id and a second
         * string whose form depends on the adapter that built the map.
         */
        TreeMap<Integer, Pair<String, String>> getSelectedItems();

        boolean isEditMode();

        boolean isAllSelected();

        /**
         * Identifies the chapter both by numeric id and by its index within the course detail.
         */
        void updateChapterState(int pId, int pIndexInCoursedetail, int state);

        String getOrigType();

        void showMessageRes(@StringRes int pResId, boolean pForce);

        void showChapter(Chapter chapter);
    }

    /**
     * Actions on downloads, either for every task or for one course or chapter by id.
     */
    interface Presenter {
        void loadDownloads();

        void loadDownloadsByCourse(String pCourseId);

        void pauseAll();

        void resumeAll();


        List<Chapter> getChapters();

        void deleteAll();

        void startAll();

        void cancelAll();

        void retryAll();

        void refresh();

        void selectAll();

        void pauseTask(String pChapterId);

        void pauseChapter(String pCourseId, String pChapterId);

        void pauseChapterOfCourse(String pCourseId, String pChapterId, String origType);

        void startChapters(ArrayList<Chapter> pChapters);

        void deselectAll();

        void deleteTask(String pTaskId);

        void deleteChapter(String pCourseId, String pChapterId);

        void toggleEditMode();

        void removeCourse(String pCourseId);

        void removeCourseChapter(String id, String downloadChapterId);
    }


    /**
     * Summary passed to showDownloadingState. Only HAS_DOWNLOADING carries no inline note.
     */
    enum HasDownloading {
        HAS_DOWNLOADING,
        NO_DOWNLOADING, // 没有正在下载的
        ALL_SUCCESS     // 全部下载成功，没有下载中的
    }

}
