/*
 * Pairs the question editor screen with a presenter that publishes a title, id and content.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseViewInterface;

public interface QAEditorContract {

    interface EditorView extends BaseViewInterface {
    }

    interface Presenter {
        void publish(String title, String lessonId, String content);
    }
}
