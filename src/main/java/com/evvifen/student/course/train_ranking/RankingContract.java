/*
 * Defines the view and presenter sides of the ranking screen: the view supplies course id, ranking
 * type and current page, and receives ranking lists and the user's own ranking.
 */
package com.evvifen.student.course.train_ranking;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

public interface RankingContract {
    interface RankingView extends BaseScrollViewInterface<ArrayList<Ranking>> {

        /**
         * 显示我的排名
         */
        void showRanking(Ranking ranking);

        String getCourseId();

        int getType();

        int getCurrentPage();
    }

    interface Presenter {
        void getRanking();
    }
}
