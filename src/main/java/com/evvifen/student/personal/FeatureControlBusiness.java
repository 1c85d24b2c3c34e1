/*
 * Issues three server queries as signed GET requests against Constant.Address.baseUrl and turns
 * each response into a callback result. Each method fills a TreeMap with the do and m selectors
 * plus any arguments, passes it through HttpUtils.addChannelParams, and enqueues it with a
 * BaseResponseHandler. getCreditOpen and checkVersion use the handler's ICallback form, which
 * delivers a JSONObject on success and a message and code on error. getAbout instead overrides the
 * raw-string onSuccess and parses the body itself.
 */
package com.evvifen.student.personal;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureControlBusiness implements IFeatureControlBusiness{
    @Override
    public void getCreditOpen(final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","other");
        params.put("m","creditOpen");
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // getString throws when open is missing, and that case is reported as
                    // onBusinessFailed with a null message and code. Every callback use in this
                    // method is null-checked.
                    String stringOpen = data.getString("open");
                    if (callback != null) callback.onBusinessSuccess(stringOpen);
                } catch (JSONException e) {
                    if (callback != null) callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                if (callback != null) callback.onBusinessFailed(msg, code);
            }
        });
        TreeMap<String,String> paramsSigned = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,paramsSigned,handler);
    }

    @Override
    public void getAbout(final RequestCallBack.ModelBaseCallBack<String> callback) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","other");
        params.put("m","about");
        TreeMap<String,String> paramsSigned = HttpUtils.addChannelParams(params);
        // Only onSuccess is overridden: the body is parsed as JSON and its result string is passed
        // on. Any exception, such as bad JSON or a missing key, is printed and no callback is
        // made.
        BaseResponseHandler handler = new BaseResponseHandler() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String about = jsonObject.getString("result");
                    callback.onBusinessSuccess(about);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,paramsSigned,handler);
    }

    @Override
    public void checkVersion(String versionName, String alineId, final RequestCallBack.ModelBaseCallBack<HashMap<String, String>> callback) {
        TreeMap<String,String> params = new TreeMap<>();
        params.put("do","user");
        params.put("m","version");
        // The caller's version name and sid are sent alongside the two selectors.
        params.put("appVersion",versionName);
        params.put("sid",alineId);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The TypeToken subclass keeps the HashMap<String,String> type at runtime. A
                    // data value that is a nested object or array makes Gson throw, which ends in
                    // onBusinessFailed(null, null).
                    HashMap<String,String> versionInfo = new Gson().fromJson(data.toString(),new TypeToken<HashMap<String,String>>(){}.getType());
                    callback.onBusinessSuccess(versionInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String code) {
                // The server message and code are dropped, so callers cannot tell a network error
                // from a parse error.
                callback.onBusinessFailed(null,null);
            }
        });
        TreeMap<String,String> paramsSigned = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl,paramsSigned,handler);
    }
}
