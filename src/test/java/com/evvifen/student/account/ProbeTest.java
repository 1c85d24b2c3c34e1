package com.evvifen.student.account;

import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.personal.account.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void probe() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        AppRule.waitFor(() -> true);
        System.out.println("SIGN: " + AppRule.texts(s.getWindow().getDecorView()));
        s.findViewById(R.id.toolbar_right_tv_common).performClick();
        AppRule.waitFor(() -> true);
        System.out.println("REG: " + AppRule.texts(s.getWindow().getDecorView()));
        android.view.View r = s.getSupportFragmentManager().findFragmentByTag(com.evvifen.student.personal.account.register.RegisterFragment.pageName).getView();
        ((android.widget.TextView) r.findViewById(R.id.register_account_et)).setText("13900000021");
        r.findViewById(R.id.send_vcode_btn).performClick();
        AppRule.waitFor(() -> app.server.lastCode("13900000021") != null);
        ((android.widget.TextView) r.findViewById(R.id.register_name_et)).setText("newbie");
        ((android.widget.TextView) r.findViewById(R.id.register_password_et)).setText("newpass123");
        ((android.widget.TextView) r.findViewById(R.id.common_vcode_tv)).setText(app.server.lastCode("13900000021"));
        ((android.widget.CompoundButton) r.findViewById(R.id.licence_check_box)).setChecked(true);
        r.findViewById(R.id.register_commit_btn).performClick();
        System.out.println("ERRS " + ((com.google.android.material.textfield.TextInputLayout) r.findViewById(R.id.register_name_tl)).getError() + " / " + ((com.google.android.material.textfield.TextInputLayout) r.findViewById(R.id.register_password_tl)).getError() + " / " + ((android.widget.EditText) r.findViewById(R.id.common_vcode_tv)).getError()+ " / " + ((android.widget.CompoundButton) r.findViewById(R.id.licence_check_box)).isChecked());
        try { AppRule.waitFor(s::isFinishing); } finally {
        System.out.println("LOG: " + app.server.requestLog() + " toast=" + Screens.lastToast() + " texts=" + AppRule.texts(s.getWindow().getDecorView()));
        }
    }
}
