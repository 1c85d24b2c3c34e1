/*
 * Sends the course-detail requests as asynchronous GETs to Constant.Address.baseUrl, each picked
 * by its do and m parameters: course-info, the one-seckill buy action, add-lesson-list and
 * courseaddsign. Each method builds a TreeMap of parameters, runs it through
 * HttpUtils.addChannelParams, enqueues the request and reports back through its own callback
 * interface. The class keeps no instance state. The only shared state it touches is
 * Constant.wxPayType and Constant.zfbPayType, which getCourseDetail overwrites when the detail
 * response carries payType. handleSeckillResult holds the result-code handling for the seckill
 * call and is public, taking an already-parsed JSONObject.
 */
package com.evvifen.student.course.detail;

import android.text.TextUtils;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.account.AuthManager;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class CourseDetailBusiness {
    public static interface AddSignCourseCallBack {
        void onSignSuccess(String msg);

        void onSignFailed(String msg, String errCode);
    }

    public static interface DetailBusinessCallBack<T> {
        /**
         * getCourseDetail passes null for both JSON arguments.
         */
        void onBusinessSuccess(T detailContent,JSONObject json1,JSONObject json2);

        void onBusinessFailed(String msg, String errCode);
    }

    public interface AddLessonListCallBack {
        void onLessonListAdded();

        void onBusinessFailed(String msg,String errCode);
    }

    /**
     * 获取课程详情
     * @param courseId 课程ID
     * @param callBack 回调
     */
    public void getCourseDetail(String courseId, final String coupon_id, final String userId, final DetailBusinessCallBack<CourseDesc> callBack){
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","course-v2");
        params.put("m","course-info");
        params.put("userId",Constant.getUserId());
        params.put("courseId",courseId);

        BaseResponseHandler responseHandlerLoadMore = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson fills CourseDesc by matching JSON keys to its field names; keys with no
                    // matching field are ignored.
                    CourseDesc descData = gson.fromJson(response.toString(), CourseDesc.class);
                    // The success callback runs before the payType block below, so code inside it
                    // still sees the previous pay-type values.
                    callBack.onBusinessSuccess(descData,null,null);

                    //支付方式服务端下发
                    if(response.has("payType")){
                        // If payType is present but not an object, optJSONObject returns null and
                        // the next line throws; the exception is caught and printed after the
                        // detail callback has already run.
                        JSONObject payType = response.optJSONObject("payType");
                        // optInt falls back to 109 and 105 when the wx or zf entry is missing or
                        // not a number; for example, payType holding only wx 110 sets wxPayType to
                        // 110 and zfbPayType to 105.
                        Constant.wxPayType = payType.optInt("wx",109);
                        Constant.zfbPayType = payType.optInt("zf",105);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String errCode) {
                callBack.onBusinessFailed(msg, errCode);
            }
        });

        // The map must be complete before enqueueGet, which takes the parameters to send, so the
        // channel parameters are added just before it.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandlerLoadMore);

    }

    /**
     * 秒杀课程
     */
    public void seckillCourse(String courseId, String userId, final RequestCallBack.ModelBaseCallBack<OrderInfo> callBack) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "one-seckill");
        params.put("m", "buy");
        params.put("userId", userId);
        params.put("course_id", courseId);
        HttpUtils.addChannelParams(params);
        // HttpResponseHandler delivers the raw body, which is parsed here and passed to
        // handleSeckillResult for its result-code handling.
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    handleSeckillResult(jsonObject, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, like any transport failure below, reports
                    // failure with a null message and a null code.
                    callBack.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                callBack.onBusinessFailed(null, null);
            }
        };
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * Dispatches on the top-level success code. A code of 0 expects an order under result.data. A
     * code of -3 does the same, then passes the top-level msg to AuthManager.openUrl. Any other
     * value is a failure carrying msg and the code as text. A missing success key reads as 0
     * through optInt.
     */
    public void handleSeckillResult(JSONObject jsonObject, RequestCallBack.ModelBaseCallBack<OrderInfo> callBack) {
        JSONObject json;
        int success;
        String msg;
        try {
            success = jsonObject.optInt("success");
            msg = jsonObject.optString("msg");
            switch (success) {
                case 0:
                    // If result is absent or not an object, json is null and json.has throws; the
                    // outer catch then reports failure with a null message and a null code.
                    json = jsonObject.optJSONObject("result");
                    if(callBack!=null){
                        if(json.has("data")){
                            JSONObject data = json.getJSONObject("data");
                            Gson gson = new Gson();
                            OrderInfo orderInfo = gson.fromJson(data.toString(),OrderInfo.class);
                            callBack.onBusinessSuccess(orderInfo);
                            return ;
                        }else{
                            // Without data, the failure carries the msg inside result, not the
                            // top-level msg, with code "0"; if result has no msg, getString throws
                            // into the outer catch.
                            callBack.onBusinessFailed(json.getString("msg"),String.valueOf(success));
                        }
                    }
                    break;
                default:
                    // For example, success 2 with msg m calls onBusinessFailed(m, "2") and stops
                    // here; only -3 continues to the code below.
                    if (success != -3) {
                        if (callBack != null) {
                            callBack.onBusinessFailed(msg, String.valueOf(success));
                        }
                        break;
                    }
                    // A -3 response can still succeed: with result.data present the order is
                    // parsed and delivered, otherwise failure uses the top-level msg.
                    if (callBack != null) {
                        if(jsonObject.has("result")){
                            try {
                                json = jsonObject.optJSONObject("result");
                                if(json!=null){
                                    if(json.has("data")){
                                        JSONObject data = json.getJSONObject("data");
                                        Gson gson = new Gson();
                                        OrderInfo orderInfo = gson.fromJson(data.toString(),OrderInfo.class);
                                        callBack.onBusinessSuccess(orderInfo);
                                    }else{
                                        callBack.onBusinessFailed(msg,String.valueOf(success));
                                    }
                                }else{
                                    callBack.onBusinessFailed(msg,String.valueOf(success));
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                callBack.onBusinessFailed(e.getMessage(),null);
                            }
                        }else{
                            callBack.onBusinessFailed(msg,null);
                        }
                    }
                    try {
                        // Runs for every -3 response after the callback, whether the callback got
                        // success or failure, treating the top-level msg as the value to open.
                        AuthManager.getInstance().openUrl(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                        // A failure here can follow an onBusinessSuccess already delivered above,
                        // so the callback may see both.
                        callBack.onBusinessFailed(null,null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers exceptions from any branch above, including ones thrown by the callback
            // itself, and reports failure with a null message and a null code.
            callBack.onBusinessFailed(null,null);
        }
    }


    /**
     * Sends the add-lesson-list action with the given course type; on success the callback gets
     * only a notification and no parsed data.
     */
    public void addLessonList(String courseId,String courseType,String userId,
                              final AddLessonListCallBack callBack){
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "course");
        params.put("m", "add-lesson-list");
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("courseType", courseType);

        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // The body is not inspected beyond the empty check, so any response routed to
                    // onSuccess counts as added.
                    callBack.onLessonListAdded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String errCode) {
                callBack.onBusinessFailed(msg, errCode);
            }
        });

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }

    /**
     * The server's msg is passed on in both outcomes; the success code decides which callback gets
     * it.
     */
    public void addSignCourse(String courseId, String userId, final AddSignCourseCallBack callBack) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("do", "course");
        params.put("m", "courseaddsign");
        params.put("userId", userId);
        params.put("courseId", courseId);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // Logs the full raw body at debug level before parsing.
                Logger.log(Logger.Level.DEBUG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt reads a missing success as 0, so a body without it counts as signed;
                    // for example, msg ok alone calls onSignSuccess("ok").
                    int success = jsonObject.optInt("success");
                    String msg = jsonObject.optString("msg");
                    if (success == 0) {
                        callBack.onSignSuccess(msg);

                    } else {
                        callBack.onSignFailed(msg, "" + success);
                    }

                } catch (Exception e) {
                    // A body that is not JSON, or a callback that throws, is only printed; no sign
                    // callback is made in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // Transport failures pass the raw body as the message, and the HTTP status as text
                // as the error code.
                callBack.onSignFailed(result, "" + statusCode);
            }
        };

        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);

    }


}
