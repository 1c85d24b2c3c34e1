/*
 * Checks the mine-tab list pages that share RecordOrFavouriteActivity: learning records, favourite
 * courses, liked and collected short videos, and the study plan. Each test seeds the in-memory
 * server through Mine.call with the requests the app's other screens send, then opens the page
 * from its mine-tab entry and waits for the listed titles. For batch deletion it drives edit,
 * select all, delete and confirm. It then checks both the server's per-user data and the page's
 * empty-state text, on a tall 360 by 2000 dp screen.
 */
package com.evvifen.student.personal;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Learning records, favourite courses and short videos with batch delete, the study plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecordsTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Logs in user 1001 by phone number and taps the given mine-tab entry. The entry id alone
     * decides which of the list pages the shared activity opens.
     */
    private RecordOrFavouriteActivity open(int entry) {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, entry);
        return Mine.start(AppRule.nextStarted(main));
    }

    /** Edit, select all, delete, confirm. */
    private static void deleteAll(RecordOrFavouriteActivity screen) {
        Mine.click(screen, R.id.toolbar_right_tv_common);
        Mine.click(screen, R.id.record_or_favourite_bottom_check_box);
        Mine.click(screen, R.id.record_or_favourite_bottom_del_btn);
        // Callers wait on the server's state afterwards rather than asserting at once, because the
        // delete finishes after these clicks return.
        Mine.confirm();
    }

    @Test
    public void learnRecordsListTheStudiedCoursesAndDeleteInABatch() {
        // What the player reports while two lessons of two courses play.
        Mine.call(app, "user", "save-study-log", "userId", "1001", "lessonId", "1012", "progressDuration", "400",
                "totalDuration", "940", "learningDuration", "400");
        Mine.call(app, "user", "save-study-log", "userId", "1001", "lessonId", "1041", "progressDuration", "90",
                "totalDuration", "900", "learningDuration", "90");
        RecordOrFavouriteActivity screen = open(R.id.personal_center_learn_record);
        Mine.waitForText(screen, "Java 入门到精通");
        Mine.waitForText(screen, "Linux 运维基础");
        // A record row also names the studied chapter, not only its course.
        assertTrue(Mine.texts(screen).contains("第2章 变量、类型与运算"));

        deleteAll(screen);
        // The emptied progress map shows the delete reached the server. The empty notice then
        // shows the page reloaded its list.
        AppRule.waitFor(() -> lessonsStudied().isEmpty());
        Mine.waitForText(screen, Mine.string(R.string.learn_record_empty_notice));
    }

    @Test
    public void favouriteCoursesListAndDeleteInABatch() {
        // Favourites made on two course pages.
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "101");
        // Two favourite courses, so the list must show both titles before the batch delete empties
        // it.
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "104");
        RecordOrFavouriteActivity screen = open(R.id.personal_center_my_favourite);
        Mine.waitForText(screen, "Java 入门到精通");
        Mine.waitForText(screen, "Linux 运维基础");

        deleteAll(screen);
        AppRule.waitFor(() -> app.server.state().data("1001").favourites.isEmpty());
        Mine.waitForText(screen, Mine.string(R.string.favourite_empty_notice));
    }

    @Test
    public void deletingWithNothingSelectedIsRefused() {
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "101");
        RecordOrFavouriteActivity screen = open(R.id.personal_center_my_favourite);
        Mine.waitForText(screen, "Java 入门到精通");
        // Edit mode is entered but neither a row nor the select-all box is ticked. The delete tap
        // must therefore raise a toast and leave the single favourite on the server.
        Mine.click(screen, R.id.toolbar_right_tv_common);
        Mine.click(screen, R.id.record_or_favourite_bottom_del_btn);
        // The current toast text is the assertion message, so a failure shows what was said
        // instead.
        assertTrue(Mine.toast(), Mine.toast().contains(Mine.string(R.string.please_select_which_to_delete)));
        assertEquals(1, app.server.state().data("1001").favourites.size());
    }

    @Test
    public void likedAndFavouriteShortVideosListAndDeleteInABatch() {
        // Likes and favourites made on the short-video player.
        Mine.call(app, "short-video", "like", "userId", "1001", "lesson_id", "701");
        Mine.call(app, "short-video", "like", "userId", "1001", "lesson_id", "702");
        Mine.call(app, "short-video", "collect", "userId", "1001", "lesson_id", "703");
        RecordOrFavouriteActivity screen = open(R.id.personal_center_my_favourite);
        // The tab strip belongs to fragments that attach after start, so the test waits for at
        // least one fragment before reading it.
        AppRule.waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        android.view.ViewGroup tabs = screen.findViewById(R.id.activity_feed_tabs);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Mine.waitForText(screen, "三分钟看懂 Java 垃圾回收");
        Mine.waitForText(screen, "一条命令排查端口占用");

        // Batch delete acts only on the liked tab now shown. So svLikes empties while the
        // collected video 703 must stay.
        deleteAll(screen);
        AppRule.waitFor(() -> ids("svLikes").isEmpty());
        Mine.waitForText(screen, "没有点赞记录");

        // tv_tag2 switches to the collected list, which must still hold exactly the one collected
        // video.
        Mine.click(screen, R.id.tv_tag2);
        Mine.waitForText(screen, "XSS 是怎么发生的");
        assertEquals(List.of("703"), ids("svCollects"));
    }

    @Test
    public void theStudyPlanListsFavouriteCoursesFreeToStudy() {
        // Favourites 103 and 101 are both added, but the plan lists only those the user may study
        // without paying.
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "103");
        Mine.call(app, "user", "saveFavorite", "userId", "1001", "courseId", "101");
        RecordOrFavouriteActivity screen = open(R.id.personal_center_learn_plan);
        Mine.waitForText(screen, "Web 渗透测试入门");
        // 101 is free for members only; the demo user is not one.
        assertFalse(Mine.texts(screen).contains("Java 入门到精通"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lessonsStudied() {
        Object p = app.server.state().data("1001").extra.get("detail.lessonProgress");
        return p == null ? Map.of() : (Map<String, Object>) p;
    }

    @SuppressWarnings("unchecked")
    private List<String> ids(String key) {
        Object v = app.server.state().data("1001").extra.get(key);
        return v == null ? List.of() : (List<String>) v;
    }
}
