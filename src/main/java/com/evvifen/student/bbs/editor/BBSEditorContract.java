/*
 * Pairs a presenter that publishes a post with the editor view it reports results to.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.BaseViewInterface;

import java.util.Map;

public interface BBSEditorContract {
    interface Presenter {
        void publish(String title, String forumId, String content, Map<String, Attach> attachs);
    }

    interface EditorView extends BaseViewInterface {
    }

}
