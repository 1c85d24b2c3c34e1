package com.evvifen.student.course.featured_articles;

import java.util.ArrayList;

/**
 * Pairs the older featured articles list with its presenter.
 */
interface FeaturedArticlesContract {
    interface FeaturedArticlesView {
        /** total: the page count the reply names; articles: the page's rows. */
        void onArticlesLoaded(int total, ArrayList<FeaturedArticlesBean> articles);

        /** error: the server's message, or null. */
        void onLoadFailed(String error);

        boolean hasMorePages();
    }

    interface FeaturedArticlesPresenter {
        void loadArticles(int page);
    }
}
