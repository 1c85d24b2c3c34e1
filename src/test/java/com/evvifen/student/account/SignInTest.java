/*
 * Exercises SignInActivity end to end against the server that AppRule exposes. One test registers
 * a new number through the register fragment, using the SMS code the server issued. The other
 * checks the empty-account error, the privacy-terms step raised by the first login attempt, a
 * refused password and then an accepted one. Both reach the screen through openSignIn, which walks
 * from the main screen's home tab; each follow consumes the intent the previous screen started.
 */
package com.evvifen.student.account;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.category.NavigationFragment;
import com.evvifen.student.foundation.HomeFragment;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.home.NavigationActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.login.LoginFragment;
import com.evvifen.student.personal.account.register.AgreementWebViewActivity;
import com.evvifen.student.personal.account.register.RegisterFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register and log in through SignInActivity, reached from the home navigation screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit creates a new test-class instance per test, so each test gets its own AppRule and the
     * server it exposes as app.server.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Home > category icon > navigation screen > learning records (logged out) > sign in. */
    private SignInActivity openSignIn() {
        MainActivity main = Screens.main();
        Screens.tap(Screens.inFragment(main, HomeFragment.class, R.id.iv_category));
        NavigationActivity nav = Screens.follow(main, NavigationActivity.class);
        // Clicked without waiting; the next line's follow checks that SignInActivity is what the
        // navigation screen started.
        Screens.inFragment(nav, NavigationFragment.class, R.id.toolbar_learn_record).performClick();
        return Screens.follow(nav, SignInActivity.class);
    }

    /**
     * Looks the id up inside the given fragment view, unlike Screens.type, because the login and
     * register fragments share one activity.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserRegistersWithAnSmsCodeAndIsLoggedIn() {
        SignInActivity signIn = openSignIn();
        // The toolbar's right-hand action brings up the register fragment, which page then finds
        // by its class.
        Screens.click(signIn, R.id.toolbar_right_tv_common);
        View register = Screens.page(signIn, RegisterFragment.class);
        type(register, R.id.register_account_et, "13900000021");
        ((CompoundButton) register.findViewById(R.id.licence_check_box)).setChecked(true);
        register.findViewById(R.id.send_vcode_btn).performClick();
        // Waits for the send button to turn disabled, so the send has gone through before lastCode
        // reads the issued code.
        AppRule.waitFor(() -> !register.findViewById(R.id.send_vcode_btn).isEnabled());
        type(register, R.id.common_vcode_tv, app.server.lastCode("13900000021"));
        type(register, R.id.register_name_et, "newbie01");
        type(register, R.id.register_password_et, "newpass123");
        register.findViewById(R.id.register_commit_btn).performClick();

        // The sign-in screen finishing is the sign that registration also logged in. The checks
        // then read both the app's stored user and the server's accounts.
        AppRule.waitFor(signIn::isFinishing);
        assertTrue(Screens.loggedIn());
        assertEquals("newbie01", CtoApplication.getInstance().getUserInfo().getUserName());
        assertNotNull(app.server.state().findByMobile("13900000021"));
    }

    @Test
    public void anExistingUserLogsInAndAWrongPasswordIsRefused() {
        SignInActivity signIn = openSignIn();
        View login = Screens.page(signIn, LoginFragment.class);
        type(login, R.id.login_account_tv, "");
        login.findViewById(R.id.login_btn).performClick();
        // An empty account is refused with the error shown on the TextInputLayout.
        assertEquals(signIn.getString(R.string.account_cannot_empty),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.login_account_tl)).getError()));

        type(login, R.id.login_account_tv, "vipuser");
        type(login, R.id.login_password_tv, "not-the-password");
        // The first login asks to read and accept the privacy terms.
        login.findViewById(R.id.login_btn).performClick();
        // The latest dialog is taken as the privacy prompt this login raised; confirming it opens
        // the terms screen.
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.dialog_sure).performClick();
        AgreementWebViewActivity terms = Screens.follow(signIn, AgreementWebViewActivity.class);
        Screens.click(terms, R.id.tv_agree);
        assertTrue(terms.isFinishing());

        // The first click stopped at the prompt, so the login is sent again after the terms are
        // accepted.
        login.findViewById(R.id.login_btn).performClick();
        // Confirms that the login request reached the server before looking for the refusal toast.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/login ")));
        AppRule.waitFor(() -> "用户名或密码错误".equals(Screens.lastToast()));
        assertFalse(Screens.loggedIn());

        type(login, R.id.login_password_tv, "vip12345");
        login.findViewById(R.id.login_btn).performClick();
        AppRule.waitFor(signIn::isFinishing);
        assertTrue(Screens.loggedIn());
        // After the right password, the logged-in id is 1002, the account the server keeps for
        // vipuser.
        assertEquals("1002", CtoApplication.getInstance().getLoginUserId());
    }
}
