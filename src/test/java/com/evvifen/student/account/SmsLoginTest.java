/*
 * Tests the SMS-code login screen reached through the mine tab's login gate. A number that already
 * has an account logs in as user 1002. An unknown number gets an account after a second send. A
 * malformed number and a wrong code each show their error and leave the user logged out. The code
 * to type is read back from the server with lastCode.
 */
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** SMS-code login: send a code, log in with it; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * loginFromMine stops at OneKeyLoginActivity, which then starts the code screen. The licence
     * box is ticked before any send, as every test here needs.
     */
    private LoginByAuthCodeNewActivity smsScreen() {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        ((CheckBox) sms.findViewById(R.id.cb_licence)).setChecked(true);
        return sms;
    }

    /** Taps "get code" and waits for the server's answer to reach the screen (the spinner goes away). */
    private void send(LoginByAuthCodeNewActivity sms) {
        Screens.click(sms, R.id.btn_send_code);
        // Needs the send to have shown a dialog: with none, getLatestDialog returns null and the
        // check throws.
        AppRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCodeSentToARegisteredNumberLogsItsUserIn() {
        LoginByAuthCodeNewActivity sms = smsScreen();
        Screens.type(sms, R.id.tv_phoneNum, "13800000002");
        send(sms);
        // The tip that names the number shows only once the code was sent, which marks the second
        // step.
        assertTrue(Screens.text(sms, R.id.tv_phone_tip).contains("13800000002"));
        Screens.type(sms, R.id.et_code, app.server.lastCode("13800000002"));
        // Typing the code alone starts the login; no button is pressed.
        AppRule.waitFor(sms::isFinishing);
        assertTrue(Screens.loggedIn());
        assertEquals("1002", CtoApplication.getInstance().getLoginUserId());
        // 2 is the login type the screen records for this SMS login.
        assertEquals(2, CtoApplication.getInstance().getConfigPrefs().getLoginType());
    }

    @Test
    public void aNewNumberGetsAnAccountOnItsFirstSmsLogin() {
        LoginByAuthCodeNewActivity sms = smsScreen();
        Screens.type(sms, R.id.tv_phoneNum, "13900000011");
        // No account has this number yet: the first tap stays on the number; the second moves on.
        send(sms);
        assertFalse(Screens.text(sms, R.id.tv_phone_tip).contains("13900000011"));
        send(sms);
        assertTrue(Screens.text(sms, R.id.tv_phone_tip).contains("13900000011"));
        Screens.type(sms, R.id.et_code, app.server.lastCode("13900000011"));
        AppRule.waitFor(sms::isFinishing);
        assertTrue(Screens.loggedIn());
        assertEquals("13900000011", CtoApplication.getInstance().getUserInfo().getMobile());
        assertNotNull(app.server.state().findByMobile("13900000011"));
    }

    @Test
    public void aWrongCodeIsRefusedAndABadNumberIsPointedOut() {
        LoginByAuthCodeNewActivity sms = smsScreen();
        Screens.type(sms, R.id.tv_phoneNum, "12345678901");
        Screens.click(sms, R.id.btn_send_code);
        // 12345678901 fails the format check on the screen, so no dialog appears; that is why
        // click is used here and not send.
        assertEquals(sms.getString(R.string.phone_format_error_notice), Screens.text(sms, R.id.tv_error));

        Screens.type(sms, R.id.tv_phoneNum, "13800000001");
        send(sms);
        String right = app.server.lastCode("13800000001");
        // Picks a six-digit code sure to differ from the one issued: 000000, unless that was the
        // real code, in which case 111111.
        Screens.type(sms, R.id.et_code, right.equals("000000") ? "111111" : "000000");
        AppRule.waitFor(() -> sms.findViewById(R.id.tv_step_two_error).isShown());
        assertEquals("验证码错误或已过期", Screens.text(sms, R.id.tv_step_two_error));
        assertFalse(Screens.loggedIn());
        // The screen stays open for another try.
        assertFalse(sms.isFinishing());
    }
}
