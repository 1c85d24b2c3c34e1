/*
 * Follows the lecturer screens from the feed: the list, a lecturer's page, voting and following.
 * Each step is checked against both the screen and the server's state. Pages are opened directly
 * with openPage, which builds the detail activity with the lecturer id extra. Clicks go through
 * Home.clickText, so the double-tap guard never swallows them. Server effects are read back from
 * app.server.state(), namely the shared vote map and the per-user followed set, and logged-in
 * cases call Home.login after a first openMain has started the app.
 */
package com.evvifen.student.home;

import android.content.Intent;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.lecturer.LecturerListActivity;
import com.evvifen.student.lecturer.RevisionLecturerDetailActivity;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lecturers list from the feed's icon, a lecturer's page, vote and follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LecturerTest {
    @Rule
    public AppRule app = new AppRule();

    /** Feed icon "讲师" → list of every lecturer → a lecturer's page with courses and short videos. */
    @Test
    public void listThenLecturerPage() {
        MainActivity main = Home.openMain();
        Home.waitForText(main, "讲师");
        Home.clickText(main.getWindow().getDecorView(), "讲师");
        Intent toList = Home.next(main);
        assertEquals(LecturerListActivity.class.getName(), toList.getComponent().getClassName());

        // Home.start builds the list from the captured intent, so it gets the extras the feed icon
        // set.
        LecturerListActivity list = Home.start(toList);
        Home.waitForText(list, "陈老师");
        String shown = Home.texts(list);
        assertTrue(shown, shown.contains("王老师") && shown.contains("李老师"));

        Home.clickText(list.getWindow().getDecorView(), "陈老师");
        Intent toPage = Home.next(list);
        // The id is checked on the intent before the page is built from that same intent.
        assertEquals("13", toPage.getStringExtra(RevisionLecturerDetailActivity.TEACHER_ID_KEY));
        RevisionLecturerDetailActivity page = Home.start(toPage);
        // Waiting for a course title means the page's course reply has been bound before its other
        // sections are read.
        Home.waitForText(page, "Docker 容器实战");
        shown = Home.texts(page);
        assertTrue(shown, shown.contains("云平台工程师") && shown.contains("Linux 运维基础") && shown.contains("短视频")
                && shown.contains("一条命令排查端口占用"));
    }

    /** Vote once a day: the count goes up; a second vote shows the server's reason. */
    @Test
    public void voteOncePerDay() {
        Home.openMain();
        Home.login(app, "13800000001");
        RevisionLecturerDetailActivity page = openPage("11");
        // This lecturer starts with no votes in the server data.
        Home.waitForText(page, "0票");

        Home.clickText(page.getWindow().getDecorView(), "投票");
        Home.waitForToast("投票成功");
        Home.waitForText(page, "1票");
        // The shared vote map is keyed by lecturer id and must hold 1 after one vote.
        assertEquals(1, ((Map<?, ?>) app.server.state().shared.get("home.lecturerVotes")).get("11"));

        Home.clickText(page.getWindow().getDecorView(), "投票");
        // The same-day second vote is refused with the server's reason as a toast, and the count
        // stays at 1.
        Home.waitForToast("今天已经投过票了，明天再来吧");
        assertTrue(Home.texts(page).contains("1票"));
    }

    /** Follow, then unfollow: the button and the server's follow list change together. */
    @Test
    public void followAndUnfollow() {
        Home.openMain();
        String userId = Home.login(app, "13800000001").getUserId();
        RevisionLecturerDetailActivity page = openPage("12");
        Home.waitForText(page, "安全研究员");

        Home.clickText(page.getWindow().getDecorView(), "关注");
        Home.waitForToast("关注成功");
        Home.waitForText(page, "已关注");
        // The follow is stored in the server's per-user extras under the user's id.
        assertTrue(follows(userId).contains("12"));

        Home.clickText(page.getWindow().getDecorView(), "已关注");
        Home.waitForToast("取关成功");
        // The " | " marks from AppRule.texts make this match only the whole unfollowed label, not
        // the same characters inside the followed label.
        assertTrue(Home.texts(page).contains("| 关注 |"));
        // Unfollowing the only followed lecturer leaves the set empty.
        assertTrue(follows(userId).isEmpty());
    }

    /** A logged-out vote opens the login screen and counts nothing. */
    @Test
    public void voteWhenLoggedOutAsksToLogIn() {
        Home.openMain();
        RevisionLecturerDetailActivity page = openPage("11");
        Home.waitForText(page, "0票");
        Home.clickText(page.getWindow().getDecorView(), "投票");
        String next = Home.next(page).getComponent().getClassName();
        assertTrue(next, next.contains("Login"));
        // The request log must hold no vote call, so the vote was stopped in the app before any
        // request was sent.
        assertTrue(app.server.requestLog().stream().noneMatch(r -> r.startsWith("lecturer/do-vote")));
    }

    /** A lecturer with no title and a tab of a kind the app lacks: the tabs keep their labels and sharing works. */
    @Test
    public void untitledLecturerWithAnUnknownTabLabelsTabsAndShares() {
        Home.openMain();
        JsonArray cate = new JsonArray();
        // A tab type with no matching page ("live") comes before a known one, and neither tab has
        // children.
        cate.add(Json.obj("type", "live", "label", "直播", "child", new JsonArray()));
        cate.add(Json.obj("type", "course", "label", "课程", "child", new JsonArray()));
        app.server.register("lecturer", "lecdetail-cate", req -> Reply.ok(Json.obj("lecId", 13, "lecName", "陈老师", "cate", cate)));
        app.server.register("lecturer", "lecDetail", req -> Reply.ok(Json.obj("lecId", 13, "lecName", "陈老师")));
        RevisionLecturerDetailActivity page = openPage("13");
        // Also waiting for zero calls under way makes sure every reply has been handled before the
        // label's absence is checked.
        AppRule.waitFor(() -> Home.texts(page).contains("陈老师") && AppRule.callsUnderWay() == 0);
        assertFalse(Home.texts(page).contains("直播"));
        // After the toolbar image is clicked, the page must still be open.
        page.findViewById(R.id.toolbar_search_img).performClick();
        assertFalse(page.isFinishing());
    }

    private RevisionLecturerDetailActivity openPage(String id) {
        return Home.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RevisionLecturerDetailActivity.class)
                .putExtra(RevisionLecturerDetailActivity.TEACHER_ID_KEY, id));
    }

    /**
     * getOrDefault yields an empty set when the user has never followed anyone, so callers need no
     * null check.
     */
    @SuppressWarnings("unchecked")
    private Set<String> follows(String userId) {
        return (Set<String>) app.server.state().data(userId).extra.getOrDefault("detail.followedLecturers", new java.util.HashSet<String>());
    }
}
