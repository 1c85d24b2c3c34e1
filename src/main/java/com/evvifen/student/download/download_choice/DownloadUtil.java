/*
 * Reconciles chapters returned by queryPlayTypeChapters with local storage. For each one it either
 * updates its stored state or clears its cached files, chapter rows and per-chapter preferences,
 * and it asks the database to refresh after every chapter. All the work blocks, and processChapter
 * is marked for worker threads, so processChapters must be called off the main thread.
 */
package com.evvifen.student.download.download_choice;

import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.utils.file.FileUtils;

import java.util.List;

public class DownloadUtil
{
    private DbContract.Presenter dbPresenter = new DbPresenter();

    /**
     * One exception ends the whole loop, so chapters after a failing one are left untouched until
     * the next call.
     */
    public void processChapters()
    {
        try
        {
            List<Chapter> chapters = dbPresenter.queryPlayTypeChapters();
            for(Chapter chapter: chapters)
            {
                // The arguments are the chapter id, its course id and its orig type, bound in that
                // order to id, currentId and courseId.
                processChapter(chapter.getId(), chapter.getCourseId(), chapter.getOrigType());
                dbPresenter.refreshInBackground();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @WorkerThread
    private void processChapter(String id, String currentId,String courseId) throws Exception
    {
        // A non-null second argument takes the update path. The counts are read before
        // updateChapterState runs, so the check sees the values from before the update.
        if(currentId != null)
        {
            Pair<Integer, Integer> counts = dbPresenter.queryDefinitionCounts(id);
            dbPresenter.updateChapterState(id, currentId, courseId);
            // On this path cleanup depends only on the first count; the else path cleans up when
            // either count is 1.
            if(counts.first == 1)
            {
                FileUtils.deleteCachedFiles(id);
                deleteChapters(id);
                // Preference cleanup has its own catch, so a failure there does not stop the state
                // update that follows.
                try
                {
                    CtoApplication.getInstance().getChapterConfigPrefs().remove(id);
                    CtoApplication.getInstance().getChapterEncryptPrefs().put(id, null);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
            // Sets state 1 on the record keyed by currentId and courseId.
            updateState(currentId, courseId, 1);
        }
        else
        {
            Pair<Integer, Integer> counts = dbPresenter.queryDefinitionCounts(id);
            if(counts.first == 1 || counts.second == 1)
            {
                FileUtils.deleteCachedFiles(id);
                deleteChapters(id);
                try
                {
                    CtoApplication.getInstance().getChapterConfigPrefs().remove(id);
                    CtoApplication.getInstance().getChapterEncryptPrefs().put(id, null);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }


            // Without the second argument, downloads are reset and a time-out date is saved
            // whether or not cleanup ran.
            dbPresenter.resetDownloadsByCourse(id);

            dbPresenter.saveTimeOutDate(id, courseId);
        }

    }

    private void updateState(String id,String courseId, int state)
    {
        dbPresenter.updateStateByKey(id, courseId, state);
    }

    /**
     * Deletes rows using the given value as the course key; the caller passes the chapter id here.
     */
    private void deleteChapters(String courseId) throws Exception
    {
        dbPresenter.deleteChaptersByCourse(courseId);
    }

}
