/*
 * Presenter for the home screen. loadCategories sends a GET request with fixed action parameters
 * and parses the "manualData" array into categories for the view. loadMessages asks
 * PushMsgBusiness for the user's message count and hands its result straight to the view. Both
 * report back only through the view given to the constructor, from inside the network callbacks.
 */
package com.evvifen.student.foundation;

import com.evvifen.student.home.CategoryBean;
import com.evvifen.student.msg_push.PushMsgBusiness;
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

public class HomePresenter implements HomeMsgContract.Presenter {

    private HomeMsgContract.View<String> view;

    private PushMsgBusiness pushBusiness;


    HomePresenter(HomeMsgContract.View<String> view) {
        this.view = view;
        // Each presenter creates its own PushMsgBusiness, which only loadMessages uses.
        pushBusiness = new PushMsgBusiness();
    }

    @Override public void loadCategories() {
        // A TreeMap keeps the parameter keys sorted, including any entries that addChannelParams
        // puts in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index-v2");
        params.put("m", "get-parent-category");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params,
                             new BaseResponseHandler(new ResponseParser.ICallback() {
                                 @Override public void onSuccess(JSONObject json) {
                                     // A response without this key leaves the view untouched, so
                                     // no callback fires.
                                     if (!json.has("manualData"))
                                         return;
                                     try {
                                         Gson gson = new GsonBuilder()
                                                 .serializeNulls()
                                                 .create();
                                         // Stays null when the array is absent or empty, and
                                         // showCategories then receives null rather than an empty
                                         // list.
                                         ArrayList<CategoryBean> categories = null;
                                         JSONArray jsonArray = json.optJSONArray("manualData");
                                         if (jsonArray != null && jsonArray.length() > 0) {
                                             categories = gson.fromJson(jsonArray.toString(), new TypeToken<List<CategoryBean>>(){}.getType());
                                         }
                                         view.showCategories(categories);
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                 }

                                 @Override public void onError(String msg, String code) {
                                     // The message and code go to the view unchanged.
                                     view.showFailure(msg, code);
                                 }
                             }));
    }

    @Override public void loadMessages() {
        // Failure and success are forwarded unchanged to the view's business callbacks, with the
        // result passed as a string.
        pushBusiness.fetchMessageCount(Constant.getUserId(),
                                       new RequestCallBack.ModelBaseCallBack<String>() {
                                           @Override
                                           public void onBusinessFailed(String msg, String code) {
                                               view.onBusinessFailed(msg, code);
                                           }

                                           @Override public void onBusinessSuccess(String data) {
                                               view.onBusinessSuccess(data);
                                           }
                                       });
    }
}
