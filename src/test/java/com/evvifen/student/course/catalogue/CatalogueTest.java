/*
 * Drives the course tab of MainActivity against the test server. Category tabs and sub-category
 * chips narrow the list, and a navigation event reloads categories without duplicating tabs. Price
 * sort toggles direction, and the filter dialog narrows by difficulty or shows an empty message.
 * Setup opens the tab once per test and keeps its pager; every read goes through the page the
 * pager currently shows, since each category has its own list.
 */
package com.evvifen.student.course.catalogue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationFragment;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 2 "course": categories as tabs, sub-categories as chips, sort and the difficulty/condition filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CatalogueTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Both are set in openCourseTab and reused by every helper; pager belongs to the course
     * fragment's view.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void openCourseTab() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        tabs.findViewWithTag("course").performClick();
        // The fragment is attached after the tab click, so its view is waited for before the pager
        // is looked up.
        AppRule.waitFor(() -> courseTab() != null && courseTab().getView() != null);
        pager = courseTab().getView().findViewById(R.id.course_package_vp);
        Screen.waitForText(main, "Java 入门到精通");
        Screen.settle();
    }

    private RevisionNavigationFragment courseTab() {
        // Scans the activity's fragments for the course fragment; returns null before it is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RevisionNavigationFragment) {
                return (RevisionNavigationFragment) f;
            }
        }
        return null;
    }

    private RecyclerView currentList() {
        try {
            return Screen.currentPage(pager).findViewById(R.id.rv_course);
        } catch (RuntimeException | AssertionError notYet) {
            return null;
        }
    }

    /** The courses the shown page lists once its reply has arrived (empty after some seconds without one). */
    private List<String> shownCourses() {
        List<String> rows = new ArrayList<>();
        // Runs up to five settle rounds; an empty result after them is what
        // filterWithNoCourseSaysSo expects.
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            rows = Screen.allRows(currentList(), R.id.tv_title);
        }
        return rows;
    }

    @Test
    public void categoriesAndSubCategoriesNarrowTheList() {
        assertTrue(Screen.of(main).contains("全部 | 编程开发 | 网络安全 | 云计算 | 职业认证"));
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战", "Web 渗透测试入门", "Linux 运维基础", "Docker 容器实战"),
                shownCourses());

        Screen.click(main, "云计算");
        assertEquals(Arrays.asList("Linux 运维基础", "Docker 容器实战"), shownCourses());
        // The page's own chips begin with 全部, followed by this category's sub-categories.
        assertTrue(AppRule.texts(Screen.currentPage(pager)).startsWith("全部 | Linux 运维 | Docker 与 K8s"));

        Screen.click(Screen.currentPage(pager), "Docker 与 K8s");
        assertEquals(Arrays.asList("Docker 容器实战"), shownCourses());
        // The chip's request must carry both ids: cid=32 for the chip and pid=3 for its category.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/list") && r.contains("cid=32") && r.contains("pid=3")));

        Screen.click(main, "编程开发");
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战"), shownCourses());
    }

    /** A navigation jump loads the categories again: each category keeps one tab, and a tab still opens its own page. */
    @Test
    public void categoriesLoadedAgainKeepOneTabEach() {
        Screen.click(main, "云计算");
        assertEquals(Arrays.asList("Linux 运维基础", "Docker 容器实战"), shownCourses());
        // Posting NavJumpEvent with zeros reloads the categories. Five tabs (全部 plus four
        // categories) mean no duplicates were added.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evvifen.student.utils.event.NavJumpEvent("0", "0", "0", false));
        Screen.settle();
        com.google.android.material.tabs.TabLayout tabs = courseTab().getView().findViewById(R.id.course_package_tab);
        assertEquals(5, tabs.getTabCount());
        Screen.click(main, "编程开发");
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战"), shownCourses());
    }

    @Test
    public void difficultyFilterAndPriceSort() {
        // The first click sorts by price one way and the second reverses it; the expected orders
        // are exact mirrors.
        Screen.click(Screen.currentPage(pager), "价格");

        assertEquals(Arrays.asList("Web 渗透测试入门", "Linux 运维基础", "Java 入门到精通", "Python 数据分析实战", "Docker 容器实战"),
                shownCourses());
        Screen.click(Screen.currentPage(pager), "价格");
        assertEquals(Arrays.asList("Docker 容器实战", "Python 数据分析实战", "Java 入门到精通", "Linux 运维基础", "Web 渗透测试入门"),
                shownCourses());

        Screen.click(Screen.currentPage(pager), "筛选");
        Dialog filter = ShadowDialog.getLatestDialog();
        View dialogView = filter.getWindow().getDecorView();
        assertTrue(AppRule.texts(dialogView).contains("入门 | 进阶 | 高级"));
        // These clicks happen inside the dialog's decor view, which is a separate window from
        // main.
        Screen.click(dialogView, "入门");
        Screen.click(dialogView, "确定");
        assertEquals(Arrays.asList("Java 入门到精通", "Linux 运维基础", "Web 渗透测试入门"), shownCourses());
        // Choosing 入门 must be sent as hard=1 and leave only three courses.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/list") && r.contains("hard=1")));
    }

    @Test
    public void filterWithNoCourseSaysSo() {
        Screen.click(main, "网络安全");
        assertEquals(Arrays.asList("Web 渗透测试入门"), shownCourses());
        Screen.click(Screen.currentPage(pager), "筛选");
        View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // No paid course exists in this category, so the empty message is shown and shownCourses
        // gives up empty after its retries.
        Screen.click(dialogView, "付费课程");
        Screen.click(dialogView, "确定");
        Screen.waitForText(main, "暂无课程，请尝试筛选其他课程");
        assertEquals(Arrays.asList(), shownCourses());
    }
}
