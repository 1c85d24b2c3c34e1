/*
 * Requests a training's course data as signed GET calls to Constant.Address.baseUrl and pushes the
 * parsed results to an IHomeListView. Each method builds a key-sorted TreeMap of query parameters,
 * with a do/m pair naming the operation, adds channel parameters, and queues the request; replies
 * come back through a BaseResponseHandler callback. Paging state lives in the view. refreshCourse
 * and loadMoreCourse read getPageCount, clear their own growing list only on page 1 and append
 * every later page, so pages must be requested in order. loadCoursePage changes states inside the
 * list that refreshCourse filled.
 */
package com.evvifen.student.course.train_home;

import android.text.TextUtils;

import com.evvifen.student.utils.CheckUtils;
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

public class CoursePresenter implements TrainContract.ICoursePresenter {
    // 阶段模块列表
    private ArrayList<StageBean> stageList = new ArrayList<>();
    // 仅视频模块列表
    private final ArrayList<ITrainItem> videoList = new ArrayList<>();
    private final TrainContract.IHomeListView view;

    public CoursePresenter(TrainContract.IHomeListView view) {
        this.view = view;
    }

    @Override
    public void loadCoursePage(String courseId, final String liveId, final int position, final boolean byLessonId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "user-leave");
        params.put("userId", Constant.getUserId());
        params.put("trainId", view.getCourseId());
        params.put("liveId", liveId);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Called before the local state is changed.
                        view.showLoadingMessage(byLessonId, liveId);

                        if (byLessonId) {
                            // 矫正目标视频列表中的视频状态
                            if (videoList.size() > 0)
                                for (TrainVideo temp : (ArrayList<TrainVideo>) (ArrayList) videoList) {
                                    if (TextUtils.equals(liveId, temp.getLessonId())) {
                                        temp.setState(30);
                                        break;
                                    }
                                }
                        }  else {
                            // 矫正原视频列表中的视频状态
                            if (videoList.size() > position) {
                                ((TrainVideo) videoList.get(position)).setState(30);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String code) {
                        // Errors here go to showError, while the list methods report through
                        // onBusinessFailed.
                        view.showError(errorMsg, code);
                    }
                }));
    }

    @Override
    public void refreshCourse() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "live-list");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        // The page number comes from the view, which must move it on between calls.
        params.put("page", String.valueOf(view.getPageCount()));
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Read when the reply arrives, so it uses the view's page count at
                            // that moment, not at request time.
                            boolean isFirstPage = view.getPageCount() == 1;
                            Gson gson = new Gson();
                            if (isFirstPage) {
                                videoList.clear();
                                // 获取总页数
                                int totalPage = jsonObject.optInt("pageTotal", 1);
                                view.scrollTo(totalPage);
                                // 获取当前视频
                                JSONObject currentObject = jsonObject.optJSONObject("current");
                                // A missing current object clears the current item in the view.
                                if (currentObject == null) {
                                    view.showCurrentItem(null);
                                } else {
                                    TrainVideo current = gson.fromJson(currentObject.toString(), TrainVideo.class);
                                    view.showCurrentItem(current);
                                }
                            }
                            // 视频列表
                            JSONArray array = jsonObject.optJSONArray("liveList");
                            if (array != null) {
                                ArrayList<TrainVideo> temp = gson.fromJson(array.toString(),
                                        new TypeToken<ArrayList<TrainVideo>>() {
                                        }.getType());
                                // A missing or empty liveList still reports success with the list
                                // as it was.
                                if (temp != null && temp.size() > 0) {
                                    videoList.addAll(temp);
                                }
                            }

                            view.onBusinessSuccess(videoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure reports failure with a null message and a null
                            // code.
                            view.onBusinessFailed(null, null);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String code) {
                        view.onBusinessFailed(errorMsg, code);
                    }
                }));
    }

    @Override
    public void loadMoreCourse() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "module-stage-list");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(view.getPageCount()));
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();

                        boolean isFirstPage = view.getPageCount() == 1;
                        // 首页逻辑：总页数、模块列表、当前视频
                        if (isFirstPage) {
                            // 获取总页数
                            int totalPage = jsonObject.optInt("pageTotal");
                            view.scrollTo(totalPage);
                            // Cleared before parsing, so page 1 replaces all earlier stages.
                            stageList.clear();

                            try {
                                JSONObject currentObject = jsonObject.optJSONObject("current");
                                if (currentObject == null) {
                                    view.showCurrentItem(null);
                                } else {
                                    TrainVideo current = gson.fromJson(currentObject.toString(), TrainVideo.class);
                                    view.showCurrentItem(current);
                                }
                                // story is a string field holding a JSON array; it is parsed only
                                // when CheckUtils accepts it, and otherwise the view gets null.
                                String story = null;
                                if(jsonObject.has("story")){
                                    story = jsonObject.getString("story");
                                }
                                if(CheckUtils.isValidText(story)){
                                    ArrayList<TrainStoryData> storyData
                                            = gson.fromJson(story,
                                            new TypeToken<ArrayList<TrainStoryData>>() {}.getType());
                                    view.showStories(storyData);
                                } else {
                                    view.showStories(null);
                                }

                            } catch (Exception e) {
                                // A failure in parsing current or story resets the current item to
                                // null, and the module list is still processed.
                                e.printStackTrace();
                                view.showCurrentItem(null);
                            }
                        }
                        // 模块列表
                        try {
                            JSONArray array = jsonObject.optJSONArray("moduleList");
                            if (array != null) {
                                ArrayList<StageBean> temp = gson.fromJson(array.toString(),
                                        new TypeToken<ArrayList<StageBean>>() {
                                        }.getType());

                                // A moduleList that fails to parse is printed and skipped;
                                // showStages still gets the stages gathered so far.
                                if (temp != null && temp.size() > 0) {
                                    stageList.addAll(temp);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 刷新列表
                        view.showStages(stageList);

                        try {
                            // isMsg is passed to showLoading as whether more pages exist; when
                            // absent it reads as false.
                            boolean hasNextPage = jsonObject.optBoolean("isMsg");
                            view.showLoading(hasNextPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String errormsg, String code) {
                        view.onBusinessFailed(errormsg, code);
                    }
                }));
    }

    @Override
    public void loadCourse() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "wechat");
        params.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            Gson gson = new Gson();
                            BindWechatState bindWechatState = gson.fromJson(object.toString(), BindWechatState.class);
                            // The whole reply is parsed as BindWechatState and its isBind value
                            // goes to showLoadMore; a parse failure is only printed, and a server
                            // error makes no view call.
                            view.showLoadMore(bindWechatState.isBind());
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String code) {

                    }
                }));
    }

    @Override
    public void loadCourseByIds(String trainId, String courseIds) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "add-module-msg");
        params.put("trainId", trainId);
        params.put("userId", Constant.getUserId());
        params.put("courseIds", courseIds);
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params,
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                    }

                    @Override
                    public void onError(String errorMsg, String code) {
                        // A failure is only printed to standard output.
                        System.out.println("Example---------getModuleMsg fail");
                    }
                }));
    }

}
