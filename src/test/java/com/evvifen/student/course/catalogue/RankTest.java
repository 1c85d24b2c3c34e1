/*
 * Opens CourseRankNewActivity through IntentUtils.openCourseRank and checks the ranked titles for
 * each rank type and category. openRank stores the built activity in the rank field, which ranked
 * and the assertions read, so every test must call openRank first. ranked looks up the pager's
 * current page again on each attempt, because a tab or category click swaps the shown page.
 */
package com.evvifen.student.course.catalogue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_rank.CourseRankNewActivity;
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

/** Ranking lists by category: best sellers and new courses (IntentUtils.openCourseRank, as the home ranking card opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RankTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Null until openRank runs; each test gets a fresh instance, so this field is never shared
     * between tests.
     */
    private Activity rank;

    @Before
    public void consent() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
    }

    private void openRank(int oneId, int twoId, int rankType) {
        // The three ids are passed straight through, with a last argument of 0. The started intent
        // is then taken from the application's shadow.
        IntentUtils.openCourseRank(RuntimeEnvironment.getApplication(), oneId, twoId, rankType, 0);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseRankNewActivity.class.getName(), next.getComponent().getClassName());
        rank = Robolectric.buildActivity(CourseRankNewActivity.class, next).setup().get();
        // "人学习" appears on ranked rows, so waiting for it means at least one row has loaded.
        Screen.waitForText(rank, "人学习");
        Screen.settle();
    }

    private List<String> ranked() {
        ViewPager pager = rank.findViewById(R.id.course_package_vp);
        List<String> rows = new ArrayList<>();
        // Retries up to five times; the page and its list are looked up fresh on each round.
        for (int i = 0; i < 5 && rows.isEmpty(); i++) {
            Screen.settle();
            RecyclerView list = Screen.currentPage(pager).findViewById(R.id.rv_course);
            rows = Screen.allRows(list, R.id.tv_title);
        }
        return rows;
    }

    @Test
    public void bestSellersPerCategory() {
        // Rank type 3 opens the best-seller tab with all categories, as the tab and row order
        // asserted below show.
        openRank(0, 0, 3);
        assertTrue(Screen.of(rank).contains("销量榜 | 新课榜 | 全部 | 编程开发 | 网络安全 | 云计算 | 职业认证"));
        assertEquals(Arrays.asList("Web 渗透测试入门", "Linux 运维基础", "Java 入门到精通", "Python 数据分析实战", "Docker 容器实战"), ranked());

        Screen.click(rank, "云计算");
        assertEquals(Arrays.asList("Linux 运维基础", "Docker 容器实战"), ranked());
        ViewPager pager = rank.findViewById(R.id.course_package_vp);
        // The sub-category chip lives on the current page, not in the activity's top bar, so it is
        // searched only there.
        Screen.click(Screen.currentPage(pager), "Docker 与 K8s");
        assertEquals(Arrays.asList("Docker 容器实战"), ranked());
    }

    @Test
    public void newCoursesOfTheLinkedCategory() {
        // Rank type 1 with first id 1 opens new courses of one category; the log check below
        // confirms these arrive as type=1 and pid=1.
        openRank(1, 0, 1);
        assertEquals(Arrays.asList("Python 数据分析实战", "Java 入门到精通"), ranked());
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/rank-course") && r.contains("pid=1") && r.contains("type=1")));

        Screen.click(rank, "销量榜");
        // Switching to best sellers keeps the linked category and reorders the same two courses.
        assertEquals(Arrays.asList("Java 入门到精通", "Python 数据分析实战"), ranked());
    }
}
