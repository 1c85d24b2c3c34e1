/*
 * Pairs the cart screen's presenter calls, loading the cart, checking it and deleting courses,
 * with the view callbacks that report their results, messages, reduction and promotion details and
 * failures.
 */
package com.evvifen.student.cart;

import com.evvifen.student.BaseViewInterface;

public interface NewCartContract {
    interface Presenter {
        void loadCart(String userId);

        void deleteCourses(String[] courseIds);

        void checkCart(String userId);
    }

    interface View<T> extends BaseViewInterface<T> {
        void showMessage(String msg);

        void showErrorDialog(String couponText, String couponLink);
        void onCartUpdated();

        void onDeleteFailed();

        void showCheckResult(CheckCart cart);

        void showReductionInfo(ReductionInfo reductionInfo);

        void showPromotionInfo(String ruleText, String leftResult, String nextLimit, int thirdValue);

        void onCheckFailed();
    }

}
