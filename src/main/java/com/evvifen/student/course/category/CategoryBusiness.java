/*
 * Fetches the category list with a signed GET and hands the parsed ArrayList<Category> to a model
 * callback. loadCategories builds the query params, lets HttpUtils add channel params, and
 * registers a BaseResponseHandler. On success that handler parses categoryList with Gson; on error
 * it forwards the message and code to onBusinessFailed unchanged.
 */
package com.evvifen.student.course.category;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;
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

public class CategoryBusiness {

    public void loadCategories(boolean isMobileCate, boolean typeFlag, boolean cloudFlag, @NonNull final RequestCallBack.ModelBaseCallBack<ArrayList<Category>> callBack) {
        // A TreeMap iterates its keys in sorted order, so the params reach the signed request in
        // the same order every time.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "cates");
        // typeFlag sends "2"; otherwise isMobileCate sends "1"; otherwise "0".
        if (typeFlag) {
            params.put("free", "2");
        } else if(isMobileCate){
            params.put("free", "1");
        } else {
            params.put("free", "0");
        }
        // Runs after the chain above, and put replaces the earlier value, so cloudFlag always
        // wins: typeFlag=true with cloudFlag=true sends "3".
        if(cloudFlag) {
            params.put("free","3");
        }
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int itemTotal = 0;
                    if (jsonObject.has("itemTotal")) {
                        // A non-numeric itemTotal leaves 0, and this inner catch keeps a bad count
                        // from stopping the list parse.
                        try {
                            itemTotal = Integer.parseInt(jsonObject.getString("itemTotal"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If categoryList is missing or is not valid text, an empty list is passed on;
                    // if it fails to parse or parses to null, neither callBack method runs.
                    String categoryList = null;
                    if (jsonObject.has("categoryList")) {
                        categoryList = jsonObject.getString("categoryList");
                    }
                    if (CheckUtils.isValidText(categoryList)) {
                        handleDatas(categoryList);
                    } else {
                        callBack.onBusinessSuccess(new ArrayList<Category>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg, String code) {
                callBack.onBusinessFailed(errMsg, code);
            }

            private void handleDatas(String categoryList) {
                // The anonymous TypeToken subclass preserves the generic element type, so Gson
                // builds Category objects rather than maps.
                ArrayList<Category> categories = new Gson().fromJson(categoryList, new TypeToken<ArrayList<Category>>() {
                }.getType());
                callbackWithBreak(categories);
            }

            private void callbackWithBreak(ArrayList<Category> categories) {
                // A null parse result reports nothing to the caller.
                if (categories != null) {
                    callBack.onBusinessSuccess(categories);
                }
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,responseHandler);
    }
}
