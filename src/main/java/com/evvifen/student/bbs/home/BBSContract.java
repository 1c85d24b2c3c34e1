/*
 * Declares the two sides of the thread list: the view receives results and errors, and the
 * presenter fetches one page of a board.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.bbs.BBSListEntity;

import java.util.ArrayList;

/**
 * The contract between BBSListFragment and BBSListPresenter. Page 1 results go to appendThreads
 * (replacing the list), later pages to showThreads (appended).
 */
public interface BBSContract {

    interface BBSList {
        /**
         * First page loaded: replaces the list and sets the total page count.
         */
        void appendThreads(ArrayList<BBSListEntity> data, int totalPage);

        /**
         * A later page loaded: appended to the list.
         */
        void showThreads(ArrayList<BBSListEntity> data);

        /**
         * The first page failed.
         */
        void showError(String msg, String errorCode);

        /**
         * A later page failed.
         */
        void showWarning(String msg, String errorCode);
    }

    interface ListPresenter {
        /**
         * The page number decides the view method: page 1 answers through appendThreads or
         * showError, any later page through showThreads or showWarning.
         */
        void loadList(String forumId, int page);
    }
}
