package com.evvifen.student.home;

import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the category navigation screen from the home top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class NavigationTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void categoryIconOpensNavigation() {
        MainActivity main = Home.openMain();
        Home.pause(1100);
        main.findViewById(R.id.iv_category).performClick();
        Intent toNav = Home.next(main);
        assertEquals(NavigationActivity.class.getName(), toNav.getComponent().getClassName());
        assertTrue(toNav.getBooleanExtra("can_back", false));

        NavigationActivity nav = Home.start(toNav);
        // the category tree (course/cidList): the first category's sub-categories and its camp
        Home.waitForText(nav, "Java 后端工程师训练营");
        assertTrue(Home.texts(nav), Home.texts(nav).contains("Python"));
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course/cidList")));
        nav.findViewById(R.id.iv_back).performClick();
        assertTrue(nav.isFinishing());
    }
}
