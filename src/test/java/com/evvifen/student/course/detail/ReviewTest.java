/*
 * Exercises course reviews through the detail's page 2 (ReviewFragment), the write form
 * ReviewActivity and the ReviewListActivity screen, all against the test server. The first test
 * seeds one review by another user with a direct server call and enrolls the current user in
 * course 103. It then writes a second review through the form, passes the form's result back to
 * the detail by hand, and checks the server's review thread and both lists. The second test
 * replaces the appraiseList handler with one that fails page 2 once, and checks that scrolling
 * again asks for it exactly once more. The third checks that the form's validation toasts send
 * nothing and that a course not bought refuses to open the form.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.review.ReviewActivity;
import com.evvifen.student.course.review.ReviewFragment;
import com.evvifen.student.course.review.ReviewListActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.IntentUtils;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviews of a course: the list in the detail and on its own screen, and writing one. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void writeAReviewAndSeeItListedWithOthers() throws Exception {
        // another student reviewed the free course before
        DetailSupport.login(app.server, "13800000002");
        // Stored as user 1002 before the switch to 1001, so the list later holds someone else's
        // review beside the new one.
        DetailSupport.call(app.server, "course", "addAppraise", "userId", "1002", "courseId", "103",
                "realScore", "4.0", "showScore", "4.0", "serviceScore", "5.0", "content", "靶场练习很实用");
        DetailSupport.login(app.server, "13800000001");
        // Enrolls 1001 in course 103; the write button refuses courses that are not owned, as the
        // last test shows for 104.
        DetailSupport.call(app.server, "course", "courseaddsign", "userId", "1001", "courseId", "103");

        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "103");
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(2);
        DetailSupport.waitFor(() -> AppRule.texts(DetailSupport.fragment(detail, ReviewFragment.class).getView())
                .contains("靶场练习很实用"), "the earlier review");
        // the write button asks whether the course is owned, from the course info (its own reply)
        java.lang.reflect.Field desc = ReviewFragment.class.getDeclaredField("courseDesc");
        // courseDesc is private, so reflection reads it to tell when the course info reply has
        // arrived.
        desc.setAccessible(true);
        // The write button decides ownership from courseDesc, so clicking before it is set would
        // not test the owned path.
        DetailSupport.waitFor(() -> {
            try {
                return desc.get(DetailSupport.fragment(detail, ReviewFragment.class)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, "the course info");
        // Drops earlier starts so that nextStarted returns the intent from the write button.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.click(detail, R.id.course_review_edit);
        Intent write = AppRule.nextStarted(detail);
        assertEquals(ReviewActivity.class.getName(), write.getComponent().getClassName());

        ReviewActivity review = DetailSupport.start(write);
        ((EditText) review.findViewById(R.id.assess_desc)).setText("讲解清楚，例子贴近实战");
        ((RatingBar) review.findViewById(R.id.rb_tally)).setRating(5);
        ((RatingBar) review.findViewById(R.id.rb_expression)).setRating(4);
        ((RatingBar) review.findViewById(R.id.rb_service)).setRating(5);
        DetailSupport.click(review, R.id.commit_btn);
        // A valid form closes itself after commit, which is what this waits for.
        DetailSupport.waitFor(review::isFinishing, "the review screen to close");

        // back in the detail the review is sent and the list reloads with it
        Shadows.shadowOf(detail).receiveResult(write, Activity.RESULT_OK, Shadows.shadowOf(review).getResultIntent());
        // The same list object is polled below, so the wait relies on the server appending to this
        // list in place.
        List<com.google.gson.JsonObject> stored = app.server.state().threads.get("course-review:103");
        // Two entries are the seeded review plus the new one, stored in that order.
        DetailSupport.waitFor(() -> stored.size() == 2, "the review sent");
        assertEquals("讲解清楚，例子贴近实战", Json.str(stored.get(1), "content"));
        assertEquals("5", Json.str(stored.get(1), "realScore"));
        androidx.recyclerview.widget.RecyclerView reviews = DetailSupport.fragment(detail, ReviewFragment.class).getView()
                .findViewById(R.id.common_recyclerview);
        // the summary row, the two reviews and the footer
        DetailSupport.waitFor(() -> reviews.getAdapter().getItemCount() == 4, "the reloaded list");

        // the reviews screen shows both
        IntentUtils.openReviewList(detail, "103");
        // openReviewList only starts the screen; the test builds it from the started intent.
        Intent list = AppRule.nextStarted(detail);
        ReviewListActivity all = DetailSupport.start(list);
        DetailSupport.waitForText(all, "讲解清楚，例子贴近实战");
        DetailSupport.waitForText(all, "靶场练习很实用");
        System.out.println("Reviews screen: " + DetailSupport.screen(all));
    }

    /** A page of the reviews screen that fails to load is asked for again on the next scroll, and then shown. */
    @Test
    public void aFailedPageOfTheReviewsScreenLoadsOnTheNextScroll() {
        // A one-element array lets the handler lambda count down; 1 allows exactly one failure.
        int[] failures = {1};
        app.server.register("course", "appraiseList", req -> {
            // The page parameter defaults to 1 when absent.
            int page = req.intParam("page", 1);
            // Post-decrement: the first page-2 request sees 1, fails and leaves 0; every later one
            // sees 0 and succeeds.
            if (page == 2 && failures[0]-- > 0) {
                return Reply.status(500, Json.obj("success", -500, "msg", "busy"));
            }
            JsonArray list = new JsonArray();
            // Page 1 yields reviews 1 to 10 and page 2 only review 11, matching the total of 11
            // and pageTotal of 2 in the reply.
            for (int i = page == 1 ? 1 : 11; i <= (page == 1 ? 10 : 11); i++) {
                list.add(Json.obj("name", "学员" + i, "content", "评价第" + i + "条", "time", "2026-12-01", "score", "5.0",
                        "avatar", "", "reply", new JsonArray()));
            }
            return Reply.ok(Json.obj("comentList", list, "courseDefaultAppraiseCount", 11, "pageTotal", "2"));
        });
        MainActivity main = DetailSupport.main();
        IntentUtils.openReviewList(main, "103");
        ReviewListActivity all = DetailSupport.start(AppRule.nextStarted(main));
        DetailSupport.waitForText(all, "评价第1条");
        androidx.recyclerview.widget.RecyclerView list = all.findViewById(R.id.common_recyclerview);

        // the end of the first page asks for the second, which fails
        list.scrollToPosition(9);
        // failures reaching 0 proves the failed page-2 request was made.
        DetailSupport.waitFor(() -> failures[0] == 0, "the second page asked for");
        DetailSupport.settle();
        // scrolling at the end again asks for it once more, and it shows
        DetailSupport.waitFor(() -> {
            // Each poll scrolls up and back down so that reaching the end of the list is detected
            // again and can trigger the retry.
            list.scrollBy(0, -200);
            list.scrollBy(0, 400);
            return DetailSupport.screen(all).contains("评价第11条");
        }, "the second page after the retry");
        // Exactly two page-2 requests: the failed one and a single retry, with no repeated
        // requests after the page loads.
        assertEquals(2, pageTwoAsked());
    }

    private long pageTwoAsked() {
        // Counts logged appraiseList requests whose text includes page=2.
        return app.server.requestLog().stream().filter(r -> r.startsWith("course/appraiseList") && r.contains("page=2")).count();
    }

    @Test
    public void emptyTextOrStarsAndUnboughtCourseAreRefusedWithAMessage() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.call(app.server, "course", "courseaddsign", "userId", "1001", "courseId", "103");
        Activity main = DetailSupport.main();
        IntentUtils.openReview(main, "103", true, false);
        // Built directly from the started intent so that its validation runs without going through
        // the detail.
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, AppRule.nextStarted(main)).setup().get();
        DetailSupport.click(review, R.id.commit_btn);
        // Commit with no text is refused first.
        assertEquals("评价不能为空！", DetailSupport.lastToast());
        ((EditText) review.findViewById(R.id.assess_desc)).setText("不错");
        DetailSupport.click(review, R.id.commit_btn);
        // With text but no star ratings, the stars check refuses next.
        assertEquals("评价星星不能为空", DetailSupport.lastToast());
        DetailSupport.settle();
        // Neither refused commit may reach the server.
        assertTrue(app.server.requestLog().stream().noneMatch(l -> l.startsWith("course/addAppraise")));

        // Course 104 was never enrolled, so the write button must refuse with a toast instead of
        // opening the form.
        CoursePlayActivity unbought = DetailSupport.openCourse(main, "104");
        ((ViewPager) unbought.findViewById(R.id.course_detail_view_pager)).setCurrentItem(2);
        DetailSupport.settle();
        Shadows.shadowOf(unbought).clearNextStartedActivities();
        DetailSupport.click(unbought, R.id.course_review_edit);
        assertEquals("需购买后方可评价", DetailSupport.lastToast());
    }
}
