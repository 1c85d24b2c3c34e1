/*
 * Tests the package catalogue. The tests open NewTrainActivity with nativePage "2",
 * PackageListActivity through IntentUtils.openPackageList, and PackageDetailActivity both for a
 * listed package and for an unknown one. Lists are read from the ViewPager's current page through
 * a retrying rows helper, and the detail screen is checked as one joined string of all its rows'
 * texts.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.course_package.PackageListActivity;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Packages by category (package home of an ad/link, package list of a message) and the package detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PackagesTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void consent() {
        // Sets the licence preference before each test builds its activity.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
    }

    /**
     * Same retry as the other catalogue tests: up to five settle-and-read rounds, stopping at the
     * first non-empty result.
     */
    private static List<String> rows(RecyclerView list, int titleId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            rows = Screen.allRows(list, titleId);
        }
        return rows;
    }

    @Test
    public void packagesByCategoryThenDetail() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTrainActivity.class);
        // With "nativePage" set to "2", NewTrainActivity shows packages; TrainCatalogueTest passes
        // "1" and gets camps.
        open.putExtra("nativePage", "2");
        Activity home = Robolectric.buildActivity(NewTrainActivity.class, open).setup().get();
        Screen.waitForText(home, "运维工程师套餐");
        Screen.settle();
        assertTrue(Screen.of(home).contains("套餐 | 全部 | 编程开发 | 云计算"));
        ViewPager pager = home.findViewById(R.id.course_package_vp);
        assertEquals(Arrays.asList("运维工程师套餐", "Java 与 Python 开发套餐"),
                rows(Screen.currentPage(pager).findViewById(R.id.rv_course), R.id.tv_title));

        Screen.click(home, "云计算");
        // The list is taken after the click, because choosing a category moves the pager to
        // another page.
        RecyclerView cloud = Screen.currentPage(pager).findViewById(R.id.rv_course);
        assertEquals(Arrays.asList("运维工程师套餐"), rows(cloud, R.id.tv_title));

        Screen.click(cloud, "运维工程师套餐");
        Intent next = AppRule.nextStarted(home);
        assertEquals(PackageDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PackageDetailActivity.class, next).setup().get();
        Screen.waitForText(detail, "运维工程师套餐");
        Screen.settle();
        // With id 0 every detail row yields its joined texts. Joining all rows gives one string to
        // search for the price, the saving, the course count and the course names.
        String shown = String.join(" | ", Screen.allRows(detail.findViewById(R.id.common_recyclerview), 0));
        for (String part : Arrays.asList("运维工程师套餐", "169.00", "立省39.00元", "2套课程", "Linux 运维基础", "Docker 容器实战")) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // A course that belongs to another package must be absent, which proves the detail lists
        // only this package's courses.
        assertTrue(!shown.contains("Java 入门到精通"));
    }

    @Test
    public void packageListOfAMessageLink() {
        IntentUtils.openPackageList(RuntimeEnvironment.getApplication(), "1");
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(PackageListActivity.class, next).setup().get();
        Screen.waitForText(list, "编程开发 | 云计算");
        ViewPager pager = list.findViewById(R.id.course_package_vp);
        Screen.settle();
        // Opened with the argument "1", the pager is expected to start on its first page.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(rows(Screen.currentPage(pager).findViewById(R.id.common_recyclerview), R.id.course_custom_item_title)
                .contains("Java 与 Python 开发套餐"));
    }

    @Test
    public void unknownPackageSaysSo() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class);
        // putPackageId sets id "599" on the intent; the server has no package with that id, so the
        // screen must say so.
        IntentUtils.putPackageId("599", link);
        Activity detail = Robolectric.buildActivity(PackageDetailActivity.class, link).setup().get();
        Screen.waitForText(detail, "套餐不存在");
    }
}
