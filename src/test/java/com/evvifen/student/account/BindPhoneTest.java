/*
 * Drives the phone-binding screens end to end against the test server. The first test logs in with
 * a fresh account that has no mobile and follows the chain password screen, SMS screen, one-key
 * screen and bind screen. It checks that a malformed number is stopped locally and that a valid
 * code binds the number on the server's user record. The second test changes demo's bound phone
 * from the personal page. A wrong code must leave the stored number alone, and the right one must
 * replace it and finish with an OK result.
 */
package com.evvifen.student.account;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;

import com.evvifen.server.State;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.AuthCodeActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneNewActivity;
import com.evvifen.student.personal.account.login.AccountPwdLoginActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone (after logging in without one) and changing the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void anAccountWithoutPhoneIsAskedToBindOneAfterLogin() {
        // The returned user is the server's own record, so its mobile field shows directly whether
        // the bind reached the server.
        State.User user = app.server.state().createUser("nophone", "nophone123");
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        Screens.click(sms, R.id.tv_login_by_pwd);
        // The password screen's intent is taken and built by hand so that toPwd can later be
        // handed back to the SMS screen together with the result.
        Intent toPwd = AppRule.nextStarted(sms);
        AccountPwdLoginActivity pwd = org.robolectric.Robolectric.buildActivity(AccountPwdLoginActivity.class, toPwd).setup().get();
        ((CheckBox) pwd.findViewById(R.id.cb_licence)).setChecked(true);
        Screens.type(pwd, R.id.tv_account, "nophone");
        Screens.type(pwd, R.id.tv_pwd, "nophone123");
        Screens.click(pwd, R.id.btn_login);
        // Finishing the password screen is the sign that the login reply has been handled and a
        // result set.
        AppRule.waitFor(pwd::isFinishing);
        // The password screen reports the login to the SMS screen, which asks for a phone binding.
        Shadows.shadowOf(sms).receiveResult(toPwd, Shadows.shadowOf(pwd).getResultCode(), Shadows.shadowOf(pwd).getResultIntent());
        // Only after the result is delivered does the SMS screen move on to one-key login, which
        // hands over to the bind screen.
        OneKeyLoginActivity oneKey = Screens.follow(sms, OneKeyLoginActivity.class);
        BindPhoneNewActivity bind = Screens.follow(oneKey, BindPhoneNewActivity.class);

        // Seven digits fail the local format check, so the error appears at once and no code
        // request is needed.
        Screens.type(bind, R.id.tv_phoneNum, "1390000");
        Screens.click(bind, R.id.btn_send_code);
        assertEquals(bind.getString(R.string.phone_format_error_notice), Screens.text(bind, R.id.tv_error));

        // The SMS permissions are granted before the valid number is sent, so the code screen
        // opens with them already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        Screens.type(bind, R.id.tv_phoneNum, "13900000031");
        Screens.click(bind, R.id.btn_send_code);
        AuthCodeActivity code = Screens.follow(bind, AuthCodeActivity.class);
        // The test server records the code it issued per number; typing it completes the bind
        // without pressing any button.
        Screens.type(code, R.id.et_code, app.server.lastCode("13900000031"));
        AppRule.waitFor(code::isFinishing);
        assertEquals("绑定成功", Screens.lastToast());
        assertEquals("13900000031", user.mobile);
    }

    @Test
    public void theBoundPhoneIsChangedFromThePersonalPage() {
        Screens.logIn("demo", "demo1234");
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        Screens.tap(main.findViewById(R.id.personal_center_userhead_iv));
        PersonalDetailActivity detail = Screens.follow(main, PersonalDetailActivity.class);
        detail.findViewById(R.id.personal_info_change_phone_tv).performClick();
        BindPhoneActivity bind = Screens.follow(detail, BindPhoneActivity.class);

        Screens.type(bind, R.id.bind_phone_origin_number_et, "13800000001");
        Screens.type(bind, R.id.bind_phone_new_number_et, "13900000032");
        Screens.click(bind, R.id.send_vcode_btn);
        // Both conditions are awaited: the server has issued the code and the send button is
        // disabled, so the request has gone out before the code is typed.
        AppRule.waitFor(() -> app.server.lastCode("13900000032") != null && !bind.findViewById(R.id.send_vcode_btn).isEnabled());
        String right = app.server.lastCode("13900000032");
        // Picks whichever of two fixed codes differs from the issued one, e.g. an issued 000000
        // gives 111111, so the attempt is always wrong.
        Screens.type(bind, R.id.common_vcode_tv, right.equals("000000") ? "111111" : "000000");
        Screens.click(bind, R.id.bind_phone_commit_btn);
        // Waiting for the bindMobile request first shows that the refusal came from the server,
        // not from a local check.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/bindMobile ")));
        AppRule.waitFor(() -> AppRule.texts(bind.getWindow().getDecorView()).contains("验证码错误或已过期"));
        assertFalse(bind.isFinishing());
        // After the refused attempt, demo keeps its original number 13800000001.
        assertEquals("13800000001", app.server.state().user("1001").mobile);

        Screens.type(bind, R.id.common_vcode_tv, right);
        Screens.click(bind, R.id.bind_phone_commit_btn);
        AppRule.waitFor(bind::isFinishing);
        assertEquals("13900000032", app.server.state().user("1001").mobile);
        // The screen hands back result_ok_key set to true to whoever opened it.
        assertTrue(Shadows.shadowOf(bind).getResultIntent().getBooleanExtra("result_ok_key", false));
    }
}
