package com.evvifen.student.foundation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.IntentUtils;
import com.sobot.chat.ZCSobotApi;

public class DeviceLimitDialogActivity extends AbsDialogActivity {
    /**
     * Read from the launching intent in onCreate and returned by getMessage.
     */
    private String message;
    private void logout() {
        try {
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the broadcast throws, the login state is reset right away; the delayed block below
        // resets it again either way.
        try {
            sendStopBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
            CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
            CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
            CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        }


        ZCSobotApi.outCurrentUserZCLibInfo(getApplicationContext(), "用户已退出");


        // The credential and login reset runs 500 ms after the earlier steps, posted on the
        // window's decor view.
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    // Writes null for the info, settingsUsername and settingsPassword keys, each
                    // through its own edit() call.
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("info"
                            , null);
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("settingsUsername"
                            , null);
                    CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("settingsPassword"
                            , null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Marks the user as logged out and replaces the user id with the device token.
                    CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
                    CtoApplication.getInstance().getNormalPrefs().putBoolean("third_platform_login", false);
                    CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
                    CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set if the base class calls getMessage
        // during its own setup.
        message = getIntent().getStringExtra("message");
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(-1, -1);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isCancelVisible() {
        return true;
    }

    @Override
    protected boolean isConfirmVisible() {
        return true;
    }


    @Override
    protected String getMessage() {
        return message;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.TIPS);
    }

    @Override
    protected void onCancelClicked() {
        logout();
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        logout();
        finish();
        // Opens the login or one-key login screen with argument 1, after this dialog has been
        // finished.
        IntentUtils.openLoginOrOneKey(this, 1);

    }


    protected void sendStopBroadcast() {
        try {
            Intent intent = new Intent();
            // The broadcast carries only the action "action_stop_from_setting".
            intent.setAction("action_stop_from_setting");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CharSequence getCancelText() {
        return getString(R.string.i_known);
    }

    @Override
    protected CharSequence getConfirmText() {
        return getString(R.string.re_login_str);
    }

}
