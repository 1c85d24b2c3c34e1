/*
 * Presenter that turns view requests into GET calls against one base URL and passes parsed results
 * or errors back to the view. Each request method builds a TreeMap of query parameters, where a
 * do/m pair picks the server action, adds the current user id, runs the map through
 * HttpUtils.addChannelParams and hands it to HttpUtils.enqueueGet with a BaseResponseHandler that
 * wraps an ICallback. The four list loaders decode the response's "lists" array into DataBean
 * objects and store them in the shared questions field. When type is "wrong" they filter that list
 * in place before giving it to the view. The other methods send a single-question action and
 * report success or failure through view callbacks or a centered toast.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.CorrectErrCountBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CHAnswerPresenter implements CHAnswerContract.Presenter {

    /**
     * Set once in the constructor and used inside every response callback. Those callbacks never
     * check it for null, so a non-null view is a precondition.
     */
    private final CHAnswerContract.View<List<DataBean>> view;
    /**
     * Starts as an empty list. Each successful non-empty list response replaces it with the list
     * Gson built, and the view receives that same object, already filtered when type was "wrong".
     */
    private List<DataBean> questions = new ArrayList<>();

    /**
     * Package-private, so only code in this package can create the presenter.
     */
    CHAnswerPresenter(CHAnswerContract.View<List<DataBean>> view) {
        this.view = view;
    }

    /**
     * Sends the collect action with m=remove for qid. The answer argument is not sent; on success
     * it is passed back to view.showAnswerError, and if the view throws, the catch shows the
     * generic failure toast.
     */
    @Override
    public void submitChapterAnswer(String qid, String answer, String subject) {

        // A TreeMap keeps parameters in key order, not put order. Putting a key a second time
        // replaces the earlier value.
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "exam/collect");
        params.put("m", "remove");
        params.put("qid", qid);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.showAnswerError(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String message, String code) {
                // When the message is not empty, the toast shows it. An empty or null message falls
                // back to the generic text.
                if (!TextUtils.isEmpty(message)) {
                    CtoApplication.getInstance().showCenterToast(message);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    /**
     * Loads collected questions for one day of one subject through collect/detail. It is the only
     * list loader that sends today.
     */
    @Override
    public void submitSectionAnswer(String today, String type, String subject) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "detail");
        params.put("user_subject", subject);
        params.put("today", today);
        params.put("userId", Constant.getUserId());
        // Asks for page 1 with a page size of 2000, so one call returns at most 2000 entries and
        // no later page is requested.
        params.put("page", String.valueOf(1));
        params.put("pageSize", "2000");

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    // If "lists" is missing, or present but empty, the view gets neither
                    // onBusinessSuccess nor onBusinessFailed for this response.
                    if (response.has("lists")) {
                        // getJSONArray throws JSONException when "lists" is not an array, for
                        // example a string. The catch below reports that as onBusinessFailed(null,
                        // null).
                        JSONArray lists = response.getJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            // The anonymous TypeToken subclass keeps List<DataBean> at runtime, so
                            // Gson builds DataBean elements. Gson backs a List with an ArrayList,
                            // which allows the in-place removal done by removeInvalidQuestions.
                            questions = gson.fromJson(lists.toString(), new TypeToken<List<DataBean>>() {
                            }.getType());
                            // TextUtils.equals is null-safe, so a null type just skips filtering.
                            // The return value is ignored because the method edits this same list.
                            if (TextUtils.equals(type, "wrong")) {
                                removeInvalidQuestions(questions);
                            }
                            view.onBusinessSuccess(questions);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                // Server or network errors pass the message and code to the view unchanged.
                view.onBusinessFailed(message, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Loads the user's wrong-question list through user-wrong/detail, keyed by subject and
     * high_frequency. It uses the same single 2000-entry page and the same parsing as
     * submitSectionAnswer.
     */
    @Override
    public void clearAnswers(String highFrequency, String type, String subject) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "detail");
        params.put("user_subject", subject);
        params.put("high_frequency", highFrequency);
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(1));
        params.put("pageSize", "2000");

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    if (response.has("lists")) {
                        JSONArray lists = response.getJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            questions = gson.fromJson(lists.toString(), new TypeToken<List<DataBean>>() {
                            }.getType());
                            if (TextUtils.equals(type, "wrong")) {
                                removeInvalidQuestions(questions);
                            }
                            view.onBusinessSuccess(questions);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Requests the user-wrong report for a subject with no paging parameters. The response goes
     * through the same "lists" parsing, so a report with no "lists" array produces no view
     * callback.
     */
    @Override
    public void loadNote(String type, String subject) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/user-wrong");
        params.put("m", "report");
        params.put("userId", Constant.getUserId());
        params.put("user_subject", subject);

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    if (response.has("lists")) {
                        JSONArray lists = response.getJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            questions = gson.fromJson(lists.toString(), new TypeToken<List<DataBean>>() {
                            }.getType());
                            if (TextUtils.equals(type, "wrong")) {
                                removeInvalidQuestions(questions);
                            }
                            view.onBusinessSuccess(questions);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * 移除过滤的试题
     */
    private List<DataBean> removeInvalidQuestions(List<DataBean> questions) {
        // Any exception ends the loop quietly; a null list, for instance, is returned as null.
        // Entries removed before the exception stay removed, and the partly filtered list is
        // returned.
        try {
            Iterator<DataBean> it = questions.iterator();
            while (it.hasNext()) {
                DataBean x = it.next();
                // is_right is compared as a string, so only exactly "1" counts as right. A null or
                // "0" value leaves the question to the type check below.
                String isRight = x.getIs_right();
                int questionType = x.getQuestion_type();
                int answerType = x.getAnswer_type();
                // Example: items (is_right "1", type 2), (is_right "0", type 5), (type 10, answer
                // 3), (type 10, answer 5) and (is_right "0", type 2) leave only the third and the
                // fifth.
                if (TextUtils.equals(isRight, "1")) {
                    // Iterator.remove is needed while looping. Calling questions.remove here would
                    // make the next it.next() throw ConcurrentModificationException.
                    it.remove();
                } else if (questionType == 4
                        || questionType == 5
                        || questionType == 6
                        || questionType == 14
                        || (questionType == 10 && answerType == 5)
                        || questionType == 15
                ) {
                    // Question types 4, 5, 6, 14 and 15 are always dropped; type 10 is dropped
                    // only when answer_type is 5.
                    it.remove();
                }
            }
        } catch (Exception ignore) {
        }
        // Returns the same list object it was given, now with fewer entries.
        return questions;
    }

    /**
     * Same flow as loadNote, but it asks for the collect report instead of the user-wrong report.
     */
    @Override
    public void loadQuestion(String type, String subject) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam/collect");
        params.put("m", "report");
        params.put("userId", Constant.getUserId());
        params.put("user_subject", subject);

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    if (response.has("lists")) {
                        JSONArray lists = response.getJSONArray("lists");
                        if (lists != null && lists.length() > 0) {
                            questions = gson.fromJson(lists.toString(), new TypeToken<List<DataBean>>() {
                            }.getType());
                            if (TextUtils.equals(type, "wrong")) {
                                removeInvalidQuestions(questions);
                            }
                            view.onBusinessSuccess(questions);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        });
        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Same as submitChapterAnswer except for m=add. Again, answer is not sent and only goes to
     * view.showAnswerError on success.
     */
    @Override
    public void saveNote(String qid, String answer, String subject) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "exam/collect");
        params.put("m", "add");
        params.put("qid", qid);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.showAnswerError(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String message, String code) {
                if (!TextUtils.isEmpty(message)) {
                    CtoApplication.getInstance().showCenterToast(message);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }

    /**
     * Sends error-submit with the exam id, question id and error text. On success the view gets an
     * empty tip string; errors go to onBusinessFailed.
     */
    @Override
    public void collectQuestion(String examId, String questionId, String errorInfo) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", errorInfo);
        params.put("examId", examId);

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.showAnswerTip("");
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Sends the same error-submit request as collectQuestion. The result argument is not sent; it
     * is only passed to view.showResult on success, and errors go to showSubmitResult instead of
     * onBusinessFailed.
     */
    @Override
    public void recordAnswer(String examId, String questionId, String errorInfo, int result) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "error-submit");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);
        params.put("errorInfo", errorInfo);
        params.put("examId", examId);

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                view.showResult(result, "");
            }

            @Override
            public void onError(String message, String code) {
                view.showSubmitResult(message, code);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Asks can-submit-error for one question. questionId and position are final so the callback
     * can return them with the parsed counts, which lets the view match the reply to the question
     * that asked.
     */
    @Override
    public void markQuestion(final String questionId, final int position) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "exam");
        params.put("m", "can-submit-error");
        params.put("userId", Constant.getUserId());
        params.put("questionId", questionId);

        TreeMap<String, String> signParams = HttpUtils.addChannelParams(params);
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    System.out.println("Acme-------onBusinessSuccess--");
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The whole response object is mapped onto CorrectErrCountBean, not a nested
                    // field. A parse failure or a throw inside showCorrectErrCount is reported as
                    // showNextQuestion(null, null).
                    CorrectErrCountBean correctErrCountBean = gson.fromJson(response.toString(), CorrectErrCountBean.class);
                    view.showCorrectErrCount(correctErrCountBean, questionId, position);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showNextQuestion(null, null);
                }
            }

            @Override
            public void onError(String message, String code) {
                // Server errors use the same view method as parse failures, but carry the server's
                // message and code.
                view.showNextQuestion(message, code);
            }
        });

        HttpUtils.enqueueGet(Constant.Address.baseUrl, signParams, responseHandler);
    }

    /**
     * Sends the exam-collect operate action (hyphenated, unlike the exam/collect calls above) with
     * questionId and type. On success type is passed to view.showAnswerError; failures show a
     * toast with the same message fallback as submitChapterAnswer.
     */
    @Override
    public void checkAnswer(String questionId, String type) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "exam-collect");
        params.put("m", "operate");
        params.put("questionId", questionId);
        params.put("type", type);
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Acme--------doCollect-");
                try {
                    view.showAnswerError(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }

            @Override
            public void onError(String message, String code) {
                if (!TextUtils.isEmpty(message)) {
                    CtoApplication.getInstance().showCenterToast(message);
                } else {
                    CtoApplication.getInstance().showCenterToast("操作失败,请稍后重试");
                }
            }
        }));
    }
}
