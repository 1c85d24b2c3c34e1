/*
 * Sends the chapter-list, section-progress, reset and end-time requests for CHTrainSbContract and
 * turns each JSON reply into calls on the view. Each of the four requests builds a TreeMap of
 * query parameters with do=exam, a method name in m and the current user id, adds the channel
 * parameters through HttpUtils, and queues a GET to the base address with a BaseResponseHandler.
 * Results come back only through the ICallback and the view, never as return values. groupList
 * holds the chapter groups from the latest successful parse and is replaced each time.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.ExamineBean;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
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

public class CHTrainSbPresenter implements CHTrainSbContract.Presenter {

    /**
     * Typed with ArrayList<CHGroupBean>, so onBusinessSuccess receives the parsed chapter groups
     * directly.
     */
    private final CHTrainSbContract.View<ArrayList<CHGroupBean>> view;
    private ArrayList<CHGroupBean> groupList = new ArrayList<>();
    private DbContract.Presenter dbPresenter;

    public CHTrainSbPresenter(CHTrainSbContract.View<ArrayList<CHGroupBean>> view) {
        this.view = view;
        dbPresenter = new DbPresenter();
    }


    @Override
    public void loadChapterList(final int page, String trainId, String chapterId) {
        // The page size is fixed at 20 and chapterId goes out under the key tagId.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam");
        map.put("m", "chapter-list");
        map.put("userId", Constant.getUserId());
        map.put("page", String.valueOf(page));
        map.put("trainId", trainId);
        map.put("pageSize", "20");
        map.put("tagId", chapterId);
        map = HttpUtils.addChannelParams(map);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                //获取科目id
                try {
                    // Missing keys leave both ids at 0, so the view is still told, with zeros. A
                    // key that holds a non-integer value jumps to the catch and skips
                    // onSubjectLoaded, but the list parsing below still runs.
                    int subjectId = 0;
                    int lastChapterId = 0;
                    if (jsonObject.has("subject_id")) {
                        subjectId = jsonObject.getInt("subject_id");
                    }
                    if (jsonObject.has("last_chapter_id")) {
                        lastChapterId = jsonObject.getInt("last_chapter_id");
                    }
                    view.onSubjectLoaded(subjectId, lastChapterId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //解析所有的数据
                try {
                    // Without a list key, data stays null and Gson's fromJson returns null, so
                    // groupList becomes null and onBusinessSuccess receives null, not an empty
                    // list; malformed list JSON throws into the catch below.
                    String data = null;
                    if (jsonObject.has("list")) {
                        data = jsonObject.getString("list");
                    }
                    ArrayList<CHGroupBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<CHGroupBean>>() {
                    }.getType());

                    groupList = list;
                    view.onBusinessSuccess(groupList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures reach the view with both the message and the code null, so
                    // onBusinessFailed has to handle nulls.
                    view.onBusinessFailed(null, null);
                }

            }

            // Server and network errors pass through with their message and code unchanged.
            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void initExam(int from) {

    }

    @Override
    public void prepareChapters(int from, String trainId, String chapterId) {

    }

    @Override
    public ExamineBean getExamineBean(int position) {
        return null;
    }


    @Override
    public void updateSectionProgress(String sectionId, String class_item_id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam");
        map.put("m", "section-progress");
        map.put("userId", Constant.getUserId());
        map.put("sectionId", sectionId);
        // A null or empty class_item_id is sent as an empty version value; the key is still
        // included.
        map.put("version", TextUtils.isEmpty(class_item_id) ? "" : class_item_id);
        HttpUtils.addChannelParams(map);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                //解析所有的数据
                try {
                    // qId stays null when question_id is absent, so onQuestionIdLoaded has to
                    // accept null.
                    String qId = null;
                    if (jsonObject.has("question_id")) {
                        qId = jsonObject.optString("question_id");
                    }
                    view.onQuestionIdLoaded(qId);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void resetPractise(String subjectId, String parentId, String sectionId) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam");
        map.put("m", "reset-practise-log");
        map.put("userId", Constant.getUserId());
        map.put("trainId", subjectId);
        map.put("chapterId", parentId);
        map.put("sectionId", sectionId);
        HttpUtils.addChannelParams(map);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // The reply body is not read; if the view's handler throws, the exception is
                    // caught and shown as a toast.
                    view.onResetSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }

            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Without an error message, the user sees a fixed retry-later message.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }

    @Override
    public void checkExamEndTime(String trainId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("do", "exam");
        map.put("m", "check-exam-end-time");
        map.put("userId", Constant.getUserId());
        map.put("train_id", trainId);
        HttpUtils.addChannelParams(map);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                //解析所有的数据
                try {
                    System.out.println("Acme---------");
                    // status and msg are checked separately, so either, both or neither can reach
                    // the view. For example, status "1" calls onStatusLoaded(1), while a status
                    // that is not a decimal integer throws NumberFormatException and msg is then
                    // skipped.
                    if (jsonObject.has("status")) {
                        view.onStatusLoaded(Integer.parseInt(jsonObject.getString("status")));
                    }
                    if (jsonObject.has("msg")) {
                        view.showMessage(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Request errors are only printed; the view is not told.
            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("Acme---------");
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, map, responseHandler);
    }
}
