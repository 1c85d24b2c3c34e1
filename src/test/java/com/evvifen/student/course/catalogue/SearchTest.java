/*
 * Tests the search screen reached from the course tab of MainActivity. @Before switches the bottom
 * tab by tag, clicks the search bar and builds NewSearchActivity from the started intent, then
 * waits for the hot words. Each test types or clicks, then reads the rows of the result tab shown
 * now through currentResults. In the window text the tab labels alternate with their counts, so
 * one waitForText checks every tab's count at once.
 */
package com.evvifen.student.course.catalogue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.search.NewSearchActivity;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search bar of the course tab: hot words, suggestions while typing, results with counts per tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest {
    @Rule
    public AppRule app = new AppRule();

    private NewSearchActivity search;

    @Before
    public void openSearchFromCourseTab() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        // The course tab is found by its tag "course", not by its label.
        tabs.findViewWithTag("course").performClick();
        Screen.waitForText(main, "Java 入门到精通");
        Screen.settle();
        main.findViewById(R.id.rl_input).performClick();
        Intent next = AppRule.nextStarted(main);
        assertEquals(NewSearchActivity.class.getName(), next.getComponent().getClassName());
        search = Robolectric.buildActivity(NewSearchActivity.class, next).setup().get();
        // The joined hot words prove the search screen finished its first load.
        Screen.waitForText(search, "Java | Python | Linux | Docker | 渗透测试");
    }

    /** The rows of the result tab shown now, each row's texts. */
    private String currentResults() {
        Screen.settle();
        ViewPager pager = search.findViewById(R.id.view_pager);
        RecyclerView list = Screen.currentPage(pager).findViewById(R.id.recyclerView);
        // Id 0 gives each row's joined texts; rows are separated by newlines so the whole result
        // tab can be searched as one string.
        return String.join("\n", Screen.allRows(list, 0));
    }

    @Test
    public void typingSuggestsThenSearchShowsResultsWithCounts() {
        AutoCompleteTextView input = search.findViewById(R.id.toolbar_search_et);
        input.setText("java");
        // Waits until the completion adapter holds exactly 4 suggestions for "java".
        AppRule.waitFor(() -> input.getAdapter().getCount() == 4);
        assertEquals("Java 入门到精通", input.getAdapter().getItem(0).toString());

        Screen.click(search, "搜索");
        Screen.waitForText(search, "综合 | 4 | 精品班 | 1 | 短视频 | 1 | 套餐 | 1 | 讲师 | 1");
        String all = currentResults();
        for (String title : Arrays.asList("王老师", "Java 入门到精通", "Java 后端工程师训练营", "Java 与 Python 开发套餐", "三分钟看懂 Java 垃圾回收")) {
            assertTrue(title + " in " + all, all.contains(title));
        }
        // The course row must come before the package row in the combined tab.
        assertTrue(all.indexOf("Java 入门到精通") < all.indexOf("Java 与 Python 开发套餐"));

        // findText returns the first exact match in layout order, which here is the tab label
        // rather than a result row.
        Screen.click(search, "套餐");
        String packages = currentResults();
        assertTrue(packages.contains("Java 与 Python 开发套餐"));
        assertTrue(!packages.contains("Java 入门到精通"));
    }

    @Test
    public void hotWordSearchesAndGoesToHistory() {
        Screen.click(search, "Docker");
        // A hot word click runs the search itself, with no typing needed.
        Screen.waitForText(search, "综合 | 2 | 精品班 | 0 | 短视频 | 1 | 套餐 | 0 | 讲师 | 0");
        String shown = currentResults();
        assertTrue(shown, shown.contains("Docker 容器实战") && shown.contains("Dockerfile 多阶段构建"));

        // Going back from the results shows the history again, now with the searched word after
        // its label.
        search.onBackPressed();
        Screen.waitForText(search, "Docker");
        assertTrue(Screen.of(search).contains(search.getString(R.string.history_text) + " | Docker"));
        // The hot word must be sent as keyWord=Docker on course-v2/search-list.
        assertTrue(app.server.requestLog().stream().anyMatch(r -> r.startsWith("course-v2/search-list") && r.contains("keyWord=Docker")));
    }

    @Test
    public void nothingFoundShowsRecommendations() {
        AutoCompleteTextView input = search.findViewById(R.id.toolbar_search_et);
        input.setText("区块链");
        Screen.click(search, "搜索");
        // Every tab count is 0, yet the tab still shows rows; a recommended course must be among
        // them.
        Screen.waitForText(search, "综合 | 0 | 精品班 | 0 | 短视频 | 0 | 套餐 | 0 | 讲师 | 0");
        String shown = currentResults();
        assertTrue(shown, shown.contains("Web 渗透测试入门"));
    }

    @Test
    public void emptyKeywordAsksForOne() {
        // With an empty input, "搜索" shows a toast and must send no search-list request.
        Screen.click(search, "搜索");
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requestLog().stream().noneMatch(r -> r.startsWith("course-v2/search-list")));
    }
}
