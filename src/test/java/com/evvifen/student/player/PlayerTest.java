/*
 * Robolectric tests that play course videos through the player fragment and check both screen
 * state and the requests the test server logged. The course detail, a camp lesson, chapter
 * switching, full screen, offline study time and a reply with no result are each covered by one
 * test. The static helpers asked, progress, ali and playing are package-visible, and
 * PlayerRulesTest reuses ali and playing. Most tests poll with waitFor, because players and
 * requests finish asynchronously; ali(player) is dereferenced only after playing shows a title,
 * which proves the Ali player fragment has a view.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.detail.DetailSupport;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.chapter.ChapterTrainFragment;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.player.newplayer.AliplayerFragment;
import com.evvifen.student.utils.IntentUtils;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Playing a course video in the course detail and a camp lesson, switching chapters, reporting study time. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Matches by prefix and substring only, so "videoId=1011" would also match a line carrying
     * videoId=10110.
     */
    static boolean asked(AppRule app, String call, String param) {
        return app.server.requestLog().stream().anyMatch(l -> l.startsWith(call) && l.contains(param));
    }

    @SuppressWarnings("unchecked")
    static JsonObject progress(AppRule app, String lessonId) {
        // Returns null until the server has stored any lesson progress for user 1001, which is
        // what the wait in the first test polls for.
        Object all = app.server.state().data("1001").extra.get("detail.lessonProgress");
        return all == null ? null : ((Map<String, JsonObject>) all).get(lessonId);
    }

    /** The (Ali) player inside the player fragment, or null. */
    static AliplayerFragment ali(PlayerFragment player) {
        // Returns the first AliplayerFragment among the player's child fragments, or null when
        // none is attached yet.
        return (AliplayerFragment) player.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AliplayerFragment).findFirst().orElse(null);
    }

    /** The title the playing (Ali) player shows. */
    static String playing(PlayerFragment player) {
        AliplayerFragment ali = ali(player);
        // Gives "" rather than null while the player or its view is missing, so callers can call
        // contains inside waitFor without a null check.
        return ali == null || ali.getView() == null ? "" : AppRule.texts(ali.getView().findViewById(R.id.exo_control_file_name));
    }

    @Test
    public void courseVideoPlaysSwitchesChapterAndReportsStudyTime() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        app.server.grantVideoCourse("1001", "101");
        CoursePlayActivity detail = PlayerSupport.openCourse(PlayerSupport.main(), "101");
        PlayerFragment player = DetailSupport.fragment(detail, PlayerFragment.class);
        DetailSupport.waitFor(() -> playing(player).contains("第1章 开发环境与第一个程序"), "the first chapter in the player");
        // Proves the first chapter's title came from a videoNew request for video 1011, not from
        // cached state.
        assertTrue(asked(app, "course/videoNew", "videoId=1011"));

        // the student presses play and watches a few seconds
        ali(player).getView().findViewById(R.id.exo_control_play).performClick();
        // Real wall-clock time is waited out, unlike PlayerSupport.pass elsewhere, so the player's
        // time count can grow while the main looper keeps running.
        long watchedUntil = System.currentTimeMillis() + 3000;
        DetailSupport.waitFor(() -> System.currentTimeMillis() > watchedUntil, "watching");

        // then picks the second chapter in the chapter list
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        ChapterFragment chapters = DetailSupport.fragment(detail, ChapterFragment.class);
        RecyclerView rows = chapters.getView().findViewById(R.id.common_recyclerview);
        // More than three rows means the chapter list has loaded past any header rows before a row
        // is searched for.
        DetailSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3, "the chapters");
        PlayerSupport.scrollToRow(rows, "第2章 变量、类型与运算").performClick();
        DetailSupport.waitFor(() -> playing(player).contains("第2章 变量、类型与运算"), "the second chapter in the player");
        // Switching chapters must issue a fresh videoNew request for video 1012.
        assertTrue(asked(app, "course/videoNew", "videoId=1012"));

        // the time watched of the first chapter was reported when leaving it
        DetailSupport.waitFor(() -> progress(app, "1011") != null, "the study report");
        // About three seconds were watched, so at least 2 learned seconds allows for startup
        // delay; Json.integer falls back to 0 when the field is missing, which fails the check.
        assertTrue(progress(app, "1011").toString(), Json.integer(progress(app, "1011"), "learned", 0) >= 2);
        AppRule.leave(detail);
    }

    @Test
    public void campLessonPlaysItsCourseChapters() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        // The 3 passed here is not interpreted; the lesson that follows is opened with module 3011
        // of camp 301 and course 101.
        app.server.grantTrainCamp("1001", "301", 3);
        android.app.Activity main = PlayerSupport.main();
        IntentUtils.openTrainPlayWithFile(main, "301", "3011", null, null, "101");
        FragmentActivity lesson = PlayerSupport.start(AppRule.nextStarted(main));
        ChapterTrainFragment lessons = DetailSupport.fragment(lesson, ChapterTrainFragment.class);
        RecyclerView rows = lessons.getView().findViewById(R.id.common_recyclerview);
        DetailSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3, "the lessons");
        PlayerSupport.scrollToRow(rows, "第2章 变量、类型与运算").performClick();
        // The moduleId=3011 check separates the camp's video request from a plain course request
        // for the same video 1012.
        DetailSupport.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("course/videoNew")
                && l.contains("videoId=1012") && l.contains("moduleId=3011")), "the lesson's video within the camp");
        PlayerFragment player = DetailSupport.fragment(lesson, PlayerFragment.class);
        DetailSupport.waitFor(() -> playing(player).contains("第2章 变量、类型与运算"), "the lesson in the player");
        AppRule.leave(lesson);
    }

    /** The player's full-screen button turns the course detail to landscape full screen, and back. */
    @Test
    public void fullScreenButtonTurnsTheDetailToLandscapeAndBack() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        app.server.grantVideoCourse("1001", "101");
        CoursePlayActivity detail = PlayerSupport.openCourse(PlayerSupport.main(), "101");
        PlayerFragment player = DetailSupport.fragment(detail, PlayerFragment.class);
        DetailSupport.waitFor(() -> playing(player).contains("第1章 开发环境与第一个程序"), "the first chapter in the player");
        // The same button is clicked twice, so it toggles between landscape and portrait.
        View fullScreen = ali(player).getView().findViewById(R.id.mediacontroller_switch_landscape);

        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        // The window flag is masked out because other flags may also be set on the window.
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, detail.getRequestedOrientation());
        // Masking to zero proves full screen was cleared on the way back, not only that the
        // orientation changed.
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Time watched while the device lost its network is kept on the device and sent once it is back. */
    @Test
    public void studyTimeWatchedOfflineIsSentWhenTheNetworkIsBack() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        app.server.grantVideoCourse("1001", "101");
        CoursePlayActivity detail = PlayerSupport.openCourse(PlayerSupport.main(), "101");
        PlayerFragment player = DetailSupport.fragment(detail, PlayerFragment.class);
        DetailSupport.waitFor(() -> playing(player).contains("第1章 开发环境与第一个程序"), "the first chapter in the player");
        ali(player).getView().findViewById(R.id.exo_control_play).performClick();
        PlayerSupport.pass(2000);

        // the network goes away, then the student pauses the video
        long sentOnline = app.server.requestLog().stream().filter(l -> l.startsWith("user/save-study-log")).count();
        // Pausing while offline is the moment a study report would be sent, so the network is
        // dropped before the pause.
        PlayerSupport.wifi(false);
        ali(player).getView().findViewById(R.id.exo_control_play).performClick();
        PlayerSupport.pass(1000);
        // An unchanged save-study-log count shows nothing reached the server while offline.
        assertEquals(sentOnline, app.server.requestLog().stream().filter(l -> l.startsWith("user/save-study-log")).count());

        // back online, the main screen sends what was kept
        PlayerSupport.wifi(true);
        // The kept record is matched as quoted JSON, so it is sent as a JSON body rather than as a
        // videoId=1011 parameter.
        DetailSupport.waitFor(() -> asked(app, "user/saveStudyRecordOffline", "\"videoId\":\"1011\""), "the kept study time");
    }

    /** A video reply that succeeds without a result still answers, with an empty one. */
    @Test
    public void videoReplyWithoutAResultStillAnswers() {
        // Overrides only course/videoNew for this test so its reply succeeds with a null result.
        app.server.register("course", "videoNew", req -> Reply.ok(null));
        Chapter chapter = new Chapter();
        chapter.setId("1011");
        JSONObject[] answer = new JSONObject[1];
        // onBusinessFailed ignores failures, so a failed call leaves answer[0] null and the wait
        // below never succeeds.
        new VideoBusiness().getAliPlayType(chapter, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessSuccess(JSONObject data) {
                answer[0] = data;
            }

            @Override
            public void onBusinessFailed(String message, String code) {
            }
        });
        AppRule.waitFor(() -> answer[0] != null);
    }
}
