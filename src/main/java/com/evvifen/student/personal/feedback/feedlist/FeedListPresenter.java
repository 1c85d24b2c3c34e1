/*
 * Fetches one page of the current user's feedback and hands it to the view. The view supplies the
 * page number and the page size. The presenter picks the identifier and calls the business layer,
 * and the callback sends failure or success back to the same view.
 */
package com.evvifen.student.personal.feedback.feedlist;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.feedback.FeedBack;
import com.evvifen.student.personal.feedback.FeedBackContract;
import com.evvifen.student.personal.feedback.FeedbackBusiness;

public class FeedListPresenter implements FeedBackContract.FeedListPresenter {

    private final FeedBackContract.FeedListViewInterface<FeedBack> view;

    private final FeedbackBusiness business;

    public FeedListPresenter(FeedBackContract.FeedListViewInterface<FeedBack> view) {
        this.view = view;
        business = new FeedbackBusiness();
    }

    @Override
    public void loadFeedList() {
        // A logged-in user is identified by user id. When that id is null or empty, the device
        // token is sent in its place.
        String uid = CtoApplication.getInstance().getLoginUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = CtoApplication.getInstance().getDeviceToken();
        }
        business.fetchFeedbackList(uid, String.valueOf(view.getPageIndex()), String.valueOf(view.getPageCount())
                , new RequestCallBack.ModelBaseCallBack<FeedBack>() {

                    @Override
                    public void onBusinessFailed(String msg, String code) {
                        view.onBusinessFailed(msg, code);
                    }

                    @Override
                    public void onBusinessSuccess(FeedBack feedBack) {
                        // Both branches pass the result through unchanged, so a null result
                        // reaches the view as null and the view decides how to show it.
                        if (feedBack != null) {
                            view.onBusinessSuccess(feedBack);
                        } else {
                            view.onBusinessSuccess(null);
                        }
                    }
                });
    }
}
