package com.evvifen.student.home;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeExploreTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void explore() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            AppRule.waitFor(() -> true);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("HOME: " + AppRule.texts(main.getWindow().getDecorView()));
        androidx.recyclerview.widget.RecyclerView rv = main.findViewById(com.evvifen.student.R.id.feature_fl_recyclerview);
        System.out.println("RV: " + rv + " items=" + (rv == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + (rv == null ? -1 : rv.getChildCount()) + " h=" + (rv == null ? -1 : rv.getHeight()) + " vis=" + (rv == null ? -1 : rv.isShown()));
        for (android.view.View v = rv; v != null && v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            System.out.println("  up: " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        }
        System.out.println("LOG: " + app.server.requestLog());
    }
}
