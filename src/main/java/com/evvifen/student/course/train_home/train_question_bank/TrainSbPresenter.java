/*
 * Fetches one page of exercises for a training and tag and feeds the view in two steps: first the
 * total page count through scrollTo, then the list through onBusinessSuccess or onBusinessFailed.
 * Parameters go into a sorted map, gain channel parameters and are sent as a signed GET. Pages
 * accumulate in loadedItems across calls.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainSbPresenter implements TrainSbContract.Presenter {

    private final TrainSbContract.View<ArrayList<TrainSubjectData.ListBean>> view;
    /**
     * Items shown so far; it persists between loadExerciseList calls and is handed to the view as
     * a whole.
     */
    private ArrayList<TrainSubjectData.ListBean> loadedItems = new ArrayList<>();

    public TrainSbPresenter(TrainSbContract.View<ArrayList<TrainSubjectData.ListBean>> view) {
        this.view = view;
    }

    @Override
    public void loadExerciseList(int page, String trainId, String tagId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam");
        map.put("m", "get-exercises-list");
        map.put("userId", Constant.getUserId());
        map.put("page", String.valueOf(page));
        map.put("trainId", trainId);
        map.put("pageSize", "20");
        map.put("tagId", tagId);

        TreeMap<String, String> params = HttpUtils.addChannelParams(map);

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {

                try {
                    boolean hasCountPage = dataObject.has("count_page");
                    // A missing count_page key sends -1 to scrollTo; the value arrives as a string
                    // and is parsed here.
                    int countPage = hasCountPage ? Integer.parseInt(dataObject.getString("count_page")) : -1;
                    view.scrollTo(countPage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Without a list key, jsonList stays null and Gson returns null for it.
                    String jsonList = dataObject.has("list") ? dataObject.getString("list") : null;
                    Gson gson = new Gson();
                    ArrayList<TrainSubjectData.ListBean> loadedList = gson.fromJson(jsonList, new TypeToken<ArrayList<TrainSubjectData.ListBean>>() {
                    }.getType());

                    // When the view can scroll further, the page is appended, so 20 loaded plus 20
                    // new gives 40; otherwise this response replaces the list.
                    if (view.canScrollMore()) {
                        loadedItems.addAll(loadedList);
                    } else {
                        loadedItems = loadedList;
                    }
                    view.onBusinessSuccess(loadedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or merge failure reaches the view with a null message and code,
                    // unlike the server errors passed on below.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage, errorCode);
            }
        });

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }
}
