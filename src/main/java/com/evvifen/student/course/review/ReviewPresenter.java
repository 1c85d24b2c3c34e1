/*
 * Builds the course and package review requests, sends them as signed GET calls to the app's base
 * address, and turns the JSON replies into calls on its view. Results of filterReviews are kept in
 * the reviews list across calls. The view's canScrollMore answer decides whether each page is
 * appended to that list or replaces it, and the whole list is passed to onBusinessSuccess. Parsing
 * failures are reported as onBusinessFailed with a null message and code.
 */
package com.evvifen.student.course.review;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class ReviewPresenter implements ReviewContract.Presenter {

    private final ReviewContract.View<ArrayList<Review>> view;
    /**
     * Reviews gathered over all pages since the last replacing load; the whole list goes to the
     * view each time.
     */
    private ArrayList<Review> reviews = new ArrayList<>();

    ReviewPresenter(ReviewContract.View<ArrayList<Review>> view){
        this.view = view;
    }

    @Override
    public void filterReviews(String courseId, String page, String isDefault) {
        // The TreeMap keeps parameters in key order; HttpUtils.addChannelParams then returns the
        // map that is actually sent.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("do", "course");
        requestParams.put("m", "appraiseList");
        requestParams.put("userId", Constant.getUserId());
        requestParams.put("courseId", courseId);
        requestParams.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        requestParams.put("page", page);
        // is_default is sent only when non-empty; ReviewListActivity always passes "1".
        if (!TextUtils.isEmpty(isDefault)) {
            requestParams.put("is_default", isDefault);
        }
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                addReviewJson(data);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }

        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(requestParams);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,params,handler);
    }

    @Override
    public void addReviewJson(JSONObject data) {

        try {
            // getString throws when comentList is absent, so the reply goes to the catch, and the
            // view gets onBusinessFailed(null, null).
            String comentList = data.getString("comentList");
            JSONObject jsonObjectList = data.optJSONObject("countList");
            // optInt gives 0 when the count is missing.
            int reviewCount = data.optInt("courseDefaultAppraiseCount");
            view.showTotal(reviewCount);
            Gson gson = new Gson();
            ReviewHeader countList;
            if (jsonObjectList != null) {
                countList = gson.fromJson(jsonObjectList.toString(), ReviewHeader.class);
                view.showHeader(countList);
            } else {
                view.showHeader(null);
            }

            if (CheckUtils.isValidText(comentList)) {
                Type type = new TypeToken<ArrayList<Review>>() {
                }.getType();
                ArrayList<Review> reviewList = gson.fromJson(comentList,type);
                // During a page load the new page is appended: 10 reviews held plus 10 received
                // passes 20 on. Otherwise the list is replaced, and the old one is kept if Gson
                // returns null.
                if(view.canScrollMore()){
                    reviews.addAll(reviewList);
                }else{
                    if(reviewList!=null){
                        reviews = reviewList;
                    }
                }
                view.onBusinessSuccess(reviews);
            } else {
                // A null list makes the activity show its empty-data view.
                view.onBusinessSuccess(null);
            }
            // pageTotal is read after the view already has the rows, so the page bound the
            // activity uses is updated last. A non-numeric value reaches the catch and also
            // reports a failure.
            int pageCount = Integer.parseInt(data.getString("pageTotal"));
            this.view.scrollTo(pageCount);
        } catch (Exception e) {
            e.printStackTrace();
            this.view.onBusinessFailed(null, null);
        }
    }

    /**
     * Submits a review with three scores and its text. Success maps onto showLoading and errors
     * onto showScores, and ReviewListActivity ignores both.
     */
    @Override
    public void addReview(String courseId, String realScore,
                          String showScore, String serviceScore, String content) {
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        requestParams.put("do", "course");
        requestParams.put("m", "addAppraise");
        requestParams.put("userId", Constant.getUserId());
        requestParams.put("courseId", courseId);
        requestParams.put("realScore", realScore);
        requestParams.put("showScore", showScore);
        requestParams.put("serviceScore", serviceScore);
        requestParams.put("content", content);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                view.showLoading();

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showScores(errorMsg, errorCode);

            }

        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(requestParams);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,params,handler);
    }

    @Override
    public void loadReviews(String tradeNumber) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("do", "package");
        requestParams.put("m", "appraise");
        requestParams.put("userId", Constant.getUserId());
        requestParams.put("tradeNumber", tradeNumber);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    String itemList = data.getString("itemList");
                    if (CheckUtils.isValidText(itemList)) {
                        Type type = new TypeToken<ArrayList<ReviewCourse>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<ReviewCourse> reviews = gson.fromJson(itemList,type);
                        view.showCourses(reviews);
                    } else {
                        view.showCourses(null);
                    }
                } catch (Exception e) {
                    // A missing itemList or malformed JSON reports a failure with a null message
                    // and code.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }

        });

        TreeMap<String, String> params = HttpUtils.addChannelParams(requestParams);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,params,handler);

    }
}
