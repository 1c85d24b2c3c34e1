/*
 * Runs the lecturer detail screen's network work and pushes each result into a
 * LecturerContract.DetailView. Two calls go through LecturerBusiness with typed callbacks. The
 * rest build a TreeMap of query parameters, add channel parameters through HttpUtils, and queue a
 * GET to the base URL with a BaseResponseHandler that reports to an anonymous ICallback. The
 * parameters are a do/m action pair, the current user id, and request-specific ids or a page.
 * Paged results are kept in the courses and short-video lists. The view's canScrollMore answer
 * decides whether a new page is appended to the kept list or replaces it.
 */
package com.evvifen.student.lecturer;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class LecturerDetailPresenter implements LecturerContract.DetailPresenter {
    /**
     * Accumulated pages of courses across loadCourses calls. A first-page load replaces or clears
     * it, and the whole list goes to the view after every success.
     */
    private ArrayList<Course> courses = new ArrayList<>();
    /**
     * Accumulated short-video items for loadCateDetail, kept by the same append-or-replace rule as
     * courses.
     */
    private ArrayList<SVListBean> svListBeans = new ArrayList<>();
    private final LecturerBusiness business;
    private final LecturerContract.DetailView<ArrayList<Course>> view;
    LecturerDetailPresenter(LecturerContract.DetailView<ArrayList<Course>> view){
        this.view = view;
        business = new LecturerBusiness();
    }

    @Override
    public void loadCateList(int size, String orientationId) {
        // TreeMap keeps the parameters sorted by key; it is also the type that addChannelParams
        // takes and returns here.
        TreeMap<String, String> params = new TreeMap<>();
        // Sends the joint/follow action with orientationId as the target id. On success the
        // response body is not read, and the size passed in is echoed to view.showVideoCount.
        params.put("do", "joint");
        params.put("m", "follow");
        params.put("userId", Constant.getUserId());
        params.put("id", orientationId);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.showVideoCount(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // An empty or null message falls back to the generic retry toast; otherwise the
                // server's message is shown as a centered toast. loadCourseList handles errors the
                // same way.
                if (TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else
                    CtoApplication.getInstance().showCenterToast(errorMsg);
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        // The map returned by addChannelParams is the one sent with this request.
        params = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadCourseList(int size, String orientationId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "joint");
        // Same request shape as loadCateList but with the unfollow action; success echoes size to
        // showCourseCount.
        params.put("m", "unfollow");
        params.put("userId", Constant.getUserId());
        params.put("id", orientationId);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.showCourseCount(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                if (TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                } else
                    CtoApplication.getInstance().showCenterToast(errorMsg);
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        params = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadCourses(String lecId,String page) {
        // The business callback delivers the lecturer, the page totals and the course page
        // separately. pageTotal is forwarded to view.scrollTo, which in LecturerFragment stores
        // the limit that load-more checks.
        business.getLecturerDetail(lecId,page,new LecturerBusiness.LecturerBusinessCallback<ArrayList<Course>>() {
            @Override
            public void onBusinessFailed(String error,String code) {
                view.onBusinessFailed(error,code);
            }

            @Override
            public void onLecturerLoaded(Lecturer lecturer) {
                view.setLecturer(lecturer);
            }

            @Override
            public void onListLoaded(int count, int page, int pageTotal) {
                view.scrollTo(pageTotal);
            }

            @Override
            public void onBusinessSuccess(ArrayList<Course> data) {
                // canScrollMore tells whether this response is a following page. When true, the
                // page is appended and a null page adds nothing; otherwise it replaces the kept
                // list, and a null first page empties it. Example: with 10 courses kept, a
                // load-more returning 10 sends 20, while a refresh returning 10 sends just those
                // 10.
                if(view.canScrollMore()){
                    if(null!=data){
                        courses.addAll(data);
                    }
                }else{
                    if(null!=data){
                        // The received list object itself becomes the kept list, so a later append
                        // adds into that same object.
                        courses = data;
                    }else{
                        courses.clear();
                    }
                }
                // The view always receives the whole accumulated list, not just the new page.
                view.onBusinessSuccess(courses);
            }

        });
    }

    @Override
    public void loadVoteInfo(String lecId, String page) {
        TreeMap<String, String> params = new TreeMap<>();
        // Requests the lecDetail action for one page and parses the entire response object as a
        // LecturerCate for showCateDetail.
        params.put("do", "lecturer");
        params.put("m", "lecDetail");
        params.put("lecId", lecId);
        params.put("page",page);
        params.put("userId", Constant.getUserId());
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LecturerCate data = null;
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // A null response leaves data null, and the view receives null; a parse
                    // failure is printed and the view is not called.
                    if(null!=response){
                        data = gson.fromJson(response.toString(),new TypeToken<LecturerCate>(){}.getType());
                    }
                    view.showCateDetail(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Errors are only printed to standard output; the view is not told.
                System.out.println("Acme---------onBusinessFailure");
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);

        params = HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadLecturerDetail(String lecId,String page) {
        // Same lecDetail request as loadVoteInfo, but the whole response is parsed as a Lecturer
        // and passed to setLecturer.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "lecturer");
        params.put("m", "lecDetail");
        params.put("lecId", lecId);
        params.put("page",page);
        params.put("userId", Constant.getUserId());
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // A null response throws inside the try; the exception is caught and printed,
                    // so setLecturer is not called.
                    Lecturer data = gson.fromJson(response.toString(),Lecturer.class);
                    view.setLecturer(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored here, and the view receives nothing.
            @Override
            public void onError(String errorMsg, String errorCode) {

            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);

        HttpUtils.addChannelParams(params);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadLecturerInfo(String lecId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "lecturer");
        // Sends the do-vote action for lecId. Success calls clearDetail, and failure passes the
        // server's message and code to showShareInfo.
        params.put("m", "do-vote");
        params.put("userId", Constant.getUserId());
        params.put("lecId", lecId);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    view.clearDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showShareInfo(errorMsg, errorCode);
            }
        };
        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadCateDetail(String lecId,String page) {
        TreeMap<String, String> params = new TreeMap<>();
        // Requests one page of the lecturer's short-video list; this action takes the id under
        // lec_id, not lecId.
        params.put("do", "short-video");
        params.put("m", "lec-video-list");
        params.put("userId", Constant.getUserId());
        params.put("page", page);
        params.put("lec_id", lecId);
        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // pageTotal is read as a string and parsed, so "3" gives scrollTo(3). A
                    // non-numeric value throws into the catch, which reports showVoteInfo(null,
                    // null).
                    if (response.has("pageTotal")) {
                        view.scrollTo(Integer.parseInt(response.getString("pageTotal")));
                    }
                    String listArrayStr = null;
                    if (response.has("list")) {
                        listArrayStr = response.getString("list");
                    }
                    // A missing list, or text that CheckUtils.isValidText rejects, sends null to
                    // showShortVideos and leaves the kept list untouched.
                    if (CheckUtils.isValidText(listArrayStr)) {
                        Gson gson = new Gson();
                        ArrayList<SVListBean> item = gson.fromJson(listArrayStr, new TypeToken<ArrayList<SVListBean>>() {
                        }.getType());
                        // Same append-or-replace rule as loadCourses, driven by the view's
                        // canScrollMore.
                        if (view.canScrollMore()) {
                            svListBeans.addAll(item);
                        } else {
                            svListBeans = item;
                        }
                        view.showShortVideos(svListBeans);
                    } else {
                        view.showShortVideos(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures reach the same showVoteInfo hook that onError uses, but with
                    // null message and code.
                    view.showVoteInfo(null, null);
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.showVoteInfo(errorMsg, errorCode);
            }
        };

        BaseResponseHandler responseParser = new BaseResponseHandler(callback);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseParser);
    }

    @Override
    public void loadCate(String lecId) {
        // LecturerBusiness fetches the category data. Success hands it straight to showCate, and
        // failure goes to the view's shared onBusinessFailed.
        business.getLecturerCate(lecId,new RequestCallBack.ModelBaseCallBack<LecturerCate>() {
            @Override
            public void onBusinessFailed(String error,String code) {
                view.onBusinessFailed(error,code);
            }

            @Override
            public void onBusinessSuccess( LecturerCate data) {
                    view.showCate(data);
            }
        });
    }

}
