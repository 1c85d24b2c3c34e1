/*
 * Sends a report string to the log endpoint as a GET request and passes the outcome to the view.
 * The parameters sit in a TreeMap sorted by key, and after channel parameters are added, the sign
 * entry of the returned map is salted and MD5-hashed into logSign. A success response calls
 * onUploadSuccess and any error calls onUploadFailed, and the response data itself is not used.
 */
package com.evvifen.student.loading.buried;

import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.Md5;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UploadPresenter implements BuriedContract {

    public final View view;


    public UploadPresenter(View view) {
        this.view = view;
    }

    @Override
    public void uploadReport(String report) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("report", report);
        Map logParam = HttpUtils.addChannelParams(params);
        String sign = Md5.md5Hex((String) logParam.get("sign") + "LOG_SIGN_SALT_PLACEHOLDER");
        // logSign is added only after the sign was read, so it never takes part in the hashed
        // value.
        params.put("logSign", sign);
        HttpUtils.enqueueGet("http://logserver.example/app/report", params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.onUploadSuccess();
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                view.onUploadFailed();
            }
        }));
    }
}
