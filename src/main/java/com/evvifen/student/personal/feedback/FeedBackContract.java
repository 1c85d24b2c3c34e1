/*
 * Declares the contracts between the feedback screens and their presenters: the commit view
 * exposes its inputs and button state, and the list view exposes its paging position.
 */
package com.evvifen.student.personal.feedback;

import com.evvifen.student.BaseViewInterface;

public interface FeedBackContract {

    interface ViewCommit extends BaseViewInterface {
        String getContent();

        void clearInputs();

        String getContact();

        void setCommitEnabled(boolean enabled);
    }

    interface FeedListViewInterface<T> extends BaseViewInterface<T> {
        int getPageIndex();

        int getPageCount();
    }

    interface FeedCommitPresenter {
        void submit();
    }

    interface FeedListPresenter {
        void loadFeedList();
    }
}
