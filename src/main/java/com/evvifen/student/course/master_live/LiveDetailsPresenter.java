/*
 * Handles the live details screen's requests by forwarding each to a LiveBusiness instance and
 * turning its callbacks into calls on the view. Each method returns right away, and its result
 * comes back through an anonymous callback that captures the view and, where needed, the method's
 * arguments. The presenter keeps no state besides the view and the business object, so its calls
 * may be made in any order and repeated. Every reply goes to the same view, which must still be
 * able to handle it when the callback runs.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.featured.LiveInfo;
import com.evvifen.student.utils.Constant;

import java.util.List;

/**
 * 直播详情Presenter
 */
class LiveDetailsPresenter implements LiveDetailsContract.Presenter {

    private final LiveDetailsContract.View<LiveDetails> view;
    private final LiveBusiness business;

    LiveDetailsPresenter(LiveDetailsContract.View<LiveDetails> view) {
        this.view = view;
        // Each presenter creates its own LiveBusiness here instead of receiving one.
        business = new LiveBusiness();
    }

    @Override
    public void loadDetails(String liveId) {
        // Sends the current user's ID from Constant along with the live ID. The LiveDetails result
        // or the failure goes straight to the view's inherited BaseViewInterface methods.
        business.getLiveDetails(liveId, Constant.getUserId(), new LiveBusiness.LiveDetailsCallBack<LiveDetails>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }

            @Override
            public void onBusinessSuccess(LiveDetails liveDetails) {
                view.onBusinessSuccess(liveDetails);
            }
        });
    }

    @Override
    public void cancelReserve(String liveId, int reserveState) {
        business.unfollow(liveId, new BaseViewInterface<String>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                view.showError(message,code);
            }

            @Override
            public void onBusinessSuccess(String successMsg) {
                // reserveState is captured from the caller and returned unchanged, so the view
                // gets back the same value it passed in.
                view.onReserveSuccess(successMsg,reserveState);
            }
        });
    }

    @Override
    public void loadAds(String liveId) {
        // The roll-up ad list is fetched with getApplyUsers. Its failures go to showAdsError, not
        // showError, so an ad failure is reported apart from the other requests.
        business.getApplyUsers(liveId, new BaseViewInterface<List<RollUpAd>>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                view.showAdsError(message,code);
            }

            @Override
            public void onBusinessSuccess(List<RollUpAd> rollUpAds) {
                view.showAds(rollUpAds);
            }
        });
    }

    @Override
    public void applyLive(String liveId) {
        // apply answers through one of five callbacks, depending on the outcome. onApplyQr carries
        // only the QR, so the live ID from this call is sent with it to showApplyResult.
        business.apply(liveId, new LiveBusiness.ApplyCallBack() {
            @Override
            public void onCourseView(String id, String url) {
                view.onApplyFailed(id,url);
            }

            @Override
            public void onBroadcastView(String id) {
                view.showApplyMessage(id);
            }

            @Override
            public void onApplyQr(String qr) {
                view.showApplyResult(qr,liveId);
            }

            @Override
            public void onError(String message, String code) {
                view.showReserveError(message,code);
            }

            @Override
            public void onLivePlay(LiveInfo liveInfo) {
                view.showLiveInfo(liveInfo);
            }
        });
    }

    @Override
    public void checkApplyStatus(String liveId) {
        business.getApplyStatus(liveId, new LiveBusiness.ApplyStatusCallBack() {
            @Override
            public void onFailed(String message, String code) {
                view.onApplyStatusSuccess(message,code);
            }

            @Override
            public void onSuccess(String status, String type) {
                view.onApplyStatusFailed(status,type);
            }
        });
    }

    @Override
    public void reserveLive(String liveId,int reserveState) {
        business.follow(liveId, new BaseViewInterface<String>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                view.showError(message,code);
            }

            @Override
            public void onBusinessSuccess(String successMsg) {
                view.onCancelReserveSuccess(successMsg,reserveState);
            }
        });
    }
}
