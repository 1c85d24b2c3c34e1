/*
 * Loads a training course's ranking from the server and hands it to the view. getRanking builds
 * query parameters from the view's type and course id plus the current user, then sends a GET. On
 * success it parses the "data" array into rankingList and the "myData" object into the user's own
 * entry. rankingList lives as long as the presenter, and the same list object is passed to
 * onBusinessSuccess on every call.
 */
package com.evvifen.student.course.train_ranking;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingPresenter implements RankingContract.Presenter{


    /**
     * Supplies the request inputs (type, course id, current page) and receives every result and
     * error.
     */
    private final RankingContract.RankingView view;
    private ArrayList<Ranking> rankingList = new ArrayList<>();

    public RankingPresenter(RankingContract.RankingView rankingView) {
        this.view = rankingView;
    }

    @Override
    public void getRanking() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        // Type 1 requests the study-time ranking; any other type requests the praise ranking.
        if (view.getType() == 1) {
            params.put("m", "top-study");
        } else {
            params.put("m", "top-praise");
        }
        params.put("trainId", view.getCourseId());

        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);


        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A response with no "data" array makes array.toString() throw, and the catch
                    // then reports failure with a null message and code.
                    JSONArray array = data.optJSONArray("data");

                    Gson gson = new Gson();
                    ArrayList<Ranking> res = gson.fromJson(array.toString(), new TypeToken<ArrayList<Ranking>>(){}.getType());

                    // only the first page replaces the cached list
                    if(res != null) {
                        if (view.getCurrentPage() == 1) {
                            rankingList.clear();
                            rankingList.addAll(res);
                        }
                    }

                    // The user's own row is shown only when "myData" is present; its absence is
                    // not treated as an error.
                    JSONObject myObject = data.optJSONObject("myData");
                    if(myObject != null) {
                        Ranking ranking = gson.fromJson(myObject.toString(),Ranking.class);
                        view.showRanking(ranking);
                    }

                    // Runs after both parse steps; for any page after the first, this is the list
                    // kept from an earlier page-1 response.
                    view.onBusinessSuccess(rankingList);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null,null);
                }
            }

            @Override
            public void onError(String errorMessage, String errorCode) {
                view.onBusinessFailed(errorMessage,errorCode);
            }
        }));
    }
}
