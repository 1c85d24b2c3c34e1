package com.evvifen.student.camp;

import android.view.ViewGroup;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void studyTab() throws Exception {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        app.server.grantTrainCamp("1001", "301", 0);
        app.server.grantVideoCourse("1001", "101");
        new AccountBusiness().parseUserInfo(new JSONObject("{\"userId\":\"1001\",\"userName\":\"demo\",\"user_key\":\"k\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) { System.out.println("TAB " + i + " " + tabs.getChildAt(i).getTag()); if ("study".equals(tabs.getChildAt(i).getTag())) tabs.getChildAt(i).performClick(); }
        AppRule.waitFor(() -> true);
        try { AppRule.waitFor(() -> AppRule.texts(main.getWindow().getDecorView()).contains("Java 后端")); } catch (Throwable t) { System.out.println("TIMEOUT"); }
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " visible=" + f.isVisible());
        System.out.println("SCREEN: " + AppRule.texts(main.getWindow().getDecorView()));
        for (String l : app.server.requestLog()) System.out.println("LOG " + l.substring(0, Math.min(200, l.length())));
    }
}
