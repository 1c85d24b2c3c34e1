/*
 * Drives third-party login and identity binding against the test server. Tapping the platform
 * icons only shows toasts and never logs in. The binding tests skip the platform step by calling
 * the screen's own callback (onThirdPartyBound or onThirdPartyLogin) with a made-up identity, then
 * fill the bind screen's phone page or existing-account page. They hand the bind screen's result
 * back with receiveResult, since separately built activities do not pass results on their own.
 * AccountMoreHandlers.boundOpenid then shows which identity each account holds.
 */
package com.evvifen.student.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.AccountMoreHandlers;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.course.category.NavigationFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.home.NavigationActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.login.BindAccountActivity;
import com.evvifen.student.personal.account.login.BindAccountNewActivity;
import com.evvifen.student.personal.account.login.LoginFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Third-party login (the WeChat, QQ, Weibo and Huawei stand-ins report their app missing)
 * and binding a platform identity to an account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Same path as in the SMS tests: the mine tab's gate, then the code screen with the licence
     * box ticked.
     */
    private LoginByAuthCodeNewActivity smsScreen() {
        MainActivity main = Screens.main();
        LoginByAuthCodeNewActivity sms = Screens.follow(Screens.loginFromMine(main), LoginByAuthCodeNewActivity.class);
        ((CheckBox) sms.findViewById(R.id.cb_licence)).setChecked(true);
        return sms;
    }

    private static void tapIcon(LoginByAuthCodeNewActivity sms, int index) throws InterruptedException {
        // More than a second apart, as a person taps: the screen ignores quicker repeats (by the
        // wall clock).
        Thread.sleep(1100);
        ((ViewGroup) sms.findViewById(R.id.ll_icons)).getChildAt(index).performClick();
        // Lets the click's posted work run, so the toast or the changed icon row is in place for
        // the next step.
        AppRule.waitFor(() -> true);
    }

    @Test
    public void thePlatformsReportTheirAppMissingAndNothingLogsIn() throws InterruptedException {
        LoginByAuthCodeNewActivity sms = smsScreen();
        // Icon 0 of the first row gives the install warning checked right after.
        tapIcon(sms, 0);
        assertEquals(sms.getString(R.string.warning_install_wx), Screens.lastToast());
        tapIcon(sms, 1);                       // QQ
        tapIcon(sms, 2);                       // more: WeChat, QQ, Weibo, Huawei
        // After 'more' the row holds four icons, so indices 2 and 3 now mean other platforms than
        // before.
        assertEquals(4, ((ViewGroup) sms.findViewById(R.id.ll_icons)).getChildCount());
        tapIcon(sms, 2);                       // Weibo
        tapIcon(sms, 3);                       // Huawei
        assertFalse(Screens.loggedIn());
        assertFalse(sms.isFinishing());
        // No binding request went out, checked by path prefix in the server's log of calls.
        assertFalse(app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/third-register")));
    }

    /** The login screen met an unbound platform identity (what the platform SDK hands over) and opens binding. */
    private BindAccountNewActivity bindScreen(LoginByAuthCodeNewActivity sms, String name, String token, String openid) {
        // The final 4 is the platform value later looked up in boundOpenid as "4".
        sms.onThirdPartyBound(name, app.server.origin() + "/static/wx/" + openid + ".png", token, openid, "", 4);
        return Screens.follow(sms, BindAccountNewActivity.class);
    }

    private static View page(BindAccountNewActivity bind, int index) {
        ViewPager pager = bind.findViewById(R.id.bind_account_vp);
        // Switches the page first, then reads the child at the same index. This relies on the
        // pager's children being in page order, with both pages created.
        pager.setCurrentItem(index);
        return pager.getChildAt(index);
    }

    @Test
    public void aNewPhoneBindsTheIdentityToANewAccountAndLogsIn() {
        LoginByAuthCodeNewActivity sms = smsScreen();
        BindAccountNewActivity bind = bindScreen(sms, "微信用户", "wx-token-1", "wx-openid-1");
        // Page 0 binds through a phone number and SMS code; page 1 binds through an existing
        // account.
        View phone = page(bind, 0);
        ((TextView) phone.findViewById(R.id.tv_phoneNum)).setText("13900000041");
        phone.findViewById(R.id.send_vcode_btn).performClick();
        // Both halves are needed: the code must exist before it can be typed, and the disabled
        // button shows the screen took the send.
        AppRule.waitFor(() -> app.server.lastCode("13900000041") != null && !phone.findViewById(R.id.send_vcode_btn).isEnabled());
        Screens.settle();    // the screen takes a code only once the reply to "send" is in
        ((TextView) phone.findViewById(R.id.common_vcode_tv)).setText(app.server.lastCode("13900000041"));
        ((CheckBox) phone.findViewById(R.id.cb_licence)).setChecked(true);
        phone.findViewById(R.id.btn_bind_login).performClick();
        AppRule.waitFor(bind::isFinishing);

        // The binding screen hands the logged-in user back to the login screen.
        Shadows.shadowOf(sms).receiveResult(new Intent(bind.getIntent()), Shadows.shadowOf(bind).getResultCode(),
                Shadows.shadowOf(bind).getResultIntent());
        // The login screen finishes only after taking the bind screen's result handed over above.
        AppRule.waitFor(sms::isFinishing);
        assertTrue(Screens.loggedIn());
        // The account the binding created is found by its mobile number. Its id is then used to
        // look up the openid bound under platform 4.
        String userId = app.server.state().findByMobile("13900000041").userId;
        assertNotNull(AccountMoreHandlers.boundOpenid(app.server, "4", userId));
        // Login type 4 is what the screen recorded for this bound login.
        assertEquals(4, com.evvifen.student.CtoApplication.getInstance().getConfigPrefs().getLoginType());
    }

    @Test
    public void bindingAnAccountThatHasAnotherIdentityAsksToReplaceIt() {
        LoginByAuthCodeNewActivity sms = smsScreen();
        // After round i, bound[i] holds the openid that user 1001 (demo) has, so the two rounds
        // can be compared.
        String[] bound = new String[2];
        String[][] identities = {{"wx-token-A", "wx-openid-A"}, {"wx-token-B", "wx-openid-B"}};
        for (int i = 0; i < 2; i++) {
            // Each round opens a new bind screen for another identity and logs in as demo on the
            // existing-account page.
            BindAccountNewActivity bind = bindScreen(sms, "微信用户", identities[i][0], identities[i][1]);
            View existing = page(bind, 1);
            ((TextView) existing.findViewById(R.id.tv_account)).setText("demo");
            ((TextView) existing.findViewById(R.id.tv_pwd)).setText("demo1234");
            existing.findViewById(R.id.btn_bind_account_login).performClick();
            // Only the second round meets a conflict, because the first round bound identity A to
            // demo.
            if (i == 1) {
                // demo already has identity A: confirm replacing it.
                AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirrm) != null);
                // The wait above also required btn_confirrm, so the dialog taken here is the
                // conflict prompt.
                Dialog conflict = ShadowDialog.getLatestDialog();
                assertTrue(((TextView) conflict.findViewById(R.id.tv_content)).getText().toString().contains("微信"));
                conflict.findViewById(R.id.btn_confirrm).performClick();
            }
            AppRule.waitFor(bind::isFinishing);
            bound[i] = AccountMoreHandlers.boundOpenid(app.server, "4", "1001");
            assertNotNull(bound[i]);
        }
        // Different openids show that identity B replaced A, and the logged unbind call shows the
        // old binding was dropped.
        assertNotEquals(bound[0], bound[1]);
        assertTrue(app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/third-unbind ")));
    }

    @Test
    public void theSignInScreenBindsTheIdentityToAnExistingAccount() {
        // Reaches SignInActivity by the same path as SignInTest's openSignIn.
        MainActivity main = Screens.main();
        Screens.tap(Screens.inFragment(main, HomeFragment.class, R.id.iv_category));
        NavigationActivity nav = Screens.follow(main, NavigationActivity.class);
        Screens.inFragment(nav, NavigationFragment.class, R.id.toolbar_learn_record).performClick();
        SignInActivity signIn = Screens.follow(nav, SignInActivity.class);
        // Found by its tag, so this depends on SignInActivity adding the fragment under
        // LoginFragment.TAG.
        LoginFragment login = (LoginFragment) signIn.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        // The platform answered with an identity no account has yet.
        login.onThirdPartyLogin("qq-token-1", "qq-openid-1", app.server.origin() + "/static/qq/1.png", "qq-union-1", "QQ用户", 0);
        // The last argument, 0, matches the "0" platform key checked at the end.
        BindAccountActivity bind = Screens.follow(signIn, BindAccountActivity.class);
        ViewPager pager = bind.findViewById(R.id.bind_account_vp);
        pager.setCurrentItem(1);
        // Lets the page change run, so page 1's views exist before getChildAt reads them.
        AppRule.waitFor(() -> true);
        View existing = pager.getChildAt(1);
        // Clicked with the fields empty first, to see the password error on its TextInputLayout.
        existing.findViewById(R.id.bind_account_login).performClick();
        assertEquals(bind.getString(R.string.pwd_cannot_empty),
                String.valueOf(((TextInputLayout) existing.findViewById(R.id.login_password_tl)).getError()));
        ((TextView) existing.findViewById(R.id.login_account_tv)).setText("vipuser");
        ((TextView) existing.findViewById(R.id.login_password_tv)).setText("vip12345");
        existing.findViewById(R.id.bind_account_login).performClick();
        AppRule.waitFor(bind::isFinishing);

        Shadows.shadowOf(signIn).receiveResult(new Intent(bind.getIntent()), Shadows.shadowOf(bind).getResultCode(),
                Shadows.shadowOf(bind).getResultIntent());
        // As in the new-phone test, the result is handed back by hand, and only then does the
        // sign-in screen finish.
        AppRule.waitFor(signIn::isFinishing);
        assertTrue(Screens.loggedIn());
        // User 1002, vipuser, now holds a platform 0 identity.
        assertNotNull(AccountMoreHandlers.boundOpenid(app.server, "0", "1002"));
    }
}
