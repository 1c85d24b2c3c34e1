/*
 * Pairs a view interface, which shows a result code, an error message and two id strings, resets
 * or hides, with a presenter that loads by type or path and submits answers.
 */
package com.evvifen.student.foundation.activities;

public interface CEWebTrainSbContract {

    interface View<T> {

        void showContent(int code, String errorMsg, String groupid, String sbrecord);

        void reset();

        void hideContent();
    }

    interface Presenter {
        void load(String type);

        void load(String path, String groupid, String sbrecord);

        void submit(String contentid, String openid, String answer);
    }
}
