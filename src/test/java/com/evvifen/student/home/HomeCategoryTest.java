/*
 * Robolectric tests of the home tab's category strip (the home_tab TabLayout) and the pages of the
 * home_vp ViewPager, run against the AppRule server. Each test waits until the strip has six tabs:
 * the two fixed pages plus the four served categories. It then uses page() to tap a tab as a
 * person does and take the view of the fragment the pager shows. The tests check that view's text
 * and the Intent a tap starts. Some tests first replace a server handler through register, so the
 * page receives a partial or failing reply.
 */
package com.evvifen.student.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab's category strip and its pages (boutique classes, one page per category). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeCategoryTest {
    /**
     * A new rule, and so a fresh server, is made for each test method.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The strip holds the two fixed pages and the server's categories; each category page shows its own. */
    @Test
    public void categoryStripAndCategoryPages() {
        MainActivity main = Home.openMain();
        TabLayout strip = main.findViewById(R.id.home_tab);
        // Six tabs means the category reply has been applied: two fixed pages and four categories.
        AppRule.waitFor(() -> strip.getTabCount() == 6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getTabCount(); i++) {
            // The " |" separator in each tab's custom view is removed so that the names compare
            // bare.
            names.add(AppRule.texts(strip.getTabAt(i).getCustomView()).replace(" |", ""));
        }
        assertEquals(List.of("首页", "精品班", "编程开发", "网络安全", "云计算", "职业认证"), names);

        // Index 4 is the cloud-computing page, following the order asserted above.
        View cloud = page(main, strip, 4);
        Home.waitForText(cloud, "陈老师");
        String shown = AppRule.texts(cloud);
        for (String s : new String[]{"Linux 运维", "Docker 与 K8s", "云计算名师", "Linux 运维基础", "Docker 容器实战"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The Java course belongs to the coding category, so it must not appear on the cloud page.
        assertTrue(shown, !shown.contains("Java 入门到精通"));

        Home.clickText(cloud, "陈老师");
        Intent toLecturer = Home.next(main);
        assertEquals(RevisionLecturerDetailActivity.class.getName(), toLecturer.getComponent().getClassName());
        // The teacher id is passed as the string "13" under the activity's own key constant.
        assertEquals("13", toLecturer.getStringExtra(RevisionLecturerDetailActivity.TEACHER_ID_KEY));

        // Moving back to index 2 after 4 checks that each page holds its own category, not the
        // last one loaded.
        View coding = page(main, strip, 2);
        Home.waitForText(coding, "Python 数据分析实战");
        shown = AppRule.texts(coding);
        assertTrue(shown, shown.contains("Java 入门到精通") && shown.contains("王老师") && !shown.contains("Docker 容器实战"));
    }

    /** The boutique page lists the training camps and the packages; a package opens its page. */
    @Test
    public void boutiquePageListsCampsAndPackages() {
        MainActivity main = Home.openMain();
        TabLayout strip = main.findViewById(R.id.home_tab);
        AppRule.waitFor(() -> strip.getTabCount() == 6);
        // Index 1 is the fixed boutique page.
        View boutique = page(main, strip, 1);
        Home.waitForText(boutique, "运维工程师套餐");
        String shown = AppRule.texts(boutique);
        // "立省79.00元" is the package saving, shown with two decimals.
        for (String s : new String[]{"编程开发", "云计算", "Java 后端工程师训练营", "云原生运维训练营", "Java 与 Python 开发套餐", "立省79.00元"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        Home.clickText(boutique, "运维工程师套餐");
        Intent toPackage = Home.next(main);
        assertEquals(PackageDetailActivity.class.getName(), toPackage.getComponent().getClassName());
        assertEquals("501", toPackage.getStringExtra("package_id"));
    }

    /** A ranking reply without its parent category still shows the card; tapping its header opens nothing. */
    @Test
    public void rankingHeaderWithoutParentCategoryOpensNothing() {
        // The replacement reply carries the parent's name but no parent id field. It holds one
        // ranking with one course.
        app.server.register("category-list", "rank-course-list", req -> Reply.ok(Json.obj("parent_cate_name", "云计算",
                "rank_list", Json.arr(List.of(Json.obj("cate_id", "41", "cate_name", "运维排行",
                        "course_list", Json.arr(List.of(Json.obj("course_id", 104, "title", "Linux 运维基础")))))))));
        MainActivity main = Home.openMain();
        TabLayout strip = main.findViewById(R.id.home_tab);
        AppRule.waitFor(() -> strip.getTabCount() == 6);
        View cloud = page(main, strip, 4);
        Home.waitForText(cloud, "运维排行");
        // Clears the activities started so far, so that the null check sees only what the header
        // tap starts.
        Shadows.shadowOf(main).clearNextStartedActivities();
        Home.clickText(cloud, "运维排行");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** A category page whose course list fails ends its loading animation. */
    @Test
    public void aFailedCourseListEndsTheLoadingAnimation() {
        // The course-list call fails with code 1. The loading view must still end GONE.
        app.server.register("index-v2", "index-course-list", req -> Reply.fail(1, "服务繁忙"));
        MainActivity main = Home.openMain();
        TabLayout strip = main.findViewById(R.id.home_tab);
        AppRule.waitFor(() -> strip.getTabCount() == 6);
        View coding = page(main, strip, 2);
        AppRule.waitFor(() -> coding.findViewById(R.id.rl_tab_animation_view).getVisibility() == View.GONE);
    }

    /** A further page of courses shows in the category page's courses row. */
    @Test
    public void appendedCoursesShowInTheCoursesRow() {
        MainActivity main = Home.openMain();
        TabLayout strip = main.findViewById(R.id.home_tab);
        AppRule.waitFor(() -> strip.getTabCount() == 6);
        View cloud = page(main, strip, 4);
        Home.waitForText(cloud, "Docker 容器实战");
        // A course with only a title is appended through the adapter directly, without any server
        // call.
        CourseBean more = new CourseBean();
        more.setTitle("K8s 进阶实战");
        RecyclerView list = cloud.findViewById(R.id.recycler_view);
        ((CommonCategoryAdapter) list.getAdapter()).appendCourses(new ArrayList<>(List.of(more)));
        // Waits because the new row shows only after the list lays out again.
        Home.waitForText(cloud, "K8s 进阶实战");
    }

    /** Selects the strip's tab as a person does and returns the page it shows. */
    private static View page(MainActivity main, TabLayout strip, int index) {
        // Clicks the tab's own view, so the strip's click handling runs as it does for a person.
        strip.getTabAt(index).view.performClick();
        // Lets the pager switch pages and the fragment create its view before it is read.
        Home.settle();
        ViewPager pager = main.findViewById(R.id.home_vp);
        // Fails here if the pager did not follow the tapped tab.
        assertEquals(index, pager.getCurrentItem());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // A null view means the fragment has not created its view yet. The error names the index
        // instead of failing later on a null.
        if (page == null) {
            throw new AssertionError("page " + index + " has no view");
        }
        return page;
    }
}
