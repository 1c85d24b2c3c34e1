/*
 * Builds the GET query for one page of packages, parses "packList" into items and hands them to
 * the view. Items accumulate across pages in one list, and page 1 clears it first. The list is
 * passed whole on each success, and pageTotal is reported through scrollTo before the items
 * arrive.
 */
package com.evvifen.student.course_package;

import android.text.TextUtils;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class PackageListPresenter implements PackageContract.ListPresenter {

  private final PackageContract.PackageListView view;
  /**
   * Shared across requests and passed to the view by reference on each success.
   */
  private final ArrayList<ICourseItem> items = new ArrayList<>();

  PackageListPresenter(PackageContract.PackageListView view) {
    this.view = view;
  }

  @Override
  public void loadPackages(int page, int filterType, String key, String lecturerId) {
    TreeMap<String, String> params = new TreeMap<>();
    // The query depends on filterType. TYPE_PACKAGE is paged and sorted ascending with key sent as
    // cid. TYPE_COURSE ignores page and sends key as courseId with the lecturer id. Any other type
    // sends only the channel parameters.
    if (filterType == PackageListFragment.TYPE_PACKAGE) {
      params.put("do", "package");
      params.put("m", "packagelist");
      params.put("page", String.valueOf(page));
      params.put("cid", key);
      params.put("ord", "1");
      params.put("o", "ASC");
      params.put("userId", Constant.getUserId());
    } else if (filterType == PackageListFragment.TYPE_COURSE) {
      params.put("do", "course");
      params.put("m", "pack");
      params.put("courseId", key);
      params.put("lecId", lecturerId);
      params.put("userId", Constant.getUserId());
    }
    ResponseParser.ICallback callback = new ResponseParser.ICallback() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        try {
          ArrayList<ICourseItem> courses = new ArrayList<>();
          // pageTotal arrives as a string and is parsed. A non-numeric value jumps to the catch
          // below.
          if (jsonObject.has("pageTotal")) {
            view.scrollTo(Integer.parseInt(jsonObject.getString("pageTotal")));
          }
          String packageListJson = jsonObject.has("packList") ? jsonObject.getString("packList") : null;
          // A missing or empty "packList" adds nothing, but page 1 still clears the list, so the
          // view gets an empty list and shows its empty state.
          if (!TextUtils.isEmpty(packageListJson)) {
            courses.addAll(new Gson().fromJson(packageListJson, new TypeToken<ArrayList<Package>>() {}.getType()));
          }

          if (page == 1) items.clear();
          items.addAll(courses);
          view.onBusinessSuccess(items);
        } catch (Exception e) {
          e.printStackTrace();
          // If pageTotal reads as 0, the parse failure is dropped silently. Otherwise it is
          // reported with a null message and code, which the fragment replaces with its generic
          // text.
          try {
            if (jsonObject.getInt("pageTotal") == 0) return;
          } catch (Exception ee) {
            ee.printStackTrace();
          }
          onError(null, null);
        }
      }

      @Override
      public void onError(String msg, String errCode) {
        view.onBusinessFailed(msg, errCode);
      }

    };
    BaseResponseHandler responseHandler = new BaseResponseHandler(callback);

    TreeMap<String, String> finalParams = HttpUtils.addChannelParams(params);
    HttpUtils.enqueueGet(Constant.Address.baseUrl, finalParams, responseHandler);

  }
}
