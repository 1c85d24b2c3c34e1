/*
 * Requests one page of training-camp questions and keeps a running list across pages for the list
 * fragment. loadQaList builds key-ordered GET parameters, adds the channel parameters and enqueues
 * the request. The callback reports count_page through scrollTo, parses the data array with Gson,
 * and then appends to or replaces dataList depending on the view's canScrollMore. Missing or
 * invalid data reaches the view as null, while parse errors and request errors reach
 * onBusinessFailed.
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

public class TrainQAListPresenter implements TrainQAContract.ListPresenter {

    private TrainQAContract.View<ArrayList<TrainQAData.DataEntity>> view;

    /**
     * Accumulates pages between calls, is replaced on each fresh load, and is handed to the view
     * as is.
     */
    private ArrayList<TrainQAData.DataEntity> dataList = new ArrayList<>();

    public TrainQAListPresenter(TrainQAContract.View view) {
        this.view = view;
    }

    /**
     * 加载问答列表
     *
     * @param page    请求页码
     * @param trainId 训练营ID
     */
    @Override
    public void loadQaList(int page, String trainId, boolean isme, String order) {
        // TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "qa");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        params.put("train_id", trainId);
        params.put("page", page + "");
        params.put("isme", String.valueOf(isme));
        params.put("order", order);
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler callback = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {

                    if (jsonObject.has("count_page")) {
                        // Set before the rows are parsed, so the view learns the page limit even
                        // when the data is empty. A non-numeric count_page throws and is reported
                        // as a failure.
                        view.scrollTo(Integer.parseInt(jsonObject.getString("count_page")));
                    }

                    String data;
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data");
                    } else {
                        data = null;
                    }

                    // Data that fails isValidText is treated as an empty result and reported as
                    // null, not as an error.
                    if (CheckUtils.isValidText(data)) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<TrainQAData.DataEntity>>() {
                        }.getType();
                        ArrayList<TrainQAData.DataEntity> tempDataList = gson.fromJson(data, type);
                        // canScrollMore is true during load-more. For example, a 10-row page 2
                        // after a 10-row page 1 gives 20 rows, while a refresh swaps in the new
                        // page alone.
                        if (view.canScrollMore()) {
                            dataList.addAll(tempDataList);
                        } else {
                            dataList = tempDataList;
                        }
                        view.onBusinessSuccess(dataList);

                    } else {
                        view.onBusinessSuccess(null);
                    }

                } catch (Exception e) {
                    // Any JSON or parse exception becomes a failure with a null message and code,
                    // so the view shows its default error text.
                    e.printStackTrace();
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
