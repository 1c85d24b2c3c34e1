/*
 * Loads the course category list for package screens through CategoryBusiness.loadCategories. It
 * passes the result or error to the view unchanged.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.category.CategoryBusiness;
import com.evvifen.student.foundation.RequestCallBack;

import java.util.ArrayList;

class PackageCategoryPresenter implements PackageContract.CategoryPresenter{


    /**
     * Created in the constructor, so each presenter owns its own instance.
     */
    private final CategoryBusiness business;
    private final BaseViewInterface<ArrayList<Category>> view;

    PackageCategoryPresenter(BaseViewInterface<ArrayList<Category>> targetView) {
        this.view = targetView;
        this.business = new CategoryBusiness();
    }

    @Override
    public void loadCategories() {
        // The three flags are passed as given; success and failure go straight to the view methods
        // of the same name.
        business.loadCategories(false, false, true, new RequestCallBack.ModelBaseCallBack<ArrayList<Category>>() {
            @Override
            public void onBusinessFailed(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg,errCode);
            }

            @Override
            public void onBusinessSuccess(ArrayList<Category> result) {
                view.onBusinessSuccess(result);
            }
        });
    }
}
