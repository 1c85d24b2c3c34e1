/*
 * Contract between the list settings screen and its presenter: the view sends load and save
 * requests through Presenter and gets results, loading-dialog signals and failures back through
 * View, whose T is the course list type.
 */
package com.evvifen.student.study_list.settings;

import java.util.ArrayList;

public interface ListSettingContract {
    interface Presenter {
        public void  loadCourses(String userId);
        public void  loadCoursePage(String userId,int pageCount);
        public  void saveOrder(String userId,String order,String weeks,String time);

    }

    interface View<T> {

      public void onWeekAndTimeLoaded(ArrayList<Integer> weeks, String averageTime);
      public  void onCoursesLoaded(T courseList,boolean haveNext,String nextPage);
      public  void onBusinessFailed(String msg,String code);
      public  void  onOrderDataRefreshed();//开始请求数据
      public  void  onOrderDataLoaded();//数据加载完成
      public  void onSettingsSaved();//设置保存成功
    }
}
