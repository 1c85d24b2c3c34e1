/*
 * Pairs a presenter that loads paged credit detail rows and base summary data with a view that
 * receives the rows, the summary, or a page error tagged with its load-more type. The view also
 * supplies that load-more type and the page size.
 */
package com.evvifen.student.personal.credit;

import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

public interface CreditDetailContract {

    interface CreditDetailPresenter {
        /**
         * Both the type and the page number are passed as strings.
         */
        void loadDetailPage(String type, String page);

        /**
         * 加载基础数据
         */
        void loadDetail();
    }


    interface CreditDetailViewInterface<T> extends BaseViewInterface<T> {
        void onDetailListLoaded(ArrayList<CreditDetailListBean> list);

        /**
         * 加载成功
         * @param detailStaticBean
         */
        void onStaticDetailLoaded(CreditDeitailStaticBean detailStaticBean);

        /**
         * 加载失败
         * @param loadMoreType
         */
        void onPageError(int loadMoreType);

        int getLoadMoreType();

        int getPageSize();


    }
}
