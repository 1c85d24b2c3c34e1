/*
 * Pairs the home screen's view callbacks, which report failures and show loaded categories, with a
 * presenter that loads messages and categories.
 */
package com.evvifen.student.foundation;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.home.CategoryBean;

import java.util.ArrayList;

public interface HomeMsgContract {

    interface View<T> extends BaseViewInterface<T> {

        void showFailure(String msg, String code);

        void showCategories(ArrayList<CategoryBean> categories);
    }

    interface Presenter {

        void loadMessages();

        void loadCategories();
    }

}
