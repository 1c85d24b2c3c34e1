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

/** Job 1: the login gate: one-key login (unavailable here) falls back to SMS login; last-account login. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void gatedActionsOpenOneKeyLoginWhichFallsBackToSmsLogin() {
        MainActivity main = Screens.main();
        Screens.tab(main, "mine");
        for (int gated : new int[]{R.id.personal_center_username_tv, R.id.personal_center_learn_record}) {
            Screens.tap(main.findViewById(gated));
            OneKeyLoginActivity oneKey = Screens.follow(main, OneKeyLoginActivity.class);
            LoginByAuthCodeNewActivity sms = Screens.follow(oneKey, LoginByAuthCodeNewActivity.class);
            assertTrue(oneKey.isFinishing());
            assertTrue(sms.findViewById(R.id.btn_send_code).isShown());
        }
        assertFalse(app.server.requestLog().stream().anyMatch(c -> c.startsWith("api/dypns")));
    }

}
