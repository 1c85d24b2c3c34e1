/*
 * Fetches the course category navigation with a GET request and hands the parsed category list to
 * the NavView given to the constructor. loadNavigation builds the query map, lets HttpUtils add
 * its channel parameters, and on success binds the response to a Navigation with Gson. Parse
 * failures and request errors both end in view.onBusinessFailed.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class NavPresenter implements CategoryContract.NavPresenter {

    private final CategoryContract.NavView<List<Navigation.CategoryListEntity>,
                Navigation.CategoryListEntity.PackInfoEntity,
                List<Navigation.CategoryListEntity.PxbTrainInfoEntity>,
                List<Navigation.CategoryListEntity.RankingInfoListEntity>> view;                //navigation view of category

    public NavPresenter(CategoryContract.NavView<List<Navigation.CategoryListEntity>, Navigation.CategoryListEntity.PackInfoEntity, List<Navigation.CategoryListEntity.PxbTrainInfoEntity>, List<Navigation.CategoryListEntity.RankingInfoListEntity>> view) {
        this.view = view;
    }

    @Override
    public void loadNavigation() {
        // A TreeMap keeps the query keys sorted, here do=course and m=cidList, before the channel
        // parameters are added.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "cidList");
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The JSONObject is turned back into text so that Gson can bind it to
                    // Navigation by field name.
                    Navigation navigation = new Gson().fromJson(jsonObject.toString(), Navigation.class);
                    // A response without a categoryList key yields null here, and showCategories
                    // receives that null.
                    List<Navigation.CategoryListEntity> categoryList = navigation.getCategoryList();
                    view.showCategories(categoryList);
                } catch (Exception e) {
                    // Any exception from parsing or from showCategories lands here and is reported
                    // with a null message and a null code.
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }
}
