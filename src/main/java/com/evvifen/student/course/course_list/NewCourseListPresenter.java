/*
 * Fetches one page of courses for a course type and keeps the accumulated list that the view
 * shows. loadCourseList sends a GET whose parameters are kept ordered by key. On success it
 * reports pageTotal first, then handleResponse parses "course_list" with Gson and appends to or
 * replaces courseList, depending on view.isLoadingMore() when the reply arrives. Request errors,
 * and exceptions thrown by setPageTotal or that escape handleResponse, go to onBusinessFailed.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCourseListPresenter implements NewCourseListContract.Presenter {

  /**
   * Shared across pages and handed to the view on every success; it is appended in place when
   * loading more and replaced by a new list for a first page.
   */
  private ArrayList<CourseBean> courseList = new ArrayList<>();
  private final NewCourseListContract.View view;

  public NewCourseListPresenter(NewCourseListContract.View view) {
    this.view = view;
  }

  @Override
  public void loadCourseList(int pageNum, String courseType) {
    // TreeMap keeps the parameters ordered by key.
    TreeMap<String, String> map = new TreeMap<>();
    map.put("do", "index-v2");
    map.put("m", "index-course-list");
    map.put("page", "" + pageNum);
    // Only course type "2" asks for 48 items per page; other types send no size.
    if ("2".equals(courseType)) {
      map.put("size", "48");
    }
    map.put("course_type", courseType);
    map.put("userId", Constant.getUserId());
    HttpUtils.addChannelParams(map);
    HttpUtils.enqueueGet(Constant.Address.baseUrl, map, new BaseResponseHandler(new ResponseParser.ICallback() {
      @Override
      public void onSuccess(JSONObject result) {
        try {
          // A reply without "pageTotal" sets -1, and the total is always set before the list is
          // delivered.
          view.setPageTotal(result.has("pageTotal") ? StringUtils.toInt(result.getString("pageTotal")) : -1);
          handleResponse(result);
        } catch (Exception e) {
          e.printStackTrace();
          view.onBusinessFailed(null, null);
        }
      }


      @Override
      public void onError(String msg, String code) {
        view.onBusinessFailed(msg, code);
      }
    }));
  }

  private void handleResponse(JSONObject json) {
    if (json.has("course_list")) {
      try {
        JSONArray courseListJa = json.optJSONArray("course_list");
        Gson gson = new GsonBuilder().serializeNulls().create();
        ArrayList<CourseBean> list = parseCourseList(gson, courseListJa);
        if (null != list) {
          // Checked when the reply arrives, not when the request was sent.
          if (view.isLoadingMore()) {
            courseList.addAll(list);
          } else {
            // After a refresh the view receives a different list object from the one it got for
            // earlier pages.
            courseList = list;
          }
        } else {
          // An empty or null array keeps the list when loading more and clears it otherwise. This
          // mutates the same object the view received before.
          if (!view.isLoadingMore()) {
            courseList.clear();
          }
        }
        view.onBusinessSuccess(courseList);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // A reply with no "course_list" key counts as an empty page: the list is cleared on refresh,
      // left as is when loading more, and still reported as a success.
      if (!view.isLoadingMore()) {
        courseList.clear();
      }
      view.onBusinessSuccess(courseList);
    }
  }

  private ArrayList<CourseBean> parseCourseList(Gson gson, JSONArray courseListJa) throws JSONException {
    // Returns null for a missing or empty array, and the caller treats that as an empty page.
    if (courseListJa == null || courseListJa.length() <= 0) {
      return null;
    }
    Type firstType = new TypeToken<ArrayList<CourseBean>>() {
    }.getType();
    // The TypeToken keeps the element type, so Gson builds CourseBean objects rather than generic
    // maps.
    return (ArrayList<CourseBean>) gson.fromJson(courseListJa.toString(), firstType);
  }
}
