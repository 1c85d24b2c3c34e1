/*
 * Gathers the user's identity and device details, then submits the form content through
 * FeedbackBusiness and keeps the commit button disabled while the request is in flight. Both
 * callbacks are forwarded to the view, and after a successful submission the view also has its
 * inputs cleared.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import android.os.Build;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.feedback.FeedBackContract;
import com.evvifen.student.personal.feedback.FeedbackBusiness;

class FeedbackPresenter implements FeedBackContract.FeedCommitPresenter {

    private final FeedBackContract.ViewCommit view;
    private final FeedbackBusiness business;

    FeedbackPresenter(FeedBackContract.ViewCommit view) {
        this.view = view;
        business = new FeedbackBusiness();
    }

    @Override
    public void submit() {
        // Stays "Anonymous" only when the lookup throws; any returned name, even null, replaces
        // it.
        String finalUserName = "Anonymous";
        try {
            finalUserName = CtoApplication.getInstance().getUserInfo().getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String finalUserId = null;
        try {
            // Falls back to the device token when getUserId throws or returns null.
            finalUserId = CtoApplication.getInstance().getLoginUserId();
            if (finalUserId == null) {
                finalUserId = CtoApplication.getInstance().getDeviceToken();
            }
        } catch (Exception e) {
            finalUserId = CtoApplication.getInstance().getDeviceToken();
            e.printStackTrace();
        }
        //提交
        view.setCommitEnabled(false);
        // Sends Build.PRODUCT as phoneType, Build.MODEL as phoneModel, the Android release as os,
        // and the constant "7" as proType.
        business.submitFeedback(finalUserName, finalUserId, Build.PRODUCT,
                Build.MODEL, Build.VERSION.RELEASE, "7",
                view.getContent(),
                view.getContact(), new RequestCallBack.ModelBaseCallBack<Object>() {
                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        view.onBusinessFailed(msg, code);
                        view.setCommitEnabled(true);
                    }

                    @Override
                    public void onBusinessSuccess(Object o) {
                        // The success toast and the listener notification happen in the view
                        // before the fields are cleared.
                        view.onBusinessSuccess(null);
                        // 提交成功清空
                        view.clearInputs();
                        view.setCommitEnabled(true);
                    }
                });
    }
}
