/*
 * Contract between a presenter and a view for the short-video list. The presenter loads pages by
 * tag URL, by filter fields or by keyword. The view shows lists, empty, error, retry and footer
 * states, and BaseViewInterface fixes its data type to ArrayList<SVListBean>.
 */
package com.evvifen.student.course.shortVideo;

import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

/**
 * 短视频主页
 */
public interface SVHomeListContract {
  interface Presenter {

    void loadPage(int type,String tagUrl);

    void loadData();

    void loadFilteredPage(int page, String strStatus, String type, String time, String alert, String createTime,String strAuthorId,
                          String targetId);

    /**
     * Takes the same filter arguments as loadFilteredPage, plus the isClear flag.
     */
    void loadFilteredPageRefresh(int page, String strStatus, String type, String time, String alert, String createTime,String strAuthorId,
                                 String targetId,boolean isClear);

    void loadByKeyword(String keyword,String sort,String strAuthorId);

    void loadMore(int page, String tagUrl);
  }

  interface View extends BaseViewInterface<ArrayList<SVListBean>> {
    void showPageLoading(int type);

    void showList(ArrayList<SVListBean> svHomeListBeans,int pageCount);

    void showEmptyState(int pageCount);

    void showError(int page);

    /**
     * The only method here that returns a value, so a presenter can ask the view whether a load is
     * in progress.
     */
    boolean isLoading();

    void showRetry(int status);

    void showFooter(int status);
  }
}
