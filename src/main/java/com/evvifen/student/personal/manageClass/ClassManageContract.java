/*
 * Declares the presenter calls that load one page of the class list or the content list. It also
 * declares the view callbacks for content results; class-list results use the callbacks inherited
 * from BaseScrollViewInterface.
 */
package com.evvifen.student.personal.manageClass;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

public interface ClassManageContract {

    interface Presenter{
        void loadClassList(int page);

        void loadContentList(int page);
    }

    interface View<T> extends BaseScrollViewInterface<T>{
        void onContentLoaded(ArrayList<ContentModel> list);
        void onContentFailed(String msg, String code);
    }
}
