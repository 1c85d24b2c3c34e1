/*
 * Covers the live-course screens: a live's detail before, during and after broadcast, signing up
 * logged in and logged out, and a camp's recorded live played from the camp home. Detail pages
 * open the way the app opens them, through IntentUtils, and are then started from the captured
 * Intent. Checks combine on-screen text, the server's stored per-user data and its request log,
 * whose lines start with the request path and contain its parameters.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.detail.DetailSupport;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_home.TrainLiveFragment;
import com.evvifen.student.course.master_live.LiveInteractionFragment;
import com.evvifen.student.course.master_live.RecommendCourseFragment;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Live courses: the detail with sign-up, the chat and recommended courses, the recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Rule
    public AppRule app = new AppRule();

    /** The way the home tab's live card and the scanned live codes open a live's detail. */
    static LiveDetailsActivity openLive(Activity from, String id) {
        // Once IntentUtils has started the detail, nextStarted reads that Intent and the activity
        // is brought up from it. Waiting for the intro title means the page has loaded before
        // callers look further.
        IntentUtils.openLiveDetails(from, id);
        LiveDetailsActivity live = PlayerSupport.start(AppRule.nextStarted(from));
        DetailSupport.waitForText(live, "直播介绍");
        return live;
    }

    @SuppressWarnings("unchecked")
    static Set<String> applied(AppRule app) {
        // User 1001's set of signed-up live ids on the server. When the key is absent this returns
        // null, so callers test for null before contains.
        return (Set<String>) app.server.state().data("1001").extra.get("detail.liveApplied");
    }

    @Test
    public void upcomingLiveSignsUpAndFollowsTheLecturer() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        Activity main = PlayerSupport.main();
        LiveDetailsActivity live = openLive(main, "201");
        DetailSupport.waitForText(live, "预约直播");
        String screen = DetailSupport.screen(live);
        // Before broadcast, the page shows the live's title, its lecturer and the countdown label.
        assertTrue(screen, screen.contains("Java 面试高频问题直播答疑") && screen.contains("王老师") && screen.contains("距离开播"));
        // the countdown to the start: one row, each number before its unit, left to right
        View countdown = live.findViewById(R.id.tv_countdown);
        // Spaces and bars are stripped, then two digits must precede each of the day, hour, minute
        // and second units, as in 02天05时30分09秒.
        DetailSupport.waitFor(() -> AppRule.texts(countdown).replaceAll("[ |]", "").matches("\\d{2}天\\d{2}时\\d{2}分\\d{2}秒"), "the countdown");
        int[] box = new int[2];
        countdown.getLocationOnScreen(box);
        // middle is the countdown's vertical centre on screen. right is the right edge of the last
        // part checked, starting at 0.
        int middle = box[1] + countdown.getHeight() / 2, right = 0;
        // Each number and unit must have a width, start at or after the previous part's right edge
        // and span the middle line. All eight therefore sit in one row in reading order, and a
        // wrapped or reordered part fails.
        for (int id : new int[] {R.id.ts_day, R.id.tv_day_unit, R.id.ts_hour, R.id.tv_hour_unit,
                R.id.ts_min, R.id.tv_min_unit, R.id.ts_second, R.id.tv_second_unit}) {
            View part = countdown.findViewById(id);
            int[] at = new int[2];
            part.getLocationOnScreen(at);
            assertTrue(AppRule.texts(countdown), part.getWidth() > 0 && at[0] >= right
                    && at[1] <= middle && at[1] + part.getHeight() >= middle);
            right = at[0] + part.getWidth();
        }

        DetailSupport.click(live, R.id.btn_reserve);
        // The sign-up is confirmed on the server side: live 201 must appear in the applied set.
        DetailSupport.waitFor(() -> applied(app) != null && applied(app).contains("201"), "the sign-up");
        // the class group's QR code to join
        DetailSupport.waitFor(() -> live.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("LiveApplyDialog")), "the group QR code");

        // The follow button is found by its text. A logged joint/follow request carrying id=11
        // shows the tap reached the server.
        DetailSupport.clickText(live.getWindow().getDecorView(), "+关注");
        DetailSupport.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("joint/follow") && l.contains("id=11")),
                "the follow");

        // opened again, the live shows the user is signed up
        LiveDetailsActivity again = openLive(main, "201");
        // A fresh detail page reads the sign-up back from the server, so its button shows the
        // signed-up text instead of the booking one.
        DetailSupport.waitForText(again, "已预约");
    }

    /** The home tab's live card (the one on air) opens its detail: chat and recommended courses. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void onAirLiveFromTheHomeCardShowsChatAndRecommendedCourses() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        Activity main = PlayerSupport.main();
        // The home tab must list the on-air live card before it is tapped by its title.
        DetailSupport.waitForText(main, "Linux 排障实战直播");
        DetailSupport.clickText(main.getWindow().getDecorView(), "Linux 排障实战直播");
        LiveDetailsActivity live = PlayerSupport.start(AppRule.nextStarted(main));
        DetailSupport.waitForText(live, "进入直播");
        // While on air, the main button offers to enter the live and the page marks it as
        // broadcasting.
        assertTrue(DetailSupport.screen(live).contains("直播中"));
        ((ViewPager) live.findViewById(R.id.vp_live_details)).setCurrentItem(1);
        // Page 1 of the details pager holds the chat fragment, whose messages are waited for after
        // switching to it.
        LiveInteractionFragment chat = DetailSupport.fragment(live, LiveInteractionFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(chat.getView()).contains("df 和 du 结果不一样是为什么？"), "the chat");

        ((ViewPager) live.findViewById(R.id.vp_live_details)).setCurrentItem(2);
        RecommendCourseFragment courses = DetailSupport.fragment(live, RecommendCourseFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(courses.getView()).contains("Linux 运维基础"), "the recommended course");
        // Cleared so that nextStarted returns the activity started by the course tap and nothing
        // earlier.
        Shadows.shadowOf(live).clearNextStartedActivities();
        DetailSupport.clickText(courses.getView(), "Linux 运维基础");
        Intent course = AppRule.nextStarted(live);
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        // The recommended course opens the course player with course id 104.
        assertEquals("104", course.getStringExtra("course_id"));
    }

    @Test
    public void finishedLiveOpensItsRecordingCourse() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        LiveDetailsActivity live = openLive(PlayerSupport.main(), "203");
        DetailSupport.waitForText(live, "查看回放");
        // Cleared for the same reason as above, so the recording's start is the one read.
        Shadows.shadowOf(live).clearNextStartedActivities();
        // On a finished live, btn_reserve opens the recording course instead of signing up, here
        // course 103.
        DetailSupport.click(live, R.id.btn_reserve);
        Intent course = AppRule.nextStarted(live);
        assertEquals(CoursePlayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("103", course.getStringExtra("course_id"));
    }

    @Test
    public void signingUpLoggedOutAsksToLogIn() {
        // No login here: the sign-up button must start the login screen, and no user's data may
        // gain an applied set.
        LiveDetailsActivity live = openLive(PlayerSupport.main(), "201");
        DetailSupport.waitForText(live, "预约直播");
        Shadows.shadowOf(live).clearNextStartedActivities();
        DetailSupport.click(live, R.id.btn_reserve);
        Intent login = AppRule.nextStarted(live);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
        assertTrue(app.server.state().userData.values().stream().noneMatch(d -> d.extra.containsKey("detail.liveApplied")));
    }

    /** A camp's finished live plays its recording from the camp home's live tab (LivePlaybackActivity). */
    @Test
    public void campLiveRecordingPlaysFromTheCampHome() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        // User 1001 is granted camp 301 so its home and live tab open.
        app.server.grantTrainCamp("1001", "301", 3);
        Activity main = PlayerSupport.main();
        IntentUtils.openTrainHome(main, "301");
        TrainHomeActivity home = PlayerSupport.start(AppRule.nextStarted(main));
        DetailSupport.waitForText(home, "直播课");
        // The camp home's live tab is picked by its title, and its fragment then loads the camp's
        // lives.
        DetailSupport.clickText(home.getWindow().getDecorView(), "直播课");
        TrainLiveFragment lives = DetailSupport.fragment(home, TrainLiveFragment.class);
        DetailSupport.waitFor(() -> lives.getView() != null && AppRule.texts(lives.getView()).contains("看回放"), "the camp's lives");
        Shadows.shadowOf(home).clearNextStartedActivities();
        // listWith finds the list that shows a replay row, and tapRow taps that row.
        PlayerSupport.tapRow(PlayerSupport.listWith(lives.getView(), "看回放"), "看回放");
        Intent next = AppRule.nextStarted(home);
        assertEquals(LivePlaybackActivity.class.getName(), next.getComponent().getClassName());

        LivePlaybackActivity playback = PlayerSupport.start(next);
        DetailSupport.waitFor(() -> playback.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PlayerFragment), "the player");
        PlayerFragment player = DetailSupport.fragment(playback, PlayerFragment.class);
        // The player fragment attaches first, and its source is set later, so both are awaited in
        // turn.
        DetailSupport.waitFor(() -> DetailSupport.playingUri(player) != null, "the recording in the player");
        // The source ends with the playlist of video 30132, the same id the videoNew request must
        // carry.
        assertTrue(DetailSupport.playingUri(player).toString().endsWith("/static/video/30132/index.m3u8"));
        assertTrue(DetailSupport.screen(playback).contains("直播回放：开营仪式"));
        // asked as a live recording (type 4)
        assertTrue(app.server.requestLog().stream().anyMatch(l -> l.startsWith("course/videoNew")
                && l.contains("videoId=30132") && l.contains("origType=4")));
        // beside the player, the play list holds the camp's recordings (not the live still to come)
        DetailSupport.waitFor(() -> playback.findViewById(R.id.play_list_left) != null
                && ((PlayListAdapter) ((RecyclerView) playback.findViewById(R.id.play_list_left)).getAdapter()).getChapterCount() > 0, "the play list");
        PlayListAdapter list = (PlayListAdapter) ((RecyclerView) playback.findViewById(R.id.play_list_left)).getAdapter();
        // Exactly one chapter, titled like the recording shown beside the player.
        assertEquals(1, list.getChapterCount());
        assertEquals("直播回放：开营仪式", list.getChapter(0).getTitle());
    }
}
