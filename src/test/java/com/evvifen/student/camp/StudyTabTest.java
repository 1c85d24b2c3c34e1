/*
 * Tests the study tab of MainActivity. It covers the lists of the user's camps and video courses,
 * removing a course by long press, and the daily sign card. It also covers how later pages of
 * camps, courses and recommends are added. Most tests seed the server with grants or replacement
 * handlers registered before login, then open the tab and read screen text and the request log.
 * Several lists share the rv_course id, so paging tests pick a list by its adapter type. They use
 * rowsTold, a row count kept by an observer, to check that every row an adapter adds is announced
 * to its list. The header-count test hosts StudyListFragment2 in a bare activity.
 */
package com.evvifen.student.camp;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.study.TrainCourseAdapter;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 4 "study": my camps, my video courses (with remove) and the daily sign card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StudyTabTest {
    /**
     * A fresh rule per test, so server grants, handlers and the request log do not carry over
     * between tests.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void myCampsAndMyVideoCoursesAreListed() throws Exception {
        // Two camps and two video courses are granted to 1001 before login.
        app.server.grantTrainCamp("1001", "301", 0);
        app.server.grantTrainCamp("1001", "302", 0);
        app.server.grantVideoCourse("1001", "101");
        app.server.grantVideoCourse("1001", "104");
        Steps.login("1001", "demo");

        MainActivity main = Steps.openStudyTab();
        // Waiting for the second camp and the second course gives both lists time to fill before
        // one snapshot of the screen is taken.
        Steps.waitText(main, "云原生运维训练营");
        Steps.waitText(main, "Linux 运维基础");
        String screen = Steps.screen(main);
        assertTrue(screen, screen.contains("Java 后端工程师训练营"));
        assertTrue(screen, screen.contains("Java 入门到精通"));
        assertTrue(screen, screen.contains("学习中"));
        // With courses of my own no other course of the catalogue is listed.
        assertFalse(screen, screen.contains("Python 数据分析实战"));
    }

    @Test
    public void longPressRemovesAVideoCourseFromMyCourses() throws Exception {
        app.server.grantVideoCourse("1001", "101");
        app.server.grantVideoCourse("1001", "104");
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "Linux 运维基础");

        // Steps.find gives the view with the course title. The loop climbs to its first
        // long-clickable ancestor, the row that handles the long press.
        View row = Steps.find(main.getWindow().getDecorView(), "Java 入门到精通");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The long press shows a confirm dialog. In it the negative button is the one that
        // removes, as the delete toast after it shows.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Steps.waitToast("删除成功");
        AppRule.waitFor(() -> !Steps.screen(main).contains("Java 入门到精通"));
        assertTrue(Steps.screen(main).contains("Linux 运维基础"));
        // The delete request in the log must name course 101.
        assertTrue(app.server.requestLog().stream()
                .anyMatch(l -> l.startsWith("pxbtrain/del-course") && l.contains("courseId=101")));
        // The removal is the server's: a new study tab lists only the other course.
        MainActivity again = Steps.openStudyTab();
        Steps.waitText(again, "Linux 运维基础");
        assertFalse(Steps.screen(again).contains("Java 入门到精通"));
    }

    @Test
    public void signCardShowsTodaysStudyAndJoinsTheChallengeOnce() throws Exception {
        app.server.grantVideoCourse("1001", "101");
        // One 1800 s record on chapter 1011 of course 101 means 1800 / 60 = 30 minutes of study
        // today. It is also the latest record.
        JsonObject record = new JsonObject();
        record.addProperty("courseId", "101");
        record.addProperty("chapterId", "1011");
        record.addProperty("learningDuration", 1800);
        app.server.state().data("1001").studyRecords.add(record);
        Steps.login("1001", "demo");

        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "/30分钟");
        // The studied time is a view of its own holding just the minutes, separate from the text
        // with the slash awaited above.
        assertEquals("30分钟", Steps.find(main.getWindow().getDecorView(), "30分钟").getText().toString());
        // The calendar count reads 1.
        assertEquals("1", text(main, com.evvifen.student.R.id.tv_calendar));
        // The latest study record is offered to continue with.
        Steps.waitText(main, "第1章 开发环境与第一个程序 已学习0%");

        // The first join opens the sign-card ranking page in WebviewActivity.
        Steps.click(main, "参加");
        Intent page = AppRule.nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL_KEY"), page.getStringExtra("URL_KEY").contains("/static/sign-card/ranking.html"));

        Steps.click(main, "参加");
        // The second tap sends a second join request, and its answer is shown as the
        // already-joined toast.
        AppRule.waitFor(() -> app.server.requestLog().stream().filter(l -> l.startsWith("user-app-sign/join")).count() == 2);
        Steps.waitToast("您已参加打卡挑战");
    }

    /** The study list (study_list, which no screen opens yet): today's learners are fewer than four avatars. */
    @Test
    public void theStudyListHeaderCountsTodaysLearnersWhenFewerThanFour() throws Exception {
        Steps.login("1001", "demo");
        // StudyListFragment2 is added to a bare BaseCompatActivity with commitNow, so it is
        // attached before the waits start.
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                com.evvifen.student.foundation.activities.BaseCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.evvifen.student.study_list.StudyListFragment2.newInstance()).commitNow();
        // The count is read only after the today request has been made and no call is still under
        // way.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("learn-list/today")));
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // No one studied today, so the count reads 0.
        assertEquals("0", ((android.widget.TextView) host.findViewById(com.evvifen.student.R.id.tv_studynum)).getText().toString());
    }

    /** Two camps of mine in all, one a page, and one camp to recommend a page, over {@code pages} pages. */
    private void campsOnePerPage(int pages) throws Exception {
        // Each reply is built from the page parameter. Page 1 gives camp 91 and recommend 81, both
        // titled with suffix 1. itemTotal 2 over pageTotal 2 makes one camp a page. The recommend
        // page total comes from pages.
        app.server.register("pxbtrain", "study-train-new", req -> Reply.ok(Json.obj(
                "trains", Json.obj("itemTotal", 2, "pageTotal", 2, "packList",
                        Json.arr(List.of(Json.obj("train_id", "9" + req.param("page"), "name", "我的班级" + req.param("page"))))),
                "recommend", Json.obj("pageTotal", pages, "pxbTrain",
                        Json.arr(List.of(Json.obj("courseId", "8" + req.param("page"), "courseTitle", "推荐班级" + req.param("page"), "origType", "1")))),
                "recentStudyLog", new JsonArray())));
        Steps.login("1001", "demo");
    }

    @Test
    public void recommendsShowWhileSomeOfMyCampsAreOnALaterPage() throws Exception {
        // With one recommend page but two camp pages, recommends show while camp page 2 has not
        // been added.
        campsOnePerPage(1);
        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "我的班级1");
        Steps.waitText(main, "推荐班级1");
    }

    @Test
    public void theNextPageOfMyCampsIsAddedToTheFirst() throws Exception {
        campsOnePerPage(2);
        MainActivity main = Steps.openStudyTab();
        // The tab asks for page 2 before any scroll. The test waits for that request and for every
        // call to end before scrolling.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("pxbtrain/study-train-new") && l.contains("page=2")));
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // the student scrolls on through the camps
        for (View list : Views.all(main.getWindow().getDecorView(), com.evvifen.student.R.id.rv_course)) {
            // Several lists share the rv_course id, so only the one with TrainCourseAdapter is
            // scrolled, by one pixel.
            if (((RecyclerView) list).getAdapter() instanceof TrainCourseAdapter) {
                list.scrollBy(0, 1);
            }
        }
        Steps.waitText(main, "我的班级2");
        // Page 1's camp is still listed, so page 2 was added to it rather than put in its place.
        assertTrue(Steps.screen(main), Steps.screen(main).contains("我的班级1"));
    }

    @Test
    public void withNoCampOfMineTheNextPageOfRecommendsIsAdded() throws Exception {
        // The latch holds the page-2 reply until rowsTold has attached its observer, so the rows
        // that reply adds are counted. await returns after 30 s at most either way.
        CountDownLatch watched = new CountDownLatch(1);
        app.server.register("pxbtrain", "study-train-new", req -> {
            if ("2".equals(req.param("page"))) {
                watched.await(30, TimeUnit.SECONDS);
            }
            return Reply.ok(Json.obj(
                    "trains", Json.obj("itemTotal", 0, "pageTotal", 0, "packList", new JsonArray()),
                    "recommend", Json.obj("pageTotal", 2, "pxbTrain",
                            Json.arr(List.of(Json.obj("courseId", "8" + req.param("page"), "courseTitle", "推荐班级" + req.param("page"), "origType", "1")))),
                    "recentStudyLog", new JsonArray()));
        });
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        RecyclerView camps = list(main, TrainCourseAdapter.class);
        int[] rows = rowsTold(camps);
        // Released only now, after the observer is in place.
        watched.countDown();
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("pxbtrain/study-train-new") && l.contains("page=2")));
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // The one-pixel scroll comes after every call has ended.
        camps.scrollBy(0, 1);
        Steps.waitText(main, "推荐班级2");
        // The count built from notices must equal the adapter's own count, so every added row was
        // announced to the list.
        assertEquals(camps.getAdapter().getItemCount(), rows[0]);
    }

    @Test
    public void myVideoCoursesOfTheNextPagesAndThenRecommendsAreAdded() throws Exception {
        // Pages 1 and 2 hold a course of mine each, page 3 none, so it brings the first recommends.
        app.server.register("pxbtrain", "study-course", req -> Reply.ok(Json.obj(
                "course", Json.obj("pageTotal", 3, "packList", "3".equals(req.param("page")) ? new JsonArray()
                        : Json.arr(List.of(Json.obj("id", "7" + req.param("page"), "title", "我的课程" + req.param("page"))))),
                "recommend", Json.obj("pageTotal", 3, "pxbTrain",
                        Json.arr(List.of(Json.obj("courseId", "83", "courseTitle", "推荐课程3", "origType", "3")))),
                "recentStudyLog", new JsonArray())));
        // In the handler above, page 3 has an empty list of mine, and every page offers recommend
        // 83 and states 3 pages.
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        // The video-course list is the rv_course list whose adapter is a SmartRecyclerAdapter.
        RecyclerView courses = list(main, SmartRecyclerAdapter.class);
        int[] rows = rowsTold(courses);
        Steps.waitText(main, "我的课程1");
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // the student scrolls on through the video courses, twice
        for (String next : new String[]{"我的课程2", "推荐课程3"}) {
            // Each one-pixel smooth scroll must bring the next item: first mine from page 2, then
            // the page-3 recommend. All calls end before the next scroll.
            courses.smoothScrollBy(0, 1);
            Steps.waitText(main, next);
            AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        }
        // As in the camp test, the notice-kept count must match the adapter's real count after
        // both additions.
        assertEquals(courses.getAdapter().getItemCount(), rows[0]);
    }

    @Test
    public void recommendsShowAfterAVideoCourseOfMineThatCameOnALaterPage() throws Exception {
        // Pages 1 and 3 hold no course of mine, page 2 three bought meanwhile; each page recommends one course.
        app.server.register("pxbtrain", "study-course", req -> Reply.ok(Json.obj(
                "course", Json.obj("pageTotal", 3, "packList", "2".equals(req.param("page")) ? Json.arr(List.of(
                        Json.obj("id", "72", "title", "我的课程2"), Json.obj("id", "73", "title", "我的课程3"),
                        Json.obj("id", "74", "title", "我的课程4"))) : new JsonArray()),
                "recommend", Json.obj("pageTotal", 3, "pxbTrain",
                        Json.arr(List.of(Json.obj("courseId", "8" + req.param("page"), "courseTitle", "推荐课程" + req.param("page"), "origType", "3")))),
                "recentStudyLog", new JsonArray())));
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        // Page 1 has no course of mine, so its recommend shows first.
        Steps.waitText(main, "推荐课程1");
        AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        // the student scrolls on through the video courses, twice
        for (String next : new String[]{"我的课程2", "推荐课程3"}) {
            // Every rv_course list not backed by TrainCourseAdapter is scrolled, which reaches the
            // video-course list.
            for (View list : Views.all(main.getWindow().getDecorView(), com.evvifen.student.R.id.rv_course)) {
                if (!(((RecyclerView) list).getAdapter() instanceof TrainCourseAdapter)) {
                    ((RecyclerView) list).smoothScrollBy(0, 1);
                }
            }
            Steps.waitText(main, next);
            AppRule.waitFor(() -> AppRule.callsUnderWay() == 0);
        }
        // The page-2 courses of mine are still listed after page 3's recommend is added.
        assertTrue(Steps.screen(main), Steps.screen(main).contains("我的课程2"));
    }

    /** The study tab's list of camps (TrainCourseAdapter) or of video courses (SmartRecyclerAdapter). */
    private static RecyclerView list(MainActivity main, Class<?> adapter) {
        // The first list whose adapter has the given type is returned. If none matches, the test
        // fails with "no list".
        for (View list : Views.all(main.getWindow().getDecorView(), com.evvifen.student.R.id.rv_course)) {
            if (adapter.isInstance(((RecyclerView) list).getAdapter())) {
                return (RecyclerView) list;
            }
        }
        throw new AssertionError("no list");
    }

    /** The rows the list's adapter has told it of from now on: its count, changed by each notice. */
    private static int[] rowsTold(RecyclerView list) {
        // The count lives in a one-element array, so the anonymous observer can change it and the
        // caller can read it.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Starts from the adapter's count at the moment of registration.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tally to the adapter's real count.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // For example, 3 rows plus 2 inserted gives 5, and a later removal of 1 gives 4.
                // Moves and changed ranges are not observed and leave the count alone.
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    /**
     * Reads the text of a shown TextView with the given id anywhere under the window.
     */
    private static String text(MainActivity main, int id) {
        return ((android.widget.TextView) Views.shown(main.getWindow().getDecorView(), id)).getText().toString();
    }
}
