/*
 * Requests the category list for a promotion and passes the parsed list to the view.
 * loadCategories sends an asynchronous GET, and its handler calls showCategories on a parsed
 * result or showSelection on an error.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集采订单
 */

public class CollectOrdersPresenter implements CollectOrdersContract.CategoryPresenter {
    /**
     * Receives every result; the presenter keeps no other state.
     */
    final private CollectOrdersContract.View view;

    public CollectOrdersPresenter(CollectOrdersContract.View view) {
        this.view = view;
    }

    /**
     * 加载分类列表
     */
    @Override
    public void loadCategories(String promotionId) {
        // The TreeMap keeps the query parameters in key order, and the channel parameters are
        // added to the same map before sending.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "course-category");
        params.put("promotionId", promotionId);

        HttpUtils.addChannelParams((params));
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response without manualData makes no call to the view.
                if (jsonObject.has("manualData")) {
                    try {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JSONArray array = jsonObject.optJSONArray("manualData");
                        ArrayList<RevisionNavigationCategoryBean> categoryList = null;
                        // A missing or empty array sends null to showCategories, which then only
                        // clears the loading state; parse exceptions are printed and the view gets
                        // no call.
                        if (array != null && array.length() > 0) {
                            categoryList = gson.fromJson(array.toString(), new TypeToken<List<RevisionNavigationCategoryBean>>() {
                            }.getType());
                        }
                        view.showCategories(categoryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message, String statusCode) {
                view.showSelection(message,statusCode);
            }
        }));
    }
}
