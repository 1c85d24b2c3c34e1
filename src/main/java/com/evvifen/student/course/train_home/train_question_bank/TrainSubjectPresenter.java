/*
 * Requests training data for a train id and hands the parsed results to a
 * TrainSubjectContract.View. loadPrograms fetches the exercise list and turns tag_list into
 * Category objects. It splices in up to two fixed chapter categories, then passes the list to
 * onBusinessSuccess and, together with the parsed mini_program list, to showContent.
 * loadCategories fetches the examine data and passes chapter_plus_url and chapter_pro_url to
 * showError, or two empty strings on failure. Both methods build their parameters in a TreeMap and
 * send them through HttpUtils.enqueueSignedGet, with results arriving in BaseResponseHandler
 * callbacks.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import android.text.TextUtils;

import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.train_home.MiniProgram;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class TrainSubjectPresenter implements TrainSubjectContract.CategoryPresenter {

    private final TrainSubjectContract.View view;

    TrainSubjectPresenter(TrainSubjectContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPrograms(String trainId, String chapterPlus, String chapterTest) {
        // The TreeMap keeps the parameter keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "get-exercises-list");
        params.put("userId", Constant.getUserId());
        params.put("trainId", trainId);
        params.put("pageSize", "20");
        params = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject body) {
                try {
                    // A missing key leaves the string null, and Gson turns a null string into a
                    // null list. So subject and miniProgram may be null, and they are passed on
                    // that way.
                    String tagList = null;
                    String miniProgramList = null;
                    if (body.has("tag_list")) {
                        tagList = body.optString("tag_list");
                    }
                    Gson gson = new Gson();
                    ArrayList<Category> subject = gson.fromJson(tagList, new TypeToken<ArrayList<Category>>() {
                    }.getType());
                    // A non-empty chapterPlus inserts its category at index 1 when the list has at
                    // least one item, and appends it otherwise. A null list gets nothing added.
                    if (!TextUtils.isEmpty(chapterPlus)) {
                        Category category = new Category();
                        category.setTag_id("chapter_plus");
                        category.setName("章节强化练习");
                        int index = 1;
                        if (subject != null) {
                            if (subject.size() >= index) {
                                subject.add(index, category);
                            } else {
                                subject.add(category);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(chapterTest)) {
                        Category category = new Category();
                        category.setTag_id("chapter_test");
                        category.setName("章节测试");
                        // Runs after the chapter_plus insertion, so index 2 counts that row. With
                        // both flags, tags [A, B] become [A, plus, test, B]. With only chapterTest
                        // and tags [A], size 1 < 2, so test is appended to give [A, test].
                        int index = 2;
                        if (subject != null) {
                            if (subject.size() >= index) {
                                subject.add(index, category);
                            } else {
                                subject.add(category);
                            }
                        }
                    }
                    // Runs before mini_program is parsed. If that parse throws, the catch skips
                    // showContent, but onBusinessSuccess has already run.
                    view.onBusinessSuccess(subject);
                    if (body.has("mini_program")) {
                        miniProgramList = body.optString("mini_program");
                    }
                    ArrayList<MiniProgram> miniProgram = gson.fromJson(miniProgramList, new TypeToken<ArrayList<MiniProgram>>() {
                    }.getType());
                    view.showContent(subject, miniProgram);
                } catch (Exception e) {
                    // Exceptions while parsing are only printed; the view gets no failure callback
                    // for them.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void loadCategories(String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "examine");
        // A null or empty trainId is sent as an empty string.
        trainId = TextUtils.isEmpty(trainId) ? "" : trainId;
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject body) {
                try {
                    String plusUrl;
                    String proUrl;
                    plusUrl = body.optString("chapter_plus_url");
                    proUrl = body.optString("chapter_pro_url");
                    // optString yields an empty string for a missing key, so a missing URL looks
                    // the same as the failure paths below.
                    view.showError(plusUrl, proUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError("", "");
                }
            }

            @Override
            public void onError(String msg, String errorCode) {
                // Network or business errors produce two empty strings, so the view gets the same
                // call with no URLs.
                view.showError("", "");
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

}
