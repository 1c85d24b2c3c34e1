/*
 * Builds and sends the GET requests behind the training home screen and passes the parsed results
 * to a TrainContract.HomeView. Every request puts "do", "m" and the current user id into a sorted
 * TreeMap, adds the shared channel parameters, and enqueues the map against
 * Constant.Address.baseUrl. Each callback turns the JSON reply into a bean and calls one view
 * method. Failures are handled per request: some report to the view, some only log, and some do
 * nothing. The view is the only shared state, and no method depends on another having run first.
 */
package com.evvifen.student.course.train_home;

import android.text.TextUtils;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONObject;

public class HomePresenter implements TrainContract.IHomePresenter {

    private final TrainContract.HomeView view;
    /**
     * Created in the constructor but never called by the methods shown here.
     */
    private ICenterNoticeBusiness centerNoticeBusiness;//通知栏逻辑


    public HomePresenter(TrainContract.HomeView view) {
        this.view = view;
        this.centerNoticeBusiness = new CenterNoticeBusiness();
    }

    /**
     * Despite its name, this sends m=is-temp-pop and delivers a RuankaoPopBean to showRuankaoPop.
     */
    @Override
    public void requestStudyReport(String trainId) {
        // A TreeMap keeps the parameters ordered by key no matter what order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "is-temp-pop");
        params.put("userId", Constant.getUserId());
        // A null or empty id is sent as an empty string, so the parameter is always present.
        params.put("trainId", TextUtils.isEmpty(trainId)?"":trainId);
        //添加公共参数
        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    RuankaoPopBean ruankaoPopBean = null;
                    // A null reply is not parsed, and showRuankaoPop then receives null.
                    if (originRespond != null) {
                        ruankaoPopBean = gson.fromJson(originRespond.toString(), new TypeToken<RuankaoPopBean>() {
                        }.getType());
                    }
                    view.showRuankaoPop(ruankaoPopBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // The error path only logs, so the view gets no call at all.
                System.out.println("ACME---------");
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Despite its name, this sends m=click-study-report, and both outcomes are only logged.
     */
    @Override
    public void requestRuankao(String trainId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "click-study-report");
        params.put("userId", Constant.getUserId());
        params.put("trainId", TextUtils.isEmpty(trainId)?"":trainId);
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                System.out.println("ACME---------studyReportClickSucc");
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("ACME-------studyReportClickSucc-msg-" + msg);
            }
        }));
    }

    /**
     * The course id comes from the view, not from an argument. On success the reply is parsed into
     * a TrainState for onBusinessSuccess.
     */
    @Override
    public void refreshHome() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "basic-info");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    // A null reply makes toString throw, and the catch below reports it as
                    // onBusinessFailed(null, null).
                    TrainState state = new Gson().fromJson(originRespond.toString(), TrainState.class);
                    view.onBusinessSuccess(state);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null message and code separate a local parse failure from a server error,
                    // which passes real values.
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        }));
    }


    /**
     * Uses do=pxbtrain and m=center-notice with the view's course id, then parses the reply into a
     * CenterNotice for showCenterNotice.
     */
    @Override
    public void requestMoreHome() {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "center-notice");
        params.put("trainId", view.getCourseId());
        params.put("userId", Constant.getUserId());
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    CenterNotice notice = new Gson().fromJson(originRespond.toString(), CenterNotice.class);
                    view.showCenterNotice(notice);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.onBusinessFailed(msg, code);
            }
        }));
    }




    /**
     * Asks for the WeChat binding state. The request carries no train id, only the user id.
     */
    @Override
    public void requestHome() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "pxbtrain");
        params.put("m", "wechat");
        params.put("userId", Constant.getUserId());
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    BindWechatState state = new Gson().fromJson(originRespond.toString(), BindWechatState.class);
                    view.showBindWechat(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                view.showEmptyState();
            }
        }));

    }

    /**
     * Sends the module id under the plural key "courseIds". The success reply is ignored.
     */
    @Override
    public void requestHomeForModule(String courseId, String module_id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "add-module-msg");
        params.put("trainId", courseId);
        params.put("userId", Constant.getUserId());
        params.put("courseIds", module_id);
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {

            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("ACME---------getModuleMsg fail");
            }
        }));
    }

    /**
     * Fetches the study report. Errors go to onStudyReportFailed, but a parse failure is only
     * printed.
     */
    @Override
    public void refreshHomeForCourse(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "get-study-report-ajax");
        params.put("userId", Constant.getUserId());
        params.put("trainId", TextUtils.isEmpty(courseId)?"":courseId);
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    StudyReportInfo studyReportInfo = new Gson().fromJson(originRespond.toString(), StudyReportInfo.class);
                    view.showStudyReport(studyReportInfo);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("ACME-------msg--" + msg);
                view.onStudyReportFailed(msg,code);
            }
        }));
    }

    /**
     * Asks whether there is new mock content for the course and passes the count to showTabAt.
     */
    @Override
    public void requestMoreHomeForCourse(String courseId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "has-new");
        params.put("userId", Constant.getUserId());
        params.put("trainId", TextUtils.isEmpty(courseId)?"":courseId);
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    // optInt returns 0 when "has_new" is missing or not numeric. For example,
                    // {"has_new":1} gives showTabAt(1), while {} gives showTabAt(0).
                    int hasMock = originRespond.optInt("has_new");
                    view.showTabAt(hasMock);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String code) {
                System.out.println("ACME-------msg--" + msg);
            }
        }));
    }

    /**
     * Builds an EntranceExamBean by hand from the "examine" reply instead of mapping it through
     * Gson.
     */
    @Override
    public void requestHomeForCourse(String courseId) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "train");
        params.put("m", "examine");
        params.put("trainId", TextUtils.isEmpty(courseId)?"":courseId);
        params.put("userId", Constant.getUserId());
        //添加公共参数
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject originRespond) {
                try {
                    Gson gson = new Gson();
                    EntranceExamBean examine = new EntranceExamBean();
                    // Missing keys fall back to opt* defaults: 0 for the ids, an empty string for
                    // the name and URLs, and false for has_mock.
                    examine.setAnswerId(originRespond.optInt("answer_id"));
                    examine.setExamineId(originRespond.optInt("examine_id"));
                    examine.setExamineName(originRespond.optString("examine_name"));
                    examine.setExamineUrl(originRespond.optString("examine_url"));
                    examine.setPlanUrl(originRespond.optString("plan_url"));
                    examine.setHasMock(originRespond.optBoolean("has_mock"));

                    view.showEntranceExam(examine);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The cast gives null the static type EntranceExamBean, which fixes which
                    // showEntranceExam signature is called.
                    view.showEntranceExam((EntranceExamBean) null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // A request error also gives the view null, the same as a parse failure.
                view.showEntranceExam((EntranceExamBean) null);
            }
        }));
    }


}
