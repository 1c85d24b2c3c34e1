/*
 * Pairs the requests the live details screen makes on its presenter with the callbacks the
 * presenter makes back on the view. Each presenter method takes a live ID and is answered through
 * view methods.
 */
package com.evvifen.student.course.master_live;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.featured.LiveInfo;

import java.util.List;

/**
 * 直播详情Contract
 */
interface LiveDetailsContract {
    /**
     * Every request is identified by the live ID alone, and two of them also carry a reserveState
     * value.
     */
    interface Presenter {
        void loadDetails(String liveId);
        void reserveLive(String liveId,int reserveState);
        void checkApplyStatus(String liveId);
        void applyLive(String liveId);
        void cancelReserve(String liveId,int reserveState);
        void loadAds(String liveId);
    }
    /**
     * T is the payload type for the inherited onBusinessSuccess. The other callbacks report errors
     * as a message string plus a code string.
     */
    interface View<T> extends BaseViewInterface<T> {
        void showError(String message, String code);
        void showApplyResult(String imgUrl,String courseId);
        void showApplyMessage(String id);
        void onReserveSuccess(String successMsg,int reserveState);
        void onCancelReserveSuccess(String successMsg, int reserveState);
        void showReserveError(String message, String code);
        void showLiveInfo(LiveInfo liveInfo);
        void onApplyStatusSuccess(String message, String code);
        void onApplyStatusFailed(String status, String type);
        void onApplyFailed(String id, String courseId);
        void showAds(List<RollUpAd> list);
        void showAdsError(String message,String code);
    }
}
