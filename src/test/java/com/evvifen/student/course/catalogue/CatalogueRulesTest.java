/*
 * Checks RevisionNavigationActivity and NewSearchActivity against the test server. Launch links
 * built by IntentUtils preselect a category and sub-category or a sort. A failed category load
 * offers a retry that loads again. Search history keeps ten entries, latest first and without
 * repeats. Links are caught from the application's started-activity queue and fed into a built
 * activity.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.Reply;
import com.evvifen.server.StandInServer;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.course.search.NewSearchActivity;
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
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the catalogue and search screens rest on: links preselect, sort codes, failures and retry, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CatalogueRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void consent() {
        // Consent is stored before every test, as Steps.login does for the camp tests.
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
    }

    private static Activity openCatalogue(Intent link) {
        Activity catalogue = Robolectric.buildActivity(RevisionNavigationActivity.class, link).setup().get();
        // Waiting for the sort bar's texts and then settling ensures the page exists before its
        // list is read.
        Screen.waitForText(catalogue, "综合 | 热门");
        Screen.settle();
        return catalogue;
    }

    private static List<String> shownCourses(Activity catalogue) {
        ViewPager pager = catalogue.findViewById(R.id.course_package_vp);
        List<String> rows = new ArrayList<>();
        // Runs up to five settle rounds until the shown page lists titles. If none arrive it
        // returns an empty list, which a test expecting rows then fails on.
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            RecyclerView list = Screen.currentPage(pager).findViewById(R.id.rv_course);
            rows = Screen.allRows(list, R.id.tv_title);
        }
        return rows;
    }

    @Test
    public void linkPreselectsCategoryAndSubCategory() {
        // Category "3" with sub-category "32" must land on pager item 3 showing only the Docker
        // course.
        IntentUtils.openRevisionNavigation(RuntimeEnvironment.getApplication(), "3", "32", "0");
        Activity catalogue = openCatalogue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, ((ViewPager) catalogue.findViewById(R.id.course_package_vp)).getCurrentItem());
        assertEquals(Arrays.asList("Docker 容器实战"), shownCourses(catalogue));
    }

    @Test
    public void linkSortCodesFourAndFiveOpenPriceHighFirstAndLowFirst() {
        // The same category "1" is opened with sort code "4" and then "5"; its two courses must
        // come in opposite orders.
        IntentUtils.openRevisionNavigationWithFilter(RuntimeEnvironment.getApplication(), "1", "0", "0", "0", "4");
        Activity highFirst = openCatalogue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("Python 数据分析实战", "Java 入门到精通"), shownCourses(highFirst));

        IntentUtils.openRevisionNavigationWithFilter(RuntimeEnvironment.getApplication(), "1", "0", "0", "0", "5");
        Activity lowFirst = openCatalogue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战"), shownCourses(lowFirst));
    }

    @Test
    public void failedCategoriesShowRetryThatReloads() {
        AtomicInteger calls = new AtomicInteger();
        StandInServer answers = new StandInServer();
        // The first category call fails with code -1, and later calls get a fresh StandInServer's
        // normal reply. The count is therefore 2 only if the retry reloaded exactly once.
        app.server.register("course-v2", "course-category", req -> calls.incrementAndGet() == 1
                ? Reply.fail(-1, "服务繁忙") : answers.dispatch(req));
        Intent link = new Intent(RuntimeEnvironment.getApplication(), RevisionNavigationActivity.class);
        Activity catalogue = Robolectric.buildActivity(RevisionNavigationActivity.class, link).setup().get();
        // The retry text comes from the app's string resource, so the test follows the app's
        // wording.
        String retry = catalogue.getString(R.string.response_error_click_to_retry);
        Screen.waitForText(catalogue, retry);
        Screen.click(catalogue, retry);
        Screen.waitForText(catalogue, "全部 | 编程开发 | 网络安全 | 云计算 | 职业认证");
        assertEquals(2, calls.get());
    }

    @Test
    public void searchHistoryPutsLatestFirstWithoutRepeatsAndKeepsTen() {
        // Ten seeded entries, with "Linux" last and therefore oldest.
        CtoApplication.getInstance().getConfigPrefs().putString("keySearchHistory", "k1,k2,k3,k4,k5,k6,k7,k8,k9,Linux");
        Activity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        String history = search.getString(R.string.history_text);
        Screen.waitForText(search, "k1");
        AutoCompleteTextView input = search.findViewById(R.id.toolbar_search_et);
        input.setText("Linux");
        Screen.click(search, "搜索");
        // The results header shows the search ran; going back returns to the history list.
        Screen.waitForText(search, "综合 | ");
        search.onBackPressed();
        Screen.waitForText(search, history + " | Linux");
        // Searching an existing entry moves it to the front without a second copy, so the length
        // stays ten.
        assertTrue(Screen.of(search).contains(history + " | Linux | k1 | k2 | k3 | k4 | k5 | k6 | k7 | k8 | k9 |"));

        input.setText("Docker");
        Screen.click(search, "搜索");
        Screen.waitForText(search, "综合 | ");
        search.onBackPressed();
        Screen.waitForText(search, history + " | Docker");
        // A new word pushes out the oldest entry, k9, keeping the list at ten.
        assertTrue(Screen.of(search).contains(history + " | Docker | Linux | k1 | k2 | k3 | k4 | k5 | k6 | k7 | k8 |"));
        assertTrue(!Screen.of(search).contains("k9"));
    }
}
