/*
 * Groups the interfaces that connect the forum user-centre screens to their presenters. The
 * activity implements View and calls Presenter, and the post-list pair follows the same split,
 * with loading driven by page number.
 */
package com.evvifen.student.bbs.ucenter;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;

public interface BBSUcenterContract {

    interface View<BBSUserInfo> extends BaseViewInterface<BBSUserInfo> {

        /**
         * 显示更新动标志
         */
        void showPops(boolean isShowPostPop, boolean isShowReviewPop);

        /**
         * 显示签到Dialog
         * @param isSign 是否允许签到
         */
        void showSignDialog(boolean isSign, String temCoinNum, String lastedTimes);
    }

    interface PostListView<T> extends BaseScrollViewInterface<T> {
        int getPageNum();
    }

    interface Presenter {
        void loadUserInfo();

        /**
         * 签到
         */
        void sign();
    }

    interface PostListPresenter {

        /**
         * 加载指定页的发帖
         */
        void loadPostList(int pageNum);
    }

}
