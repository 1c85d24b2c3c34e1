package com.evvifen.student.personal;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.activities.MainActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** Steps the personal-centre tests share: log in through the app's own SMS login, open the "mine" tab. */
final class Mine {
    private Mine() {
    }

    /** Logs in with the code the stand-in "sent" to the phone, through AccountBusiness like the login screen. */
    static UserInfoBean login(AppRule app, String mobile) {
        app.server.state().sendCode(mobile, "3");
        String code = app.server.lastCode(mobile);
        AtomicReference<Object> done = new AtomicReference<>();
        new AccountBusiness().loginByPassword(mobile, code, new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                done.set("failed: " + msg);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean user) {
                done.set(user);
            }
        });
        AppRule.waitFor(() -> done.get() != null);
        if (!(done.get() instanceof UserInfoBean)) {
            throw new AssertionError(done.get());
        }
        return (UserInfoBean) done.get();
    }

    /** Starts the main screen (consent given) and opens the fifth tab, "mine". */
    static MainActivity openMineTab() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        tabs.getChildAt(4).performClick();
        AppRule.waitFor(() -> true);
        return main;
    }

    static String texts(android.app.Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    static View view(android.app.Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return v;
    }
}
