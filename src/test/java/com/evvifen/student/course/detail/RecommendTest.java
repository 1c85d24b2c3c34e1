/*
 * Checks the recommended-courses tab, which is page 3 of the course detail's ViewPager and is held
 * by RecommentFragment. One test waits for another course to be listed there, then clicks it to
 * open a second detail for course 105. The other test makes the server fail the recommend-list
 * call and checks that the message is shown and the swipe-refresh spinner stops.
 */
package com.evvifen.student.course.detail;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.server.Reply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The recommended courses tab of the course detail. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void recommendTabListsOtherCoursesAndOpensOne() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "104");
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(3);
        // Switching pages creates the fragment only once pending work runs, so the fragment is
        // looked up after settling.
        DetailSupport.settle();
        RecommentFragment tab = DetailSupport.fragment(detail, RecommentFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(tab.getView()).contains("Docker 容器实战"), "the lecturer's other course");

        // Clearing earlier starts makes nextStarted return the intent from the click on the
        // recommended course.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.clickText(tab.getView(), "Docker 容器实战");
        Intent next = AppRule.nextStarted(detail);
        // The clicked row must pass that course's own id, not the id of the detail it is shown in.
        assertEquals("105", next.getStringExtra("course_id"));
        CoursePlayActivity other = DetailSupport.start(next);
        DetailSupport.waitForText(other, "Docker 容器实战");
    }

    @Test
    public void aFailedRecommendListStopsTheSpinnerAndShowsTheMessage() throws Exception {
        // The failing handler is registered before the detail opens, so the tab's first request
        // already gets the failure.
        app.server.register("course-v2", "recommend-list", req -> Reply.fail(1, "推荐暂时不可用"));
        DetailSupport.login(app.server, "13800000001");
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "104");
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(3);
        DetailSupport.settle();
        RecommentFragment tab = DetailSupport.fragment(detail, RecommentFragment.class);
        // Waiting on the request log shows the failure came from a real request, not from the tab
        // never asking.
        DetailSupport.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("course-v2/recommend-list")), "the recommend list");
        DetailSupport.waitForText(detail, "推荐暂时不可用");
        SwipeRefreshLayout spinner = tab.getView().findViewById(R.id.common_swiperefresh);
        // The fragment must end the refresh on the failure path as well as on success.
        assertFalse(spinner.isRefreshing());
    }
}
