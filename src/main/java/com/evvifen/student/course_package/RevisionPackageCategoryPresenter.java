/*
 * Requests the package category list, parses the "manualData" string as a list of TrainCategory
 * and passes it to the view. Request errors are forwarded to onBusinessFailed, but a missing or
 * invalid "manualData", or a parse exception, produces no view callback at all.
 */
package com.evvifen.student.course_package;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.train_list.TrainCategory;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class RevisionPackageCategoryPresenter implements RevisionPackageContract.CategoryPresenter {

  private final BaseViewInterface<ArrayList<TrainCategory>> view;

  RevisionPackageCategoryPresenter(BaseViewInterface<ArrayList<TrainCategory>> view) {
    this.view = view;
  }

  @Override
  public void loadCategories() {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("do", "course-v2");
    params.put("m", "package-category");
    params.put("userId", Constant.getUserId());

    HttpUtils.addChannelParams(params);
    ResponseParser.ICallback callback = new ResponseParser.ICallback() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        try {
          String jsonArr = jsonObject.has("manualData") ? jsonObject.getString("manualData") : null;
          // Only text that CheckUtils accepts reaches Gson; for any other value the view gets
          // nothing.
          if (CheckUtils.isValidText(jsonArr)) {
            ArrayList<TrainCategory> categories = new Gson().fromJson(jsonArr, new TypeToken<ArrayList<TrainCategory>>() {}.getType());
            view.onBusinessSuccess(categories);
            System.out.println("devtag---------");
          }
        } catch (Exception e) {
          // Parse errors are only printed; the view is not told, so its loading state is left as
          // it is.
          e.printStackTrace();
        }

      }

      @Override
      public void onError(String msg, String errCode) {
        view.onBusinessFailed(msg, errCode);
      }
    };
    BaseResponseHandler handler = new BaseResponseHandler(callback);
    HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
  }

}
