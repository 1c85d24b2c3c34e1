/*
 * Links the forum-loading presenter to a view that receives typed results through
 * BaseViewInterface.
 */
package com.evvifen.student.bbs.forum;

import com.evvifen.student.BaseViewInterface;

public interface ForumContract {
    interface Presenter{
        void loadForums(ForumPresenter.ForumLevel level);
    }
    interface View<T> extends BaseViewInterface<T>{}
}
