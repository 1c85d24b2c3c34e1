/*
 * Builds a scan-login request from the view's timestamp and token, sends it as a signed GET to the
 * base address, and reports the outcome back to the same view.
 */
package com.evvifen.student.personal.account.login;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends the scan-login request and reports the result to the view.
 */
public class ScanLoginPresenter implements ScanLoginContract.Presenter {

    private ScanLoginContract.View view;

    ScanLoginPresenter(ScanLoginContract.View view) {
        this.view = view;
    }

    @Override
    public void scanLogin() {
        String authUrl = Constant.Address.baseUrl;
        // TreeMap keeps the parameters sorted by key, giving a fixed order for the signed request.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("do", "api");
        paramMap.put("m", "scan-login");
        paramMap.put("t", view.getTimestamp());

        paramMap.put("token", view.getToken());

        ResponseParser.ICallback iCallback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject respJson) {
                // The response body is not passed on; the view only learns that the login
                // succeeded.
                view.onBusinessSuccess(null);
            }

            @Override
            public void onError(String message, String code) {
                view.onBusinessFailed(message, code);
            }
        };
        BaseResponseHandler responseHandler = new BaseResponseHandler(iCallback);
        // Channel parameters are added before sending so they are part of the signed request.
        HttpUtils.addChannelParams(paramMap);
        HttpUtils.enqueueSignedGet(authUrl, paramMap, responseHandler);
    }
}
