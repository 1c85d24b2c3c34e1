/*
 * Declares the contracts that connect the search pieces. Presenter lists the loading actions.
 * View<T> extends the scrolling view interface with result callbacks that mirror
 * SearchBusinessCallback, plus the keyword, type and page a request needs. RelationKey delivers
 * one suggestion or history payload, which SearchActivity takes as a String array.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;

import java.util.ArrayList;

interface SearchContract {
    interface Presenter {

        void loadHotKeywords();

        void fetchSuggestions(String text);

        void loadSearchResults();
    }

    interface View<T> extends BaseScrollViewInterface<T> {

        void onPageCountLoaded(int page, int itemTotal, int pageTotal);

        void cacheSearchResults(ArrayList<Lecturer> lecturers, ArrayList<ICourseItem> trains,
                                ArrayList<ICourseItem> packs, ArrayList<ICourseItem> courses);

        void setAllResultsShown(boolean allDisplayed);

        String getEncodedKeyword();

        /**
         * 请求 type
         *
         * @return type
         */
        String getSearchType();

        /**
         * 当前请求的页
         *
         * @return p
         */
        int getCurrentPage();

        void onLecturersLoaded(ArrayList<Lecturer> lecturers);

        void onTabCountsLoaded(String trainTotal, String packTotal, String lecTotal, String total);

        void onKeywordsLoaded(String[] keywords);
    }

    interface RelationKey<T> {

        void showHistory(T data);
    }
}
