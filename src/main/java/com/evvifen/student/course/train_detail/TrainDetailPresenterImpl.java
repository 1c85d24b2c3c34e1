/*
 * Drives the older train detail screen. loadCourseDesc fetches the description and, only once that
 * succeeds, chains loadCourses; loadRecords is called separately for each page of lives. Every
 * reply is pushed straight into the view and nothing is cached, so each call costs a request.
 * Failures go to view.onLoadError with a code naming the request: 1 for the description, 2 for the
 * courses, 3 for the lives.
 */
package com.evvifen.student.course.train_detail;

import android.text.TextUtils;

import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CourseDetailBusiness;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The older train detail screen's requests, sent as the main version sends them for the same
 * jobs: the description through the course detail request (course-v2/course-info,
 * CourseDetailBusiness), the camp's courses through the camp home's stage list
 * (train/module-stage-list, first page) and the camp's lives page by page through its live list
 * (train/live-list). The courses fill the chapter list, the lives the record list.
 */
public class TrainDetailPresenterImpl implements TrainDetailContract.TrainDetailPresenter {

    private final TrainDetailContract.TrainDetailView view;
    private final CourseDetailBusiness business = new CourseDetailBusiness();

    public TrainDetailPresenterImpl(TrainDetailContract.TrainDetailView view) {
        this.view = view;
    }

    @Override
    public void loadCourseDesc(final String courseId) {
        business.getCourseDetail(courseId, null, Constant.getUserId(),
                new CourseDetailBusiness.DetailBusinessCallBack<CourseDesc>() {
                    @Override
                    public void onBusinessSuccess(CourseDesc desc, JSONObject json1, JSONObject json2) {
                        view.onCourseDescLoaded(desc);
                        // The time line is shown only when both ends are present, so "09:00" and
                        // "11:00" give "09:00 ~ 11:00".
                        if (!TextUtils.isEmpty(desc.getStartTimeStr()) && !TextUtils.isEmpty(desc.getEndTimeStr())) {
                            view.showTimeText(desc.getStartTimeStr() + " ~ " + desc.getEndTimeStr());
                        }
                        if (desc.getLecturerInfo() != null) {
                            view.showLecturer(desc.getLecturerInfo());
                        }
                        // Courses are requested only after the description arrives, so a failed
                        // description also leaves the chapter list unloaded.
                        loadCourses(courseId);
                    }

                    @Override
                    public void onBusinessFailed(String msg, String errCode) {
                        view.onLoadError(1, msg, errCode);
                    }
                });
    }

    /** The courses of every stage on the first page of the camp's stages. */
    private void loadCourses(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "module-stage-list");
        params.put("trainId", courseId);
        params.put("userId", Constant.getUserId());
        // Only the first page is fetched, which is why setChapterPageCount is fixed at 1 below.
        params.put("page", "1");
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ArrayList<TrainDetailItem> courses = new ArrayList<>();
                // A null result or a missing "moduleList" gives an empty list, which is still sent
                // to the view.
                JSONArray stages = result == null ? null : result.optJSONArray("moduleList");
                Gson gson = new Gson();
                for (int i = 0; stages != null && i < stages.length(); i++) {
                    JSONObject stage = stages.optJSONObject(i);
                    // Stages without a "course" array are skipped. The others add their courses in
                    // stage order, so stages with 2 and 3 courses give 5 rows.
                    JSONArray list = stage == null ? null : stage.optJSONArray("course");
                    if (list != null) {
                        // Gson maps each course object onto TrainDetailCourse, which the list
                        // holds as a TrainDetailItem.
                        ArrayList<TrainDetailCourse> rows = gson.fromJson(list.toString(),
                                new TypeToken<ArrayList<TrainDetailCourse>>() {
                                }.getType());
                        courses.addAll(rows);
                    }
                }
                view.setChapterPageCount(1);
                view.showChapters(courses);
            }

            @Override
            public void onError(String msg, String code) {
                view.onLoadError(2, msg, code);
            }
        }));
    }

    @Override
    public void loadRecords(String courseId, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "live-list");
        params.put("trainId", courseId);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ArrayList<TrainDetailItem> lives = new ArrayList<>();
                // Each entry of "liveList" becomes a TrainDetailChapter; a missing array gives an
                // empty page.
                JSONArray list = result == null ? null : result.optJSONArray("liveList");
                if (list != null) {
                    ArrayList<TrainDetailChapter> rows = new Gson().fromJson(list.toString(),
                            new TypeToken<ArrayList<TrainDetailChapter>>() {
                            }.getType());
                    lives.addAll(rows);
                }
                // pageTotal falls back to 1 when it is absent or the result is null.
                view.setRecordPageCount(result == null ? 1 : result.optInt("pageTotal", 1));
                view.showRecords(lives);
            }

            @Override
            public void onError(String msg, String code) {
                view.onLoadError(3, msg, code);
            }
        }));
    }
}
