/*
 * Checks what the login gate opens in two states. Logged out with no earlier account, every gated
 * view on the mine tab opens one-key login, which closes itself and opens SMS login. The server
 * must never be asked for a one-key token. After a password login and a logout from settings, the
 * same tap offers the last account. That screen leads to password login marked from_last_login,
 * where the password alone logs back in.
 */
package com.evvifen.student.account;

import android.content.Intent;
import android.widget.CheckBox;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.evvifen.student.personal.account.login.AccountPwdLoginActivity;
import com.evvifen.student.personal.account.login.LastLoginActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;
import com.evvifen.student.personal.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login gate: one-key login (unavailable here) falls back to SMS login; last-account login. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void gatedActionsOpenOneKeyLoginWhichFallsBackToSmsLogin() {
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        // Each gated view is tried in turn from the same main screen; both must lead to the same
        // one-key then SMS chain.
        for (int gated : new int[]{R.id.personal_center_username_tv, R.id.personal_center_learn_record}) {
            Screens.tap(main.findViewById(gated));
            OneKeyLoginActivity oneKey = Screens.follow(main, OneKeyLoginActivity.class);
            LoginByAuthCodeNewActivity sms = Screens.follow(oneKey, LoginByAuthCodeNewActivity.class);
            // One-key login closes itself when it hands over to the SMS screen.
            assertTrue(oneKey.isFinishing());
            assertTrue(sms.findViewById(R.id.btn_send_code).isShown());
        }
        // No request beginning with api/dypns may appear in the log, so one-key login never
        // reached the server.
        assertFalse(app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/dypns")));
    }

    @Test
    public void afterLoggingOutTheGateOffersTheLastAccount() {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        Screens.click(sms, R.id.tv_login_by_pwd);
        AccountPwdLoginActivity pwd = Screens.follow(sms, AccountPwdLoginActivity.class);
        ((CheckBox) pwd.findViewById(R.id.cb_licence)).setChecked(true);
        Screens.type(pwd, R.id.tv_account, "demo");
        Screens.type(pwd, R.id.tv_pwd, "demo1234");
        Screens.click(pwd, R.id.btn_login);
        AppRule.waitFor(pwd::isFinishing);
        Screens.backToMain();
        // The name on the mine tab is awaited because the profile is fetched after returning to
        // the main screen.
        AppRule.waitFor(() -> "演示学员".equals(Screens.text(main, R.id.personal_center_username_tv)));

        Screens.tap(main.findViewById(R.id.settings_center_item));
        SettingsActivity settings = Screens.follow(main, SettingsActivity.class);
        Screens.click(settings, R.id.my_sign_in_btn);
        // The settings button logs out at once; no confirmation step is needed before the check.
        assertFalse(Screens.loggedIn());
        Screens.backToMain();

        // The same tap that opened one-key login before now opens the last-account screen, because
        // an account has logged in on this device.
        Screens.tap(main.findViewById(R.id.personal_center_username_tv));
        LastLoginActivity last = Screens.follow(main, LastLoginActivity.class);
        Screens.click(last, R.id.btn_login);
        // The next intent is captured and built by hand so that its target and extras can be
        // asserted first.
        Intent next = AppRule.nextStarted(last);
        assertEquals(AccountPwdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_last_login", false));
        AccountPwdLoginActivity again = org.robolectric.Robolectric.buildActivity(AccountPwdLoginActivity.class, next).setup().get();
        ((CheckBox) again.findViewById(R.id.cb_licence)).setChecked(true);
        // Only the password is typed: the login succeeds without the account field being filled in
        // here, so that field is set from the last account.
        Screens.type(again, R.id.tv_pwd, "demo1234");
        Screens.click(again, R.id.btn_login);
        AppRule.waitFor(again::isFinishing);
        assertTrue(Screens.loggedIn());
    }
}
