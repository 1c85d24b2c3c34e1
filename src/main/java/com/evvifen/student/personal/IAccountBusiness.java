/*
 * Declares the account operations the app calls: password, token and third-party login,
 * registration, verification codes, password and profile changes, avatar upload, account binding
 * and identity checks. Most methods are asynchronous and report through a RequestCallBack
 * callback. parseUserInfo, buildThirdPartyParams and fetchThirdPlatformInfo instead return values
 * directly, and the latter two can throw IOException.
 */
package com.evvifen.student.personal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.account.login.BindAccountModel;
import com.evvifen.student.personal.account.login.PwdProtectModel;

import java.io.IOException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public interface IAccountBusiness {
    String LOGIN_TYPE_EMAIL = "email";
    String LOGIN_TYPE_MOBILE = "mobile";
    String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER";
    /**
     * Each platform carries an explicit code that differs from its ordinal. For example, WeChat is
     * declared second, so its ordinal() is 1, but its code is 4; use code wherever the platform
     * number is needed.
     */
    enum ThirdPlatform {
        QQ(0),
        WeChat(4),
        WeiBo(1),
        HuaWei(6)
        ;
        public final int code;

        private ThirdPlatform(int code) {
            this.code = code;
        }
    }
    void loginByPassword(String account, String pwd, RequestCallBack.ModelBaseCallBack<UserInfoBean> callBack);
    void bindAccount(String userId, String token, String type, RequestCallBack.ModelBaseCallBack<String> callBack);
    /**
     * All three arguments are marked NonNull, while changePassword's arguments carry no nullness
     * annotations.
     */
    void resetPassword(@NonNull String account, @NonNull String newPwd, @NonNull String token, final RequestCallBack.ModelBaseCallBack<Object> callBack);

    void changePassword(String oldPwd, String newPwd, String token, RequestCallBack.ModelBaseCallBack<String> callback);

    UserInfoBean parseUserInfo(JSONObject values);
    /**
     * Synchronous: it builds and returns a JSONObject, and signals problems by throwing
     * IOException or JSONException instead of through a callback.
     */
    JSONObject buildThirdPartyParams(ThirdPlatform platform, String token, String openId, String uid, String nickname, String icon) throws IOException, JSONException;

    /**
     * @param thirdPlatform 登录的第三方平台
     * @param args          第三方登录所需的参数
     */
    JSONObject fetchThirdPlatformInfo(ThirdPlatform thirdPlatform, String... args) throws IOException;

    void getPwdProtectInfo(String userId, RequestCallBack.ModelBaseCallBack<PwdProtectModel> callback);

    /**
     * userId, token and the file Uri are required; on success the callback receives a HeadBean.
     */
    void uploadAvatar(@NonNull String userId, @NonNull String token,@NonNull Uri fileUri, RequestCallBack.ModelBaseCallBack<HeadBean> callback);

    void checkAccountStatus(String phone, String type, RequestCallBack.ModelBaseCallBack<JSONObject> callback);

    void sendSmsCode(String account, String type, String picCode, RequestCallBack.ModelBaseCallBack<String> callback);

    /**
     * checkCode and password may be null, while account and type are required.
     */
    void registerAccount(@NonNull String account, @Nullable String checkCode, @Nullable String password, @NonNull String type, RequestCallBack.ModelBaseCallBack<String> callback);

    void updateUserProfile(@NonNull String userId, @NonNull String token, @NonNull String key, String value, String extra, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * The user name and password may be null, while openId, alineId, nic and openKey are required.
     */
    void bindThirdPlatform(@Nullable String userenName, @Nullable String password, @NonNull String openId, @NonNull String alineId, @NonNull String nic, @NonNull String openKey, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * userId, sid and token are required; md5sid, registerAppKey and canalId carry no nullness
     * annotation.
     */
    void loginWithAuthToken(@NonNull String userId, @NonNull String sid, String md5sid, @NonNull String token, boolean shortLogin, String registerAppKey, String canalId, RequestCallBack.ModelBaseCallBack<UserInfoBean> callBack);

    /**
     * Both take a prepared TreeMap of request parameters. loginThirdParty's callback type also has
     * a BindAccountModel parameter besides UserInfoBean.
     */
    void loginWithParams(TreeMap<String,String> params, RequestCallBack.ModelBaseCallBack<UserInfoBean> callback);
    void loginThirdParty(TreeMap<String,String> params, RequestCallBack.ThirdLoginCallBack<UserInfoBean,BindAccountModel> callback);
    void getUserInfo(String token, RequestCallBack.ModelBaseCallBack<UserInfoBean> callBack);

    void verifyCode(String account, String code, RequestCallBack.ModelBaseCallBack<String> callback);

    void sendEmailCode(String email, String token, String clickDesc, RequestCallBack.ModelBaseCallBack<String> callback);

    /**
     * Only userName may be null; password, email and verifyCode are required.
     */
    void bindEmail(@Nullable String userName, @NonNull String password, @NonNull String email, @NonNull String verifyCode, RequestCallBack.ModelBaseCallBack<String> callback);

    void getBindStatus(String userId, String deviceId, RequestCallBack.ModelBaseCallBack<JSONObject> callback);

    void checkPhoneRegistered(String encryptedUsername, String encryptedPassword, String timestamp, RequestCallBack.ModelBaseCallBack<String> callback);

    /**
     * All four arguments are required.
     */
    void verifyIdentity(@NonNull String userId, @NonNull String token, @NonNull String name, @NonNull String idCard, RequestCallBack.ModelBaseCallBack<Object> callback);
}
