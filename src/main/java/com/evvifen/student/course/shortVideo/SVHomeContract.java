/*
 * Package-private contract for the short-video home screen. One presenter fetches categories and
 * tags, and another fetches list pages by page, type, tag and category. The view shows the title,
 * the tags, or a message with an error code.
 */
package com.evvifen.student.course.shortVideo;

import java.util.ArrayList;

/**
 * 短视频主页
 */
interface SVHomeContract {
  interface CategoryPresenter {

    /**
     * 获取类别
     */
    void requestCategories();

    /**
     * 获取标签
     */
    void loadTags();
  }

  interface ListPresenter {

    void requestList(int page,int type,String tag,String category);

  }

  interface View {

    void showHomeTitle(String title);

    void showHomeTags(ArrayList<SVHomeTagBean> tagBeans);

    void showHomeTag(String msg, String errorCode);
  }
}
