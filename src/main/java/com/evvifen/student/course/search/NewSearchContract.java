/*
 * Declares the three view callbacks a search presenter reports to, plus the four requests that
 * feed them. The views cover paged results with a recommendation fallback, per-category result
 * counts, and suggestions with hot words.
 */
package com.evvifen.student.course.search;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

public interface NewSearchContract {




    interface FCView<T> extends BaseScrollViewInterface<T> {

        void showPageInfo(int page, int itemTotal, int pageTotal);

        void showRecommendList(ArrayList<Object> recommendList);
    }


    interface FView{
        /**
         * Receives one overall total followed by four per-category totals.
         */
        void showSearchCount(int total, int videoCount, int phCourseCount, int packCount, int lectCount);
    }

    interface AView {

        void showSuggestions(String[] suggestions);
        void showHotSearch(String[] hotWords);

    }


    interface Presenter {

        void loadSuggestions(String userInput);

        void loadSearchResults(String kw, int type, int curPage,String lecId);

        void loadSearchCount(String kw);

        void loadHotSearch();
    }
}
