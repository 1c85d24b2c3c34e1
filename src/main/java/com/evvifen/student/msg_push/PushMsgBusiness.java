/*
 * Sends message-related GET requests to Constant.Address.baseUrl. Every call builds its own
 * parameter map with do=message, an m action (count, list, delete or reduce), the userId and any
 * extra keys. It then wraps a ResponseParser.ICallback in a BaseResponseHandler, adds the channel
 * parameters and enqueues the request. The class has no fields, so calls share no state and may
 * run in any order. Results come back only through the caller's callback, translated from the
 * parsed JSONObject.
 */
package com.evvifen.student.msg_push;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PushMsgBusiness {



    /**
     * Reports the count field as a string. org.json's optString yields an empty string when the
     * key is absent. The success callback runs inside the try, so an exception it throws is turned
     * into onBusinessFailed(null, null).
     */
    public void fetchMessageCount(String userId, final RequestCallBack.ModelBaseCallBack<String> callback){
        // A TreeMap keeps the parameter keys in sorted order.
        TreeMap<String,String> paramsMap =new TreeMap<>();
        paramsMap.put("do","message");
        paramsMap.put("m","count");
        paramsMap.put("userId",userId);
        BaseResponseHandler responseHandler=
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) {
                        try {
                            String count = resultObj.optString("count");
                            callback.onBusinessSuccess(count);
                        }catch (Exception ex){
                            callback.onBusinessFailed(null,null);
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        callback.onBusinessFailed(errorMsg,errorCode);
                    }
                });
        // Channel parameters go into the same map before it is handed to enqueueGet, so they are
        // included in the request.
        HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl,paramsMap,responseHandler);
    }

    public void fetchMessageList(String userId, String page, final RequestCallBack.BusinessListBaseCallBack<ArrayList<MsgPushModel>> callback){
        TreeMap<String,String> paramsMap =new TreeMap<>();
        paramsMap.put("do","message");
        paramsMap.put("m","list");
        paramsMap.put("userId",userId);
        paramsMap.put("page",page);
        BaseResponseHandler responseHandler=
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) {
                        try {
                            // pageTotal is parsed before the list is read. Given "pageTotal":"3",
                            // the caller gets onListLoaded(-1, -1, 3) first. A non-numeric value
                            // throws, skips the list entirely and ends in onBusinessFailed(null,
                            // null).
                            if (resultObj.has("pageTotal")){
                                int pageTotal = Integer.parseInt(resultObj.getString("pageTotal"));
                                callback.onListLoaded(-1,-1,pageTotal);
                            }
                            // jsonList stays null when the response has no messageList key. In
                            // that case, or when CheckUtils.isValidText rejects the text, success
                            // is reported with null data.
                            String jsonList = null;
                            if (resultObj.has("messageList")){
                                jsonList = resultObj.getString("messageList");
                            }
                            if(CheckUtils.isValidText(jsonList)){
                                ArrayList<MsgPushModel> data =
                                        new Gson().fromJson(jsonList, (new TypeToken<ArrayList<MsgPushModel>>() {}).getType());
                                callback.onBusinessSuccess(data);
                            }else {
                                callback.onBusinessSuccess(null);
                            }
                        }catch (Exception ex){
                            // Any parse or callback exception is logged and reported as a failure
                            // with null message and code.
                            ex.printStackTrace();
                            callback.onBusinessFailed(null,null);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        callback.onBusinessFailed(errorMsg,errorCode);
                    }
                });
        HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl,paramsMap,responseHandler);
    }
    /**
     * The position is captured as final and is never sent. It is returned untouched in
     * onDeleteSuccess so the caller knows which row the request was for. The response body is
     * ignored.
     */
    public void deleteMessage(final int position, String userId, String messageId, final IMsgCallback.DeleteCallBack callback){
        TreeMap<String,String> paramsMap =new TreeMap<>();
        paramsMap.put("do","message");
        paramsMap.put("m","delete");
        paramsMap.put("userId",userId);
        paramsMap.put("messageId",messageId);
        BaseResponseHandler responseHandler=
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) {
                        callback.onDeleteSuccess(position);
                    }
                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        callback.onDeleteFailed(errorMsg, errorCode);
                    }
                });
        HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl,paramsMap,responseHandler);
    }
    /**
     * Sends m=reduce with only the userId, without a message id. Any successful response is
     * reported as read, whatever its body.
     */
    public void markAsRead(String userId, final IMsgCallback.MsgReadCallBack callback){
        TreeMap<String,String> paramsMap =new TreeMap<>();
        paramsMap.put("do","message");
        paramsMap.put("m","reduce");
        paramsMap.put("userId",userId);
        BaseResponseHandler responseHandler=
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject resultObj) {
                        callback.onReadSuccess();
                    }
                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        callback.onReadFailed(errorMsg, errorCode);
                    }
                });
        HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl,paramsMap,responseHandler);
    }

}
