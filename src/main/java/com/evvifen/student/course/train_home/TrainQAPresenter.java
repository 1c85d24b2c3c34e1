/*
 * Sends the same Q&A list request as the list presenter but keeps no state between calls. Each
 * response updates the page total through scrollTo and passes only that page's parsed rows to
 * onBusinessSuccess, so any merging of pages is left to the view. Missing or invalid data is
 * reported as null; parse errors and request errors go to onBusinessFailed.
 */
package com.evvifen.student.course.train_home;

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

public class TrainQAPresenter implements TrainQAContract.ListPresenter {

    private TrainQAContract.View<ArrayList<TrainQAData.DataEntity>> view;

    public TrainQAPresenter(TrainQAContract.View view) {
        this.view = view;
    }

    @Override
    public void loadQaList(int page, String trainId, boolean isme, String order) {
        // The parameters match the list presenter's: action, user id, camp id, page as text, isme
        // as "true" or "false", and order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("page", page + "");
        params.put("isme", String.valueOf(isme));
        params.put("order", order);
        // Reassigned because addChannelParams returns the map that gets sent.
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    if (jsonObject.has("count_page")) {
                        // A non-numeric count_page throws here and ends in onBusinessFailed(null,
                        // null).
                        view.scrollTo(Integer.parseInt(jsonObject.getString("count_page")));
                    }

                    String data;
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data");
                    } else {
                        data = null;
                    }

                    if (CheckUtils.isValidText(data)) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<TrainQAData.DataEntity>>() {
                        }.getType();
                        // Unlike the list presenter, these rows are not combined with earlier
                        // pages.
                        ArrayList<TrainQAData.DataEntity> dataList = gson.fromJson(data, type);
                        view.onBusinessSuccess(dataList);
                    } else {
                        view.onBusinessSuccess(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A null message and code let the view fall back to its default error text.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String errorCode) {
                view.onBusinessFailed(message, errorCode);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, callback);
    }
}
