/*
 * Resets or changes a password along three routes. Each one ends in assertOnlyNewPasswordWorks,
 * which signs in with the old and the new password. The first finds demo's account by phone from
 * the sign-in screen and sets a new password, after a mismatched repeat is refused. The second
 * starts from forgotten password on the password login, with vipuser's number, and confirms the
 * code. A password shorter than the length rule is refused before the new one is taken. The third
 * is a logged-in change in which the old password must be confirmed first.
 */
package com.evvifen.student.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.category.NavigationFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.home.NavigationActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.auth_code.AuthCodeActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdMobileFragment;
import com.evvifen.student.personal.account.find_pwd.FindPwdNewActivity;
import com.evvifen.student.personal.account.login.AccountPwdLoginActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;
import com.evvifen.student.personal.account.login.LoginFragment;
import com.evvifen.student.personal.account.modify_pwd.ModifyPwdActivity;
import com.evvifen.student.personal.account.modify_pwd.NewPwdInputActivity;
import com.evvifen.student.personal.account.modify_pwd.OldPwdInputActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Find, reset and change the password; the new one then logs in and the old one does not. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * tryLogIn returns null when refused and a value when accepted; the old password is tried
     * first and must fail.
     */
    private static void assertOnlyNewPasswordWorks(String account, String oldPassword, String newPassword) {
        assertNull(Screens.tryLogIn(account, oldPassword));
        assertNotNull(Screens.tryLogIn(account, newPassword));
    }

    @Test
    public void findByPhoneFromTheSignInScreenThenSetANewPassword() {
        MainActivity main = Screens.main();
        // The route runs from the home category icon through the navigation screen's learn-record
        // button to the sign-in screen's forgot link.
        Screens.tap(Screens.inFragment(main, HomeFragment.class, R.id.iv_category));
        NavigationActivity nav = Screens.follow(main, NavigationActivity.class);
        Screens.inFragment(nav, NavigationFragment.class, R.id.toolbar_learn_record).performClick();
        SignInActivity signIn = Screens.follow(nav, SignInActivity.class);
        Screens.inFragment(signIn, LoginFragment.class, R.id.login_forgot_pwd).performClick();
        FindPwdActivity find = Screens.follow(signIn, FindPwdActivity.class);

        // The phone page is a fragment inside FindPwdActivity, so its views are reached through
        // the page rather than the activity.
        View page = Screens.page(find, FindPwdMobileFragment.class);
        ((TextView) page.findViewById(R.id.find_pwd_phone_tv)).setText("13800000001");
        page.findViewById(R.id.send_vcode_btn).performClick();
        // A disabled send button means the code request has gone out, so lastCode can be read
        // after this.
        AppRule.waitFor(() -> !page.findViewById(R.id.send_vcode_btn).isEnabled());
        ((TextView) page.findViewById(R.id.common_vcode_tv)).setText(app.server.lastCode("13800000001"));
        page.findViewById(R.id.find_pwd_commit_btn).performClick();
        SetPwdActivity set = Screens.follow(find, SetPwdActivity.class);

        Screens.type(set, R.id.set_pwd_activity_first_tv, "fresh-pass-1");
        // The two fields differ only in the last character; that is enough to raise the
        // repeat-mismatch error on the repeat field's layout.
        Screens.type(set, R.id.set_pwd_activity_repeat_tv, "fresh-pass-2");
        Screens.click(set, R.id.set_pwd_activity_commit_btn);
        assertEquals(set.getString(R.string.pay_pwd_repeat_match_notice),
                String.valueOf(((TextInputLayout) set.findViewById(R.id.set_pwd_activity_repeat_lt)).getError()));

        Screens.type(set, R.id.set_pwd_activity_repeat_tv, "fresh-pass-1");
        Screens.click(set, R.id.set_pwd_activity_commit_btn);
        AppRule.waitFor(set::isFinishing);
        // 13800000001 is demo's phone, so the reset lands on demo's account.
        assertOnlyNewPasswordWorks("demo", "demo1234", "fresh-pass-1");
    }

    @Test
    public void forgotPasswordFromThePasswordLoginResetsItWithAnSmsCode() {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        Screens.click(sms, R.id.tv_login_by_pwd);
        AccountPwdLoginActivity pwd = Screens.follow(sms, AccountPwdLoginActivity.class);
        // The number typed in password login is carried into the find-password screen's account
        // field.
        Screens.type(pwd, R.id.tv_account, "13800000002");
        Screens.click(pwd, R.id.tv_forget_pwd);
        FindPwdNewActivity find = Screens.follow(pwd, FindPwdNewActivity.class);
        assertEquals("13800000002", Screens.text(find, R.id.et_account));
        Screens.click(find, R.id.btn_next_step);
        AuthCodeActivity code = Screens.follow(find, AuthCodeActivity.class);
        // The code is issued by the server after the code screen opens, so it is awaited before
        // typing.
        AppRule.waitFor(() -> app.server.lastCode("13800000002") != null);
        Screens.type(code, R.id.et_code, app.server.lastCode("13800000002"));
        // Typing the full code moves on by itself; no confirm click is made.
        NewPwdInputActivity fresh = Screens.follow(code, NewPwdInputActivity.class);

        Screens.type(fresh, R.id.et_pwd, "short");
        Screens.click(fresh, R.id.btn_confirm);
        // "short" has five characters and is refused with an error that mentions 8; the
        // twelve-character brand-new-88 is accepted.
        assertTrue(Screens.text(fresh, R.id.tv_error).contains("8"));
        Screens.type(fresh, R.id.et_pwd, "brand-new-88");
        Screens.click(fresh, R.id.btn_confirm);
        AppRule.waitFor(fresh::isFinishing);
        // 13800000002 is vipuser's number, so the reset changes vipuser's password.
        assertOnlyNewPasswordWorks("vipuser", "vip12345", "brand-new-88");
    }

    @Test
    public void aLoggedInUserChangesThePasswordAfterConfirmingTheOldOne() {
        Screens.logIn("demo", "demo1234");
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        Screens.tap(main.findViewById(R.id.personal_center_userhead_iv));
        PersonalDetailActivity detail = Screens.follow(main, PersonalDetailActivity.class);
        detail.findViewById(R.id.personal_info_change_pwd).performClick();
        ModifyPwdActivity modify = Screens.follow(detail, ModifyPwdActivity.class);
        // The phone-code route is offered as well; this test takes the old-password route instead.
        assertTrue(modify.findViewById(R.id.ll_phone_num_auth_root).isShown());
        Screens.click(modify, R.id.ll_old_pwd_auth);
        OldPwdInputActivity old = Screens.follow(modify, OldPwdInputActivity.class);

        Screens.type(old, R.id.et_pwd, "not-my-password");
        Screens.click(old, R.id.btn_next_step);
        // The wrong old password is refused by the server, so the error text is polled rather than
        // read at once.
        AppRule.waitFor(() -> "原密码错误".equals(Screens.text(old, R.id.tv_error)));

        Screens.type(old, R.id.et_pwd, "demo1234");
        Screens.click(old, R.id.btn_next_step);
        // The right old password opens the same new-password screen that the SMS reset uses.
        NewPwdInputActivity fresh = Screens.follow(old, NewPwdInputActivity.class);
        Screens.type(fresh, R.id.et_pwd, "changed-pass-7");
        Screens.click(fresh, R.id.btn_confirm);
        AppRule.waitFor(fresh::isFinishing);
        assertOnlyNewPasswordWorks("demo", "demo1234", "changed-pass-7");
    }
}
