/*
 * Defines what the loading-screen presenter can request, what its ad view must show (splash ad,
 * index ad, agreement version IDs), and what the full view must do once the app key request
 * finishes.
 */
package com.evvifen.student.loading;

import com.evvifen.student.course.featured.Advertise;

public interface LoadingContract {
    interface LoadingPresenter {
        void getAppKey();
        void autoLogin();
        void requestStartup(String width, String height, String deviceCat, String netType, String mac, String lal);

        void requestAppInit();
    }

    interface AdView {
        void showAd(String imgUrl, String adLink, int adPeriod);
        void hideAd();
        void setVersionIds(String ServeVersionid, String PrivacyVersionid);

        // 动态广告
        void showIndexAd(boolean hasAd, String imgUrl, String adLink, int adTag, String miniprogramLink, Advertise.AdvertiseURL url);
    }

    /**
     * A full View is also an AdView, so one screen object can take both roles.
     */
    interface View extends AdView {
        void proceedToMain();
        void onAppKeyLoaded();
    }
}
