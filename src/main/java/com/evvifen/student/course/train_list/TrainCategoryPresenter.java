/*
 * Fetches the training categories on each load call and hands them to the view. The response
 * carries the list as a JSON string in manualData, which Gson parses into TrainCategory objects.
 * The view is called only when that string passes CheckUtils.isValidText. Parse failures are only
 * printed.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.BaseViewInterface;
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

public class TrainCategoryPresenter implements TrainNewContract.CategoryPresenter {
    private BaseViewInterface<ArrayList<TrainCategory>> view;

    public TrainCategoryPresenter(BaseViewInterface<ArrayList<TrainCategory>> view) {
        this.view = view;
    }

    @Override
    public void load() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course-v2");
        params.put("m", "train-category");
        // The request sends the map returned by addChannelParams, not params.
        TreeMap<String, String> map = HttpUtils.addChannelParams(params);

        BaseResponseHandler baseResponseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String manualData = null;
                    // manualData stays null when the field is absent, so isValidText decides
                    // whether anything is delivered.
                    if (result.has("manualData")){
                        manualData = result.getString("manualData");
                    }
                    if (CheckUtils.isValidText(manualData)){
                        Gson g = new Gson() ;
                        // manualData is a JSON array held inside a string, so it is parsed a
                        // second time here.
                        ArrayList<TrainCategory> categoryArrayList = g.fromJson(manualData,new TypeToken<ArrayList<TrainCategory>>(){}.getType());
                        view.onBusinessSuccess(categoryArrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg, String errorCode) {

            }
        });
        HttpUtils.executeGet(Constant.Address.baseUrl, map, baseResponseHandler);
    }
}
