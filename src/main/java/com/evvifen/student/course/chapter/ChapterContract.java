/*
 * Pairs the chapter screen's view and presenter: the view supplies the course, train, sort order,
 * start tag, origin type, page type and module id the requests need and shows chapters or file
 * data, while the presenter loads chapters, files and further pages.
 */
package com.evvifen.student.course.chapter;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ChapterContract {
    interface View<T> extends BaseScrollViewInterface<T> {
        String getCourseId();

        String getSortOrder();
        String getTrainId();
        String getStartTag();
        String getOrigType();

        int getPageType();

        String getModuleId();

        void showChapters(ArrayList<Chapter> chapters);

        void showFile(FileBean fileBean);

        void showFileNoTitle(FileNoTitleBean fileNoTitleBean);
    }

    interface Presenter {
        void loadData();

        Chapter getCurrentChapter();

        void loadChapters();

        void loadFile(String fileId, String fileVersion);

        void handleResponse(JSONObject jsonObject);

        void loadMore();
        void clearCache();
    }
}
