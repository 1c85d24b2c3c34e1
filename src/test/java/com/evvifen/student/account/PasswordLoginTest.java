/*
 * Logs in with a password and checks the refusals. The helper opens the SMS login from the mine
 * tab, switches to password login and ticks the licence box. The good case needs the session to
 * hold user 1001, the mine tab to show the user's name and the server to have been asked for that
 * user's profile. The bad case covers a missing password, caught before any request, and a wrong
 * one, refused by the server with a toast.
 */
package com.evvifen.student.account;

import android.widget.CheckBox;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.login.AccountPwdLoginActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Password login from the login gate; the mine tab then shows the user. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Each test starts from a fresh main screen, so the helper always reaches password login
     * through the SMS screen.
     */
    private AccountPwdLoginActivity openPasswordLogin(MainActivity main) {
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        Screens.click(sms, R.id.tv_login_by_pwd);
        AccountPwdLoginActivity pwd = Screens.follow(sms, AccountPwdLoginActivity.class);
        ((CheckBox) pwd.findViewById(R.id.cb_licence)).setChecked(true);
        return pwd;
    }

    @Test
    public void goodPasswordLogsInAndTheMineTabShowsTheUser() {
        MainActivity main = Screens.main();
        AccountPwdLoginActivity pwd = openPasswordLogin(main);
        Screens.type(pwd, R.id.tv_account, "demo");
        Screens.type(pwd, R.id.tv_pwd, "demo1234");
        Screens.click(pwd, R.id.btn_login);
        AppRule.waitFor(pwd::isFinishing);

        assertTrue(Screens.loggedIn());
        // 1001 is the test server's id for the demo account.
        assertEquals("1001", CtoApplication.getInstance().getLoginUserId());
        Screens.backToMain();
        AppRule.waitFor(() -> "演示学员".equals(Screens.text(main, R.id.personal_center_username_tv)));
        // Checks the log for a user/index request naming userId=1001, which fills the mine tab.
        assertTrue(app.server.requestLog().stream().anyMatch(c -> c.startsWith("user/index ") && c.contains("userId=1001")));
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyPasswordIsAskedFor() {
        MainActivity main = Screens.main();
        AccountPwdLoginActivity pwd = openPasswordLogin(main);
        // A phone number is accepted as the account, but with the password left empty the local
        // check fills tv_pwd_error at once.
        Screens.type(pwd, R.id.tv_account, "13800000002");
        Screens.click(pwd, R.id.btn_login);
        assertEquals(pwd.getString(R.string.pwd_cannot_empty), Screens.text(pwd, R.id.tv_pwd_error));

        Screens.type(pwd, R.id.tv_pwd, "wrong-password");
        Screens.click(pwd, R.id.btn_login);
        // The wrong password is refused by the server as a toast, so it is polled, and the screen
        // stays open and logged out.
        AppRule.waitFor(() -> "用户名或密码错误".equals(Screens.lastToast()));
        assertFalse(pwd.isFinishing());
        assertFalse(Screens.loggedIn());
    }
}
