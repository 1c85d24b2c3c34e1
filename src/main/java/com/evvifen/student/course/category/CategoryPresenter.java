/*
 * Thin presenter: each loadCategoryList call builds a callback that passes the CategoryBusiness
 * result or error straight back to the view. The third argument to loadCategories is always false.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.foundation.RequestCallBack;

import java.util.ArrayList;

class CategoryPresenter implements CategoryContract.Presenter{
    private final CategoryContract.View view;                   //view of category
    private final CategoryBusiness business;                    //business of category

    CategoryPresenter(CategoryContract.View view) {
        // One CategoryBusiness is created per presenter and reused for every load.
        business = new CategoryBusiness();
        this.view = view;
    }

    @Override
    public void loadCategoryList(boolean isVip, boolean isFree) {
        business.loadCategories(isVip, isFree, false, new RequestCallBack.ModelBaseCallBack<ArrayList<Category>>() {
            @Override
            public void onBusinessFailed(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }

            @Override
            public void onBusinessSuccess(ArrayList<Category> returnValue) {
                view.onBusinessSuccess(returnValue);
            }
        });
    }
}
