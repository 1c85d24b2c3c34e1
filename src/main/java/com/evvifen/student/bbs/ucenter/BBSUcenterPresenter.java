/*
 * Sends the forum user-centre requests and reports back through the view. loadUserInfo fetches the
 * profile and also starts a notice-count fetch. sign sends the sign-in request and, on success,
 * re-shows the dialog and calls loadUserInfo again. Both requests build a sorted TreeMap of do, m
 * and userId plus channel parameters, and results arrive through BaseResponseHandler callbacks.
 */
package com.evvifen.student.bbs.ucenter;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.json.JSONObject;

public class BBSUcenterPresenter implements BBSUcenterContract.Presenter {

    private final BBSUcenterContract.View<BBSUserInfo> view;

    public BBSUcenterPresenter(BBSUcenterContract.View<BBSUserInfo> view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "menu");
        params.put("userId", Constant.getUserId());

        //添加渠道号
        HttpUtils.addChannelParams(params);
        // Gson maps the profile JSON to BBSUserInfo. Any exception during parsing or in the view
        // callback is reported as a failure with a null message and code, which the view turns
        // into a generic text.
        HttpUtils.enqueueGet("http://forum.example/api/app.php", params, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    BBSUserInfo data = new Gson().fromJson(result.toString(), BBSUserInfo.class);
                    view.onBusinessSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onBusinessFailed(null, null);
                }
            }

            @Override
            public void onError(String msg, String status) {
                view.onBusinessFailed(msg, status);
            }
        }));

        // Started right after the profile request is queued and independent of its outcome. Each
        // id in the notice response goes through isValidId to decide whether its marker is shown.
        BBSNoticePresenter presenter = new BBSNoticePresenter();
        presenter.fetchNoticeCounts(new BBSNoticePresenter.NoticeChangeListener() {
            @Override
            public void onNoticeCounts(String msg, String postMsg, String reviewMsg) {
                view.showPops(presenter.isValidId(postMsg), presenter.isValidId(reviewMsg));
            }
        });
    }

    @Override
    public void sign() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "sign");
        params.put("userId", Constant.getUserId());

        //添加渠道号
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet("http://forum.example/api/app.php", params, new BaseResponseHandler(new ResponseParser.ICallback(){
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String isSignSuccess = result.optString("isSignSuccess");
                    String signCentToday = result.optString("signCentToday");
                    String lastedTimes = result.optString("lastedTimes");
                    String coinNum = result.optString("coinNum");
                    // Only "1" counts as success. On success the dialog is redrawn in signed state
                    // with coinNum; otherwise it stays signable and shows signCentToday. For
                    // example, isSignSuccess "1" with coinNum "5" gives showSignDialog(false, "5",
                    // lastedTimes).
                    boolean isSign = "1".equals(isSignSuccess);

                    // 更新Dialog
                    view.showSignDialog(!isSign, !isSign ? signCentToday : coinNum, lastedTimes);
                    if (isSign) {
                        // Reloading the profile refreshes the sign label and the stored
                        // signEntity, so the next tap opens the dialog in signed state.
                        loadUserInfo();
                        CtoApplication.getInstance().showToastRes(R.string.sign_success);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                }
            }

            @Override
            public void onError(String msg, String status) {
                // Errors never touch the dialog; they only show a toast, using the server message
                // when there is one.
                if (TextUtils.isEmpty(msg)) {
                    CtoApplication.getInstance().showToastRes(R.string.faile_try_again_later);
                }else {
                    CtoApplication.getInstance().showCenterToast(msg);
                }
            }
        }));
    }
}
