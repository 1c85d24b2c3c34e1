package com.evvifen.student.account;

import android.widget.CheckBox;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: SMS-code login: send a code, log in with it; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Rule
    public AppRule app = new AppRule();

    private LoginByAuthCodeNewActivity sendCode(String mobile) {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        Screens.type(sms, R.id.tv_phoneNum, mobile);
        ((CheckBox) sms.findViewById(R.id.cb_licence)).setChecked(true);
        Screens.click(sms, R.id.btn_send_code);
        AppRule.waitFor(() -> app.server.lastCode(mobile) != null && Screens.text(sms, R.id.tv_phone_tip).contains(mobile));
        return sms;
    }

    @Test
    public void theCodeSentToARegisteredNumberLogsItsUserIn() {
        LoginByAuthCodeNewActivity sms = sendCode("13800000002");
        Screens.type(sms, R.id.et_code, app.server.lastCode("13800000002"));
        AppRule.waitFor(sms::isFinishing);
        assertTrue(Screens.loggedIn());
        assertEquals("1002", CtoApplication.getInstance().getLoginUserId());
        assertEquals(2, CtoApplication.getInstance().getConfigPrefs().getLoginType());
    }

    @Test
    public void aNewNumberGetsAnAccountOnItsFirstSmsLogin() {
        LoginByAuthCodeNewActivity sms = sendCode("13900000011");
        // No account has this number yet: the first send only asks again; the second sends.
        Screens.click(sms, R.id.btn_send_code);
        AppRule.waitFor(() -> Screens.text(sms, R.id.tv_phone_tip).contains("13900000011"));
        Screens.type(sms, R.id.et_code, app.server.lastCode("13900000011"));
        AppRule.waitFor(sms::isFinishing);
        assertTrue(Screens.loggedIn());
        assertEquals("13900000011", CtoApplication.getInstance().getUserInfo().getMobile());
        assertNotNull(app.server.state().findByMobile("13900000011"));
    }

    @Test
    public void aWrongCodeIsRefusedAndABadNumberIsPointedOut() {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        ((CheckBox) sms.findViewById(R.id.cb_licence)).setChecked(true);
        Screens.type(sms, R.id.tv_phoneNum, "12345678901");
        Screens.click(sms, R.id.btn_send_code);
        assertEquals(sms.getString(R.string.phone_format_error_notice), Screens.text(sms, R.id.tv_error));

        Screens.type(sms, R.id.tv_phoneNum, "13800000001");
        Screens.click(sms, R.id.btn_send_code);
        AppRule.waitFor(() -> app.server.lastCode("13800000001") != null);
        String right = app.server.lastCode("13800000001");
        Screens.type(sms, R.id.et_code, right.equals("000000") ? "111111" : "000000");
        AppRule.waitFor(() -> sms.findViewById(R.id.tv_step_two_error).isShown());
        assertEquals("验证码错误或已过期", Screens.text(sms, R.id.tv_step_two_error));
        assertFalse(Screens.loggedIn());
        assertFalse(sms.isFinishing());
    }
}
