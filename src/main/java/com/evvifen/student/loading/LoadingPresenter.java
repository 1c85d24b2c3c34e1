/*
 * Runs the startup network and login steps for the loading screen. getAppKey always ends by
 * calling proceedToMain, whether the request worked or not. autoLogin reads saved credentials and
 * tries a token login, falling back to the cached user info. requestStartup and requestAppInit
 * fetch server settings into Constant and pass ad and version data to the AdView. getAppKey and
 * autoLogin need the View constructor, because only that one sets view and accountBusiness.
 */
package com.evvifen.student.loading;

import android.os.Build;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.featured.Advertise;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.encryption.function.EncryFunction;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONObject;

public class LoadingPresenter implements LoadingContract.LoadingPresenter {
    private LoadingContract.View view;
    private LoadingContract.AdView adView;

    private IAccountBusiness accountBusiness;

    public LoadingPresenter(LoadingContract.View view) {
        this.view = view;
        // The same object serves as the AdView, so requestStartup reports to the full view.
        this.adView = view;
        this.accountBusiness = new AccountBusiness();
    }

    /**
     * Only the ad view is set here; view and accountBusiness stay null, so this instance is meant
     * for requestStartup and requestAppInit alone.
     */
    public LoadingPresenter(LoadingContract.AdView adView) {
        this.adView = adView;
    }

    @Override
    public void getAppKey() {
        AppKeyBusiness appKeyBusiness = new AppKeyBusiness(new AppKeyBusiness.AppKeyCallBack() {
            @Override
            public void onSuccess() {
                // An error in onAppKeyLoaded is logged so that the move to the main screen still
                // happens.
                try{
                    view.onAppKeyLoaded();
                }catch (Exception e){
                    e.printStackTrace();
                }

                view.proceedToMain();
            }

            @Override
            public void onFailure() {
                view.proceedToMain();
            }
        });

        try{
            appKeyBusiness.requestAppKey();
        }catch (Exception e){
            e.printStackTrace();
            // Navigation also goes ahead when building or signing the request throws right away.
            view.proceedToMain();
        }
    }

    // 自动登录
    @Override
    public void autoLogin() {

        // Unix time in seconds; it is used both to transform the credentials and in the login
        // call, so both see the same value.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String savedUsername = null;
        String savedPassword = null;

        try {
            savedUsername = CtoApplication.getInstance().getSystemEncryptPrefs().getPreferences().getString("settingsUsername", null);
            savedPassword = CtoApplication.getInstance().getSystemEncryptPrefs().getPreferences().getString("settingsPassword", null);
            EncryFunction encryFunction = new EncryFunctionOne();

            // When the encrypted store has no entry, the plain value from the older config store
            // is Base64-encoded, so it matches the form the encrypted store keeps before the
            // decode below.
            if (savedUsername == null) { // 兼容升级
                savedUsername = CtoApplication.getInstance().getConfigPrefs().getString("settingsUsername");
                if (!TextUtils.isEmpty(savedUsername)) {
                    savedUsername = Base64Utils.encode(savedUsername);
                }
            }
            if (savedPassword == null) { // 兼容升级
                savedPassword = CtoApplication.getInstance().getConfigPrefs().getString("settingsPassword");
                if (!TextUtils.isEmpty(savedPassword)) {
                    savedPassword = Base64Utils.encode(savedPassword);
                }
            }
            // The username is Base64-decoded before processing, while the password is passed in
            // its stored form.
            savedUsername = encryFunction.process(Base64Utils.decode(savedUsername), timestamp,
                    "LOGIN_KEY_PLACEHOLDER", 2);
            savedPassword = encryFunction.process(savedPassword, timestamp, "LOGIN_KEY_PLACEHOLDER", 2);
        } catch (Exception e) {
            // After an exception the values stay as they were at that point, which may still be
            // the stored, unprocessed form.
            e.printStackTrace();
        }
        // An empty value or the password "-1" skips the network login and only restores the cached
        // profile.
        if (TextUtils.isEmpty(savedUsername) || TextUtils.isEmpty(savedPassword)
                || "-1".equals(savedPassword)) {
            restoreUserInfo(savedUsername, savedPassword);
        } else {
            // Effectively final copies for use inside the callback.
            String finalSavedUsername = savedUsername;
            String finalSavedPassword = savedPassword;
            accountBusiness.loginWithAuthToken(savedUsername, savedPassword, null, timestamp, true,null,null,new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
                @Override
                public void onBusinessFailed(String msg, String code) {
                    // If the login fails, the cached profile is still restored so the app can
                    // start as logged in; a successful login needs no work here.
                    restoreUserInfo(finalSavedUsername, finalSavedPassword);
                }

                @Override
                public void onBusinessSuccess(UserInfoBean userInfo) {
                    // nothing
                }
            });
        }
    }

    @Override
    public void requestStartup(String width, String height, String deviceCat,String netType,String mac, String lal) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        String device_type = Build.MODEL; // 设备型号
        String device_brand = Build.MANUFACTURER; //设备品牌
        String os_ver = Build.VERSION.RELEASE; //系统版本

        params.put("do", "index");
        params.put("m", "startup");
        params.put("width", width);
        params.put("height", height);
        params.put("userId", Constant.getUserId());
        params.put("device_cat", deviceCat);
        params.put("nettype", netType);
        params.put("mac", mac);
        params.put("device_type", device_type);
        params.put("device_brand", device_brand);
        params.put("lal", lal);
        params.put("os", "Android");
        params.put("os_ver", os_ver);

        // The startup parameters are saved on the application before the channel parameters are
        // added for the request.
        CtoApplication.setConfigMap(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, HttpUtils.addChannelParams(params),
                new BaseResponseHandler(new ResponseParser.ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {

                            Logger.d("authMa: startup");

                            if (response.has("appID")) {
                                Constant.txAppId = response.getInt("appID");

                            }
                            if (response.has("payType")) {
                                JSONObject payTypeJson = response.optJSONObject("payType");

                                Constant.wxPayType = payTypeJson.optInt("wx", 109);
                                Constant.zfbPayType = payTypeJson.optInt("zf", 105);

                            }

                            if (response.has("shortVideoComment")) {
                                Constant.showSVComment = response.getInt("shortVideoComment") == 1;
                            }

                            // 动态广告
                            if (response.has("hasAd")){
                                // showIndexAd comes from the server flag "1"; hasAd starts as
                                // false and is worked out below.
                                boolean hasAd = false, showIndexAd = "1".equals(response.optString("hasAd"));
                                String imgUrl = null, adLink = null, miniprogramLink = null;
                                int adTag = 0;
                                Advertise.AdvertiseURL url = null;

                                JSONObject indexAdObj = response.optJSONObject("indexAd");
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                if (showIndexAd && indexAdObj!=null){
                                    imgUrl = indexAdObj.optString("imgUrl");
                                    adLink = indexAdObj.optString("adLink");
                                    adTag = indexAdObj.optInt("adTag");
                                    miniprogramLink = indexAdObj.optString("miniprogramLink");

                                    // With the flag set and an indexAd object present, an ad
                                    // counts only when imgUrl is not empty.
                                    hasAd = !TextUtils.isEmpty(imgUrl);

                                    if (indexAdObj.has("url")){
                                        JSONObject urlObj = indexAdObj.optJSONObject("url");
                                        if (urlObj != null){
                                            // serializeNulls only affects output, so it does not
                                            // change this parsing.
                                            url = gson.fromJson(urlObj.toString(), new TypeToken<Advertise.AdvertiseURL>() {}.getType());
                                        }
                                    }
                                } else {
                                    // Without an indexAd object, hasAd just follows the flag; for
                                    // example hasAd "1" with no indexAd gives true with null image
                                    // and link.
                                    hasAd = showIndexAd;
                                }
                                adView.showIndexAd(hasAd, imgUrl, adLink, adTag, miniprogramLink, url);
                            }

                            //版本ID
                            String serveVersionid = "";
                            String PrivacyVersionid = "";

                            if (response.has("serveVersionId")) {
                                serveVersionid = response.getString("serveVersionId");
                            }
                            if (response.has("privacyVersionId")) {
                                PrivacyVersionid = response.getString("privacyVersionId");
                            }

                            // Version IDs are passed on every time, as empty strings when absent,
                            // before any of the early returns below.
                            adView.setVersionIds(serveVersionid, PrivacyVersionid);

                            // An isExist value other than "1" hides the splash ad; if isExist is
                            // missing, the ad checks below go on.
                            if (response.has("isExist") && !"1".equals(response.getString("isExist"))) {
                                adView.hideAd();
                                return;
                            }

                            if (!response.has("ad")) {
                                adView.hideAd();
                                return;
                            }

                            JSONObject adJson = response.getJSONObject("ad");

                            if (!adJson.has("imgUrl")) {
                                adView.hideAd();
                                return;
                            }

                            String imgUrl = adJson.getString("imgUrl");
                            String jumpUrl = null;

                            if (adJson.has("jumpUrl")) {
                                jumpUrl = adJson.getString("jumpUrl");
                            }

                            // The display time defaults to "3000" when the ad has no adPeriod; a
                            // value that is not a number throws in parseInt and ends in hideAd.
                            String adPeriod = "3000";
                            if (adJson.has("adPeriod")) {
                                adPeriod = adJson.getString("adPeriod");
                            }

                            adView.showAd(imgUrl, jumpUrl, Integer.parseInt(adPeriod));

                        } catch (Exception e) {
                            // Any parsing error hides the ad so the loading screen is never left
                            // waiting on one.
                            e.printStackTrace();
                            adView.hideAd();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        adView.hideAd();
                    }
                }));
    }

    /**
     * 恢复用户信息
     *
     * @param emailPhoneOther 用户账户
     * @param password        加密后的密码
     */
    private void restoreUserInfo(String emailPhoneOther, String password) {

        // Returns early without doing anything unless the account, the password and the stored
        // profile JSON are all valid text.
        String jsonUserInfo = CtoApplication.getInstance().getSystemEncryptPrefs()
                .getPreferences().getString("info", null);

        // Falls back to the older config store when the encrypted store has no profile.
        if (jsonUserInfo == null) { // 兼容升级
            jsonUserInfo = CtoApplication.getInstance().getConfigPrefs().getString("info");
        }
        if (!CheckUtils.isValidText(emailPhoneOther)
                || !CheckUtils.isValidText(password)
                || !CheckUtils.isValidText(jsonUserInfo)) {
            return;
        }

        Gson gson = new Gson();
        // The profile is set on the application before the user ID is read from it; a failure
        // while setting the ID or the logged-in flag is only logged.
        UserInfoBean userInfo = gson.fromJson(jsonUserInfo, UserInfoBean.class);
        CtoApplication.getInstance().setUserInfo(userInfo);
        try {
            CtoApplication.getInstance().setUserId(userInfo.getUserId());
            CtoApplication.getInstance().getNormalPrefs().setLoggedIn(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取竖屏信息
     */
    @Override
    public void requestAppInit() {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("do", "index");
        params.put("m", "app-init");
        params.put("userId", Constant.getUserId());

        HttpUtils.enqueueGet(Constant.Address.baseUrl, HttpUtils.addChannelParams(params),
                new BaseResponseHandler(new ResponseParser.ICallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            // The three score settings come from the nested short_video_score
                            // object, and optInt gives 0 for any missing field.
                            if (response.has("short_video_score")) {
                                JSONObject score_json = response.getJSONObject("short_video_score");
                                //是否显示分数
                                Constant.isShowScore = score_json.optInt("show_send_score");
                                //可得总分
                                Constant.maxScore = score_json.optInt("today_max_score");
                                //每条可得分数
                                Constant.everyScore = score_json.optInt("item_score");
                            }
                            if (response.has("app_main_menu")) {
                                String app_main_menu = response.getString("app_main_menu");
                                if (!TextUtils.isEmpty(app_main_menu)) {
                                    // Only the value "short_video" changes jumptoSv, and only to
                                    // true; no value here sets it back to false.
                                    if (app_main_menu.equals("short_video")) {
                                        Constant.jumptoSv = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // Errors are only printed, and Constant keeps its earlier values.
                        System.out.println("51CTO---------");
                    }
                }));
    }
}
