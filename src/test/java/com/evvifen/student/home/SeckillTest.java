/*
 * Opens the flash sale from its card on the home feed and checks the ReSeckillActivity screen. It
 * must show one tab per session, list each session's courses at sale prices, and open
 * CoursePlayActivity with a course's id when a course is clicked. Tabs select pages of a ViewPager
 * backed by a FragmentStatePagerAdapter. After each tab click and Home.settle, currentPage reaches
 * the chosen page's view through that adapter. The expected titles and prices are whatever
 * AppRule's server answers for the sale.
 */
package com.evvifen.student.home;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.seckill.ReSeckillActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The flash sale, from its feed card: one tab per session, each listing its courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SeckillTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void sessionsAndTheirCourses() {
        MainActivity main = Home.openMain();
        Home.waitForText(main, "天天秒杀");
        Home.clickText(main.getWindow().getDecorView(), "天天秒杀");
        Intent toSale = Home.next(main);
        assertEquals(ReSeckillActivity.class.getName(), toSale.getComponent().getClassName());

        ReSeckillActivity sale = Home.start(toSale);
        // A "¥" shows only once sale rows have arrived, so this wait gates the tab checks on the
        // server reply.
        Home.waitForText(sale, "¥");
        TabLayout tabs = sale.findViewById(R.id.seckill_tab);
        assertEquals(3, tabs.getTabCount());
        List<String> times = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab uses a custom view, and AppRule.texts gathers all of its text. A tab's
            // text may hold more than the time, so later matching uses contains.
            times.add(AppRule.texts(tabs.getTabAt(i).getCustomView()));
        }
        // The times are joined and searched instead of compared by position. This means only the
        // presence of all three sessions is asserted, not the tab order, and a failure message
        // prints the collected list.
        assertTrue(times.toString(), String.join("", times).contains("10:00") && String.join("", times).contains("14:00")
                && String.join("", times).contains("20:00"));

        // every session lists its two courses at the sale price
        ViewPager pager = sale.findViewById(R.id.seckill_vp);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Clicking the tab's own view sends the selection through TabLayout as a tap would.
            // Home.settle then lets the pager switch to that page.
            tabs.getTabAt(i).view.performClick();
            Home.settle();
            View page = currentPage(pager, i);
            Home.waitForText(page, "¥");
            String list = AppRule.texts(page);
            // Joining a single string returns it unchanged, so session is simply this tab's text.
            String session = String.join("", times.get(i));
            // The branch is chosen by the tab's text, not its index, matching the order-free check
            // above. Any session that is neither 10:00 nor 14:00 is treated as the 20:00 one.
            if (session.contains("10:00")) {
                assertTrue(list, list.contains("Java 入门到精通") && list.contains("¥49.50") && list.contains("Linux 运维基础") && list.contains("¥29.50"));
            } else if (session.contains("14:00")) {
                assertTrue(list, list.contains("Python 数据分析实战") && list.contains("¥64.50") && list.contains("Docker 容器实战"));
            } else {
                assertTrue(list, list.contains("Docker 容器实战") && list.contains("¥69.00") && list.contains("¥45.00"));
            }
        }

        // a course of the 14:00 session opens its detail page
        int afternoon = 0;
        // Finds the index of the 14:00 tab. The assertion above already guarantees that one
        // exists, so the loop stops inside the list.
        while (!times.get(afternoon).contains("14:00")) {
            afternoon++;
        }
        tabs.getTabAt(afternoon).view.performClick();
        Home.settle();
        View page = currentPage(pager, afternoon);
        Home.clickText(page, "Docker 容器实战");
        Intent detail = Home.next(sale);
        assertEquals(CoursePlayActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked course must reach the detail page as the string extra course_id, here 105.
        assertEquals("105", detail.getStringExtra("course_id"));
    }

    private static View currentPage(ViewPager pager, int index) {
        // Takes the view of the fragment the adapter's getItem returns for the index. A null view
        // becomes an AssertionError naming the index, not a later NullPointerException.
        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
        if (page == null) {
            throw new AssertionError("no page " + index);
        }
        return page;
    }
}
