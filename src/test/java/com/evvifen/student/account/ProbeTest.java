package com.evvifen.student.account;

import android.view.ViewGroup;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void probe() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        tabs.getChildAt(4).performClick();
        AppRule.waitFor(() -> true);
        System.out.println("MINE: " + AppRule.texts(main.getWindow().getDecorView()));
    }
}
