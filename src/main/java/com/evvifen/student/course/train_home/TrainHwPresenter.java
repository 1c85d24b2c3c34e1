/*
 * Requests one page of a train's exam task list with a signed GET and parses the response's data
 * array into course beans with Gson. The view gets the page count first and then the list.
 * view.canScrollMore() decides whether the new page is appended to dataList or replaces it.
 * Network or server errors, and any parse or merge exception, end in onBusinessFailed.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class TrainHwPresenter implements TrainHwContract.Presenter {

    private final TrainHwContract.View<ArrayList<TrainHomeData.DataBean>> view;
    /**
     * Accumulated courses of all loaded pages; the same list object is handed to the view after
     * each append, and it is swapped for the parsed page on a non-append load.
     */
    private ArrayList<TrainHomeData.DataBean> dataList = new ArrayList<>();
    private List<TrainHomeData.DataBean.ListBean> subList = new ArrayList<>();


    TrainHwPresenter(TrainHwContract.View<ArrayList<TrainHomeData.DataBean>> view) {
        this.view = view;
    }

    @Override
    public void loadPage(final int page, String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "get-task-list");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        params.put("trainId", trainId);
        params.put("pageSize", "20");
        String url = Constant.Address.baseUrl;
        params = HttpUtils.addChannelParams(params);//增加渠道参数

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int total_page;
                    if (jsonObject.has("count_page")) {
                        total_page = Integer.parseInt(jsonObject.getString("count_page"));
                    } else {
                        total_page = -1;
                    }
                    // Runs before the data is parsed, so the view gets the page count (-1 when
                    // count_page is absent) even if parsing below fails.
                    view.scrollTo(total_page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String json = null;
                    if (jsonObject.has("data")) {
                        json = jsonObject.getString("data");
                    }
                    Gson gson = new Gson();
                    // When the response has no data key, json stays null and Gson returns null for
                    // it.
                    ArrayList<TrainHomeData.DataBean> beans = gson.fromJson(json,
                            new TypeToken<ArrayList<TrainHomeData.DataBean>>() {
                            }.getType());
                    // Example: if the last course held has course_id "A" with 20 lessons and the
                    // new page starts with "A" holding 5, those 5 join the held course and the
                    // duplicate bean is dropped, leaving one "A" with 25. This path reads the last
                    // element of dataList, so it needs at least one course from an earlier page.
                    if (view.canScrollMore()) {//处理课程题目分页合并的问题 在dataList的最后一个和bean的第一个
                        if (beans != null && beans.size() > 0) {
                            String id = beans.get(0).getCourse_id();
                            subList = beans.get(0).getList();

                            int index = dataList.size() - 1;
                            if (id.equals(dataList.get(index).getCourse_id())) {//需要合并
                                dataList.get(index).getList().addAll(subList);
                                beans.remove(0);//合并后移除重复的数据
                            }
                        }
                        dataList.addAll(beans);
                    } else {
                        dataList = beans;
                    }
                    view.onBusinessSuccess(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or merging lands here and is reported with a
                    // null message and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String errorCode) {
                view.onBusinessFailed(message, errorCode);
            }
        });


        HttpUtils.enqueueSignedGet(url, params, handler);
    }
}
