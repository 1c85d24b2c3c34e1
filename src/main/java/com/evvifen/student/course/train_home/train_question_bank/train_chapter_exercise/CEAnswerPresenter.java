/*
 * Builds request parameters for the chapter-exercise answer screens, sends each one as a signed
 * GET to the base address and passes the reply to the view given at construction. Each public
 * method fills a sorted TreeMap with the do and m action keys and the user id. It runs the map
 * through HttpUtils.addChannelParams and enqueues it with a BaseResponseHandler, whose callback
 * reports success or error. submitExamAnswers is the only method that keeps state: one question
 * list shared across calls, seeded once from the reply's totalOrder array and then patched page by
 * page. The two correction-submit methods send identical requests and differ only in the view
 * callbacks they use.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CEAnswerPresenter implements CEAnswerContract.Presenter {
    /**
     * Receives the results of these requests. It is final and fixed at construction.
     */
    private final CEAnswerContract.View<List<DataBean>> view;

    /**
     * The whole question list in answer order, shared across submitExamAnswers calls. It is filled
     * from totalOrder only while empty, so later pages overwrite slots in place rather than
     * append. This class never clears it.
     */
    private List<DataBean> dataList = new ArrayList<>();

    /**
     * Package-private, so the presenter can only be created from inside this package.
     */
    CEAnswerPresenter(CEAnswerContract.View<List<DataBean>> view) {
        this.view = view;
    }

    //获取试题解析数据
    @Override
    public void submitExamAnswers(String submitId, String type,
                                  String version, String sectionId,
                                  String chapterId, int page, boolean isChapter, int assemblyId) {

        // A TreeMap keeps its keys sorted whatever order they are put in, so the put and remove
        // calls below change values without changing key order.
        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("do", "exam/chapter");
        //章节练习报告解析分页数据
        datas.put("m", "section-question-analyze-page");

        datas.put("userId", Constant.getUserId());
        datas.put("submitId", submitId);
        datas.put("sectionId", sectionId);
        datas.put("type", type);
        // A null or empty version is sent as an empty string.
        datas.put("version", TextUtils.isEmpty(version) ? "" : version);
        datas.put("page", String.valueOf(page));
        // The page size of 10 is also written into the merge loop below, so the two must change
        // together.
        datas.put("size", "10");
        // For a chapter report the action m is overwritten and assemblyId is added. submitId and
        // sectionId are removed, so this request carries userId, type, version, page and size but
        // not those two ids.
        if (isChapter) {
            //章节报告解析分页数据
            datas.put("m", "chapter-question-analyze-page");
            datas.put("assemblyId", String.valueOf(assemblyId));
            if (datas.containsKey("submitId")) {
                datas.remove("submitId");
            }
            if (datas.containsKey("sectionId")) {
                datas.remove("sectionId");
            }
            Logger.log("authZhou: 章作答解析 -" + assemblyId);
        }
        // Channel parameters are added, and the returned map is the one signed and sent below.
        TreeMap<String, String> params = HttpUtils.addChannelParams(datas);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    try {
                        // The full list is taken from totalOrder only when nothing is held yet.
                        // Until some reply carrying totalOrder has seeded it, the list stays
                        // empty, the page merge below is skipped and the view gets no success
                        // call.
                        if (dataList == null || dataList.size() == 0) {
                            if (response.has("totalOrder")) {
                                JSONArray array = response.getJSONArray("totalOrder");
                                if (array != null && array.length() > 0) {
                                    dataList = gson.fromJson(array.toString(),
                                            new TypeToken<List<DataBean>>() {
                                            }.getType()
                                    );
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The current page's questions come from data.question. A missing or empty
                        // array leaves the list unchanged and sends nothing to the view.
                        JSONObject object = response.optJSONObject("data");

                        if (object != null) {

                            JSONArray question = object.optJSONArray("question");
                            if (question != null && question.length() > 0) {
                                List<DataBean> beans = gson.fromJson(question.toString(),
                                        new TypeToken<List<DataBean>>() {
                                        }.getType());
                                if (beans != null && beans.size() > 0) {
                                    if (dataList.size() > 0) {
                                        // Slots start at (page - 1) * 10, and i % 10 maps each
                                        // slot back to its index in this page. For page 2 with a
                                        // 15-item list and 3 returned beans, i runs from 10 to 19:
                                        // positions 0 to 2 replace slots 10 to 12, and positions 3
                                        // to 9 are skipped. No slot at or past the list size is
                                        // written. page must be 1 or more; a lower value gives a
                                        // negative slot, whose set throws, is caught below, and no
                                        // list reaches the view.
                                        int start = (page - 1) * 10;
                                        int max = dataList.size();
                                        for (int i = start; i < start + 10; i++) {
                                            int position = i % 10;
                                            if (position >= beans.size()) {
                                                continue;
                                            }
                                            DataBean bean = beans.get(position);
                                            if (bean != null && i < max) {
                                                dataList.set(i, bean);
                                            }
                                        }
                                        // The whole list is delivered, not just this page, and it
                                        // is the same instance the presenter keeps patching.
                                        view.onBusinessSuccess(dataList);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Errors while parsing or merging the page are only printed; the view is
                        // not told.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Only an exception that escapes both inner blocks reaches here. The failure
                    // is reported with a null message and code.
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Transport or server errors are passed to the view unchanged.
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * 提交试题纠错信息
     */
    @Override
    public void submitAnswers(String examId, String answers, String errorMap) {

        // Sends a question correction. The questionId parameter carries the answers argument and
        // errorInfo carries errorMap. Success calls showWarning with an empty string, and failure
        // calls onBusinessFailed.
        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("do", "exam");
        datas.put("m", "error-submit");
        datas.put("userId", Constant.getUserId());
        datas.put("questionId", answers);
        datas.put("errorInfo", errorMap);
        datas.put("examId", examId);
        TreeMap<String, String> params = HttpUtils.addChannelParams(datas);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.showWarning("");
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.onBusinessFailed(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Sends the same error-submit request as submitAnswers; only the callbacks differ. Success
     * goes to showAnswerResult with the given list position, and failure goes to showSubmitResult.
     */
    @Override
    public void submitChapterAnswers(String examId, String answers, String errorMap, int position) {

        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("do", "exam");

        datas.put("m", "error-submit");
        datas.put("userId", Constant.getUserId());
        datas.put("questionId", answers);
        datas.put("errorInfo", errorMap);
        datas.put("examId", examId);
        TreeMap<String, String> params = HttpUtils.addChannelParams(datas);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.showAnswerResult(position, "");
            }

            @Override
            public void onError(String msg, String errorCode) {
                view.showSubmitResult(msg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }

    @Override
    public void loadAnswerRecord(String questionId, int index) {

        // Asks the can-submit-error action about one question and parses the whole reply as a
        // CorrectErrCountBean. questionId and index are handed back with the result so the view
        // can match it to an item. A parse failure and a request error both go to showExamResult,
        // the parse failure with nulls.
        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("do", "exam");
        datas.put("m", "can-submit-error");
        datas.put("userId", Constant.getUserId());

        datas.put("questionId", questionId);
        TreeMap<String, String> params = HttpUtils.addChannelParams(datas);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("51CTO-------onBusinessSuccess--");
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    CorrectErrCountBean bean = gson.fromJson(response.toString(), CorrectErrCountBean.class);
                    view.showCorrectErrCount(bean, questionId, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showExamResult(null, null);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {

                view.showExamResult(errorMsg, errorCode);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, responseHandler);
    }


    /**
     * Adds the question to the collection when collectFlag is exactly "1" and removes it for any
     * other value, null included. Success echoes the flag to the view, while failures are shown as
     * a centered toast instead of going through the view.
     */
    @Override
    public void loadExamResult(String questionId, String collectFlag) {
        TreeMap<String, String> datas = new TreeMap<>();
        datas.put("do", "exam/collect");
        if (TextUtils.equals(collectFlag, "1")) {
            datas.put("m", "add");
        } else {
            datas.put("m", "remove");
        }
        datas.put("qid", questionId);
        datas.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(datas);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("51CTO--------doCollect-");
                try {
                    view.showMessage(collectFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // An empty error message falls back to a fixed generic failure text.
                if (!TextUtils.isEmpty(errorMsg)) {
                    CtoApplication.getInstance().showCenterToast(errorMsg);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, datas, responseHandler);
    }

}
