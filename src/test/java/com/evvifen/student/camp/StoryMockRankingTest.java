/*
 * Checks four parts of a camp home reached through home(): the story card's full list and its
 * own-stories filter, the mock exam list and its new mark, the study ranking page, and the
 * homework list. home() grants camp 301 to user 1001, logs in, opens the home and waits for the
 * first stage. Extra server data, such as exam answers and study records, goes into a user's
 * server state through state().data. It is added either before home() or before a second home is
 * opened. Two tests render the ranking tab into bitmaps in native graphics mode and inspect
 * pixels.
 */
package com.evvifen.student.camp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_ranking.RankingActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stories, mock exams, the study ranking and the homework list of a camp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StoryMockRankingTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void allStoriesOpenFromTheStoryCardNewestOrHottestFirst() throws Exception {
        TrainHomeActivity home = home();
        // More on the story card lists every story inside the home itself, with no new activity.
        Steps.click(home, "更多");
        Steps.waitText(home, "从测试转 Java 开发的三个月");
        String screen = Steps.screen(home);
        // Positions in the screen text give the order of the two stories.
        assertTrue(screen, screen.indexOf("我是怎么坚持打卡的 | 把学习放在早上") < screen.indexOf("从测试转 Java 开发的三个月"));

        ((CheckBox) Views.shown(home.getWindow().getDecorView(), R.id.cb_own)).setChecked(true);
        // Checking cb_own removes the other story from the list. Unchecking it brings that story
        // back.
        AppRule.waitFor(() -> !Steps.screen(home).contains("从测试转 Java 开发的三个月"));
        ((CheckBox) Views.shown(home.getWindow().getDecorView(), R.id.cb_own)).setChecked(false);
        Steps.waitText(home, "从测试转 Java 开发的三个月");

        Steps.click(home, "从测试转 Java 开发的三个月");
        Intent page = AppRule.nextStarted(home);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The story opens its static page 6001 in WebviewActivity.
        assertTrue(page.getStringExtra("URL_KEY").endsWith("/static/story/6001.html"));
    }

    @Test
    public void mockExamsAreListedAndStartOnTheirPage() throws Exception {
        TrainHomeActivity home = home();
        // A mock exam not taken yet is flagged on the camp home.
        Steps.waitText(home, "班级中心 | 新 | 课程");
        Steps.click(home, "模拟考试");
        Steps.waitText(home, "阶段一模拟考试");
        Steps.click(home, "开始考试");
        Intent exam = AppRule.nextStarted(home);
        assertTrue(exam.getStringExtra("URL_KEY"), exam.getStringExtra("URL_KEY").contains("/static/mock/9001.html"));
        // Starting the exam also sends a train/mock request. The wait covers that request.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("train/mock")));

        // Taken (the exam's answer is kept by the question bank): no longer flagged.
        JsonObject answer = new JsonObject();
        // An answer for exam 401 is added straight to user 1001's server data before the home is
        // opened again.
        answer.addProperty("examId", "401");
        answer.addProperty("score", 80);
        app.server.state().data("1001").answers.add(answer);
        TrainHomeActivity again = CampHomeTest.openHome("301");
        Steps.waitText(again, "阶段一 Java 基础");
        // Two has-new requests are expected: one from the first home and one from this second one.
        // Only after both does the check below run.
        AppRule.waitFor(() -> app.server.requestLog().stream().filter(l -> l.startsWith("exam/has-new")).count() == 2);
        // Extra rounds with a condition already met, so the absence check does not come straight
        // after the second request.
        for (int i = 0; i < 10; i++) {
            AppRule.waitFor(() -> true);
        }
        assertFalse(Steps.screen(again).contains("班级中心 | 新"));
    }

    @Test
    public void theStudyRankingOrdersTheClassByStudyTime() throws Exception {
        // A second member, user 1002, joins camp 301 so the ranking has two entries.
        app.server.grantTrainCamp("1002", "301", 0);
        // 1800 s is 0 h 30 min for 1001, and 7500 s = 7200 + 300 is 2 h 5 min for 1002. So 1002
        // ranks first and 1001, the logged-in user, second.
        study("1001", 1800);
        study("1002", 7500);
        TrainHomeActivity home = home();
        Steps.click(home, "学霸榜");
        RankingActivity ranking = Steps.follow(home, RankingActivity.class);
        Steps.waitText(ranking, "会员学员");
        String screen = Steps.screen(ranking);
        assertTrue(screen, screen.contains("近7天学习排行榜"));
        // My place above the list, then the podium (second, first, third).
        assertTrue(screen, screen.startsWith("近7天学习排行榜 | 演示学员 | 0小时30分钟 | 2 |"));
        assertTrue(screen, screen.contains("会员学员 | 2小时5分钟"));
        // The podium's first place is user 1002, and second place is the logged-in user.
        assertEquals("会员学员", ((android.widget.TextView) ranking.findViewById(R.id.train_rank_first_name)).getText().toString());
        assertEquals("演示学员", ((android.widget.TextView) ranking.findViewById(R.id.train_rank_second_name)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRankingTabsAreDrawn() throws Exception {
        TrainHomeActivity home = home();
        Steps.click(home, "学霸榜");
        RankingActivity ranking = Steps.follow(home, RankingActivity.class);
        View root = ranking.getWindow().getDecorView();
        // The whole window is drawn into one bitmap. The tab's location in the window gives the
        // pixel rectangle to scan.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        View tab = ranking.findViewById(R.id.train_ranking_tab);
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        int tabColoured = 0;
        for (int x = at[0]; x < at[0] + tab.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + tab.getHeight(); y++) {
                // Only pixels exactly equal to the tab colour count, so blended edge pixels do
                // not.
                tabColoured += picture.getPixel(x, y) == 0xFF0086FF ? 1 : 0;
            }
        }
        // the outline and the indicator of the selected tab are drawn in the tab colour
        assertTrue("tab pixels: " + tabColoured, tabColoured > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRankingTabsAreDrawnAsBeforeOnceTheyAreWideAgain() throws Exception {
        TrainHomeActivity home = home();
        Steps.click(home, "学霸榜");
        RankingActivity ranking = Steps.follow(home, RankingActivity.class);
        View tab = ranking.findViewById(R.id.train_ranking_tab);
        Bitmap before = drawn(tab);
        // the window narrows for a while (the tabs get three quarters of their width), then widens again
        for (int width : new int[]{tab.getWidth() * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT}) {
            tab.getLayoutParams().width = width;
            tab.requestLayout();
            AppRule.waitFor(() -> !tab.isLayoutRequested());
        }
        // Bitmap.sameAs compares size, configuration and every pixel, so any leftover from the
        // narrow layout fails.
        assertTrue(before.sameAs(drawn(tab)));
    }

    @Test
    public void theHomeworkListShowsTheStageTest() throws Exception {
        TrainHomeActivity home = home();
        Steps.click(home, "作业");
        Steps.waitText(home, "阶段一测验");
        String screen = Steps.screen(home);
        assertTrue(screen, screen.contains("阶段一 Java 基础"));
        // The stage test shows its stage, its question total of 5 and no failed mark.
        assertTrue(screen, screen.contains("总题数: 5"));
        assertFalse(screen, screen.contains("未通过"));
    }

    private TrainHomeActivity home() throws Exception {
        // Grant, then login, then open. The wait for the first stage means callers get a home
        // whose stage list has loaded.
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        TrainHomeActivity home = CampHomeTest.openHome("301");
        Steps.waitText(home, "阶段一 Java 基础");
        return home;
    }

    private static Bitmap drawn(View view) {
        // The view is drawn alone at its own size with its top-left at the bitmap origin, so two
        // calls compare only the tab.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /** Study time the player has reported for the user. */
    private void study(String userId, int seconds) {
        // One record on course 101 with the given seconds, appended to the user's study records on
        // the server.
        JsonObject record = new JsonObject();
        record.addProperty("courseId", "101");
        record.addProperty("learningDuration", seconds);
        app.server.state().data(userId).studyRecords.add(record);
    }
}
