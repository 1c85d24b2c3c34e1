/*
 * Declares the roles for the download selection screen. One is a chapter view that can also show a
 * course description. Another is a presenter that loads data, counts and downloads the selection,
 * and is destroyed at the end. The training views are layered so that the module view also shows
 * lessons and supplies course and module ids.
 */
package com.evvifen.student.download.download_choice;

import android.util.Pair;

import com.evvifen.student.course.chapter.ChapterContract;
import com.evvifen.student.course.detail.CourseDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

interface DownloadChoiceContract {

    interface View<T> extends ChapterContract.View<T> {

        void showCourseDesc(CourseDesc desc);
    }

    interface Presenter {

        void loadCourseDesc();

        int getSelectedCount();

        void downloadSelected();

        void refreshData();

        void loadModules();

        void destroy();
    }

    interface TrainView<T> {

        String getCourseId();

        String getModuleId();

        void showLessonDetail(String msg, String code);

    }

    interface DownloadTrainModule extends DownloadTrainLesson {

        void showModules(ArrayList<TrainModule> modules);

        void showChapterTree(Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> pair);

        void onModuleLoaded(String courseName, String courseImgUrl);
    }

    /**
     * Extends the raw TrainView type, so TrainView's type parameter is dropped for this interface
     * and for DownloadTrainModule.
     */
    interface DownloadTrainLesson extends TrainView{

        void showLessons(ArrayList<TrainLesson> lessons);
    }

}
