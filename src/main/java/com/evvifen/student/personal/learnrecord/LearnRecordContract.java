/*
 * Pairs the learn-record screen, which receives pages of records and delete outcomes, with a
 * presenter that loads a page by number and deletes by an id string.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.BaseScrollViewInterface;

interface LearnRecordContract {

    interface View<T> extends BaseScrollViewInterface<T> {

        void onDeleteSuccess();

        void onDeleteFailure();

    }

    interface Presenter {

        void loadPage(int page);

        void deleteRecords(String deleteIds);
    }
}
