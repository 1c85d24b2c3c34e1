/*
 * Checks the training-camp home screen under Robolectric in a tall 360 dp window. Each screen test
 * seeds the server held by the AppRule, logs in through Steps and then opens the home. It reaches
 * the home either through the study tab and notice page or straight from openHome. Tests then read
 * texts, pop-up dialogs, the intents the screen starts and the server's request log. The live-mode
 * test instead drives TrainAdapter alone in a bare activity, with no server or login.
 */
package com.evvifen.student.camp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.CenterNoticeActivity;
import com.evvifen.student.course.train_home.TrainAdapter;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_home.TrainVideo;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The camp home: header, stages, study report, notices and pop-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CampHomeTest {
    /**
     * JUnit builds a fresh test instance, and so a fresh rule, for each test. Tests seed the
     * rule's server with grants and handlers and later query it through requestLog.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void fromTheStudyTabTheCampHomeShowsItsStagesAndPopsTheClassNotice() throws Exception {
        // Camp 301 is granted to user 1001 before login, so it already belongs to the user when
        // the study tab loads.
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        MainActivity main = Steps.openStudyTab();
        Steps.waitText(main, "Java 后端工程师训练营");
        Steps.click(main, "Java 后端工程师训练营");
        // Tapping the camp in the study tab reaches the class notice page first. Only that page's
        // enter-study button starts the home.
        CenterNoticeActivity notice = Steps.follow(main, CenterNoticeActivity.class);
        Steps.click(notice, "进入学习");
        TrainHomeActivity home = Steps.follow(notice, TrainHomeActivity.class);

        // Each expected text is awaited on its own, so the check does not depend on the order in
        // which parts of the home fill in.
        for (String shown : new String[]{"阶段二 工程实践", "Java 后端工程师训练营", "服务截止", "学习周报", "阶段一 Java 基础",
                "Java 入门到精通", "Linux 运维基础", "Docker 容器实战", "开营直播：学习方法",
                "班级中心", "课程", "直播课", "作业", "模拟考试", "题库"}) {
            Steps.waitText(home, shown);
        }

        // Pop-up 1 (its own reply): bind the class's WeChat account; closing it leads to the class notice pop-up.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppRule.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存二维码"));
        // Kept in a local variable so the wait below can tell the next dialog from this one by
        // identity. The close button is also looked up inside this dialog.
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.iv_close).performClick();
        // The identity test skips the bind dialog itself, and isShowing waits until the class
        // notice dialog is actually on screen.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != bind && ShadowDialog.getLatestDialog().isShowing());
        Dialog classNotice = ShadowDialog.getLatestDialog();
        assertTrue(AppRule.texts(classNotice.getWindow().getDecorView()).contains("开班须知：学习安排与班规"));
        // While the class notice pop-up is up, the home's red dot is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_red_dot).getVisibility());
        // The save-picture button of the notice pop-up opens the notice page in WebviewActivity
        // and closes the pop-up, as the last assertion checks.
        classNotice.findViewById(R.id.btn_save_pic).performClick();
        Intent page = AppRule.nextStarted(home);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // Only the suffix is checked: camp 301 and notice 5001 from the seeded data. The host part
        // of the URL is left free.
        assertTrue(page.getStringExtra("URL_KEY").endsWith("/static/train/301/notice-5001.html"));
        assertFalse(classNotice.isShowing());
    }

    @Test
    public void theStudyReportOpensWithTheUserKeyAndIsNoLongerNew() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        // Opens the home straight from its intent, skipping the study tab and the notice page.
        TrainHomeActivity home = openHome("301");
        // The tag view may not exist until the home's header is built, so the null check comes
        // before the visibility check.
        AppRule.waitFor(() -> home.findViewById(R.id.iv_revision_tag) != null
                && home.findViewById(R.id.iv_revision_tag).getVisibility() == View.VISIBLE);
        // The same view object is kept, so the GONE check after the click is made on the tag that
        // was visible before it.
        View newTag = home.findViewById(R.id.iv_revision_tag);

        Steps.click(home, "学习周报");
        Intent report = AppRule.nextStarted(home);
        assertEquals(WebviewActivity.class.getName(), report.getComponent().getClassName());
        String url = report.getStringExtra("URL_KEY");
        // The week value is not pinned. Only the report path before it and the user key at the end
        // are checked, and the URL itself is the failure message.
        assertTrue(url, url.contains("/static/train/301/report.html?week=") && url.endsWith("&user_key=key-1001"));
        assertEquals(View.GONE, newTag.getVisibility());
        // Opening the report also sends a click request to the server. The wait covers that
        // request ending after the page has already started.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("train/click-study-report")));

        // Opened: a new visit no longer marks the report as new.
        TrainHomeActivity again = openHome("301");
        Steps.waitText(again, "阶段一 Java 基础");
        AppRule.waitFor(() -> again.findViewById(R.id.iv_revision_tag) != null);
        // GONE is a state to confirm rather than a change to wait for. Ten extra waitFor rounds
        // with a condition already met come before the assertion, so it is not made straight after
        // the view appears.
        for (int i = 0; i < 10; i++) {
            AppRule.waitFor(() -> true);
        }
        assertEquals(View.GONE, again.findViewById(R.id.iv_revision_tag).getVisibility());
    }

    @Test
    public void aStageThatHasNotStartedSaysSoInsteadOfPlaying() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        TrainHomeActivity home = openHome("301");
        Steps.waitText(home, "Linux 运维基础");

        // Per the test name, this course sits in a stage that has not started. Tapping it shows a
        // toast instead of playing.
        Steps.click(home, "Linux 运维基础");
        Steps.waitToast("该阶段尚未开始");
        // getNextStartedActivity returns null when no activity was started, so the tap opened
        // nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCampWithAnEntranceExamOffersTheExamAndNoHomeworkTab() throws Exception {
        // Camp 302 is the seeded camp with an entrance exam and a different second stage.
        app.server.grantTrainCamp("1001", "302", 0);
        Steps.login("1001", "demo");
        TrainHomeActivity home = openHome("302");
        Steps.waitText(home, "阶段二 容器与编排");
        Steps.waitText(home, "入学测评");
        String screen = Steps.screen(home);
        // Neither the study report nor the homework tab appears for this camp. The whole screen
        // text is the failure message.
        assertFalse(screen, screen.contains("学习周报"));
        assertFalse(screen, screen.contains("作业"));

        Steps.click(home, "入学测评");
        Intent exam = AppRule.nextStarted(home);
        // Only the path, uid 1001 and the presence of user_key are checked. The key's value is
        // left open.
        assertTrue(exam.getStringExtra("URL_KEY"), exam.getStringExtra("URL_KEY").contains("/static/train/302/examine.html?uid=1001&user_key="));
    }

    @Test
    public void aCampOfOneStageShowsThatStagesHeader() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        // the camp's outline as one stage with one course
        app.server.register("train", "module-stage-list", req -> com.evvifen.server.Reply.ok(com.evvifen.server.Json.obj(
                "pageTotal", 1, "isMsg", false,
                "moduleList", java.util.List.of(com.evvifen.server.Json.obj("name", "唯一阶段 入门", "desc", "唯一阶段 入门",
                        "course", java.util.List.of(com.evvifen.server.Json.obj("course_id", "101", "moduleId", "101",
                                "name", "Java 入门到精通", "subStr", "共3课时", "index", 1, "state", 10, "type", 1)))))));
        // Login comes after the handler is registered, so the first load of the stage list already
        // gets the one-stage reply.
        Steps.login("1001", "demo");
        TrainHomeActivity home = openHome("301");
        Steps.waitText(home, "Java 入门到精通");
        // With the single stage, its name must show next to its only course.
        Steps.waitText(home, "唯一阶段 入门");
    }

    @Test
    public void theCampListInLiveModeNamesEachLiveLesson() {
        // No server or login is used. A bare FragmentActivity hosts a RecyclerView with a
        // TrainAdapter built with true, the case the test calls live mode.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        TrainAdapter adapter = new TrainAdapter(host, true);
        list.setAdapter(adapter);
        host.setContentView(list);
        // Gson needs the anonymous TypeToken subclass to keep the ArrayList<TrainVideo> element
        // type. The one item carries only a name and a subStr.
        adapter.setList(new com.google.gson.Gson().fromJson("[{\"name\":\"周一直播 答疑\",\"subStr\":\"20:00\"}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<TrainVideo>>() { }.getType()));
        // One waitFor round lets the list bind the new row before its texts are read.
        AppRule.waitFor(() -> true);
        assertTrue(AppRule.texts(list), AppRule.texts(list).contains("周一直播 答疑"));
    }

    /** The camp home as the app opens it (IntentUtils.openTrainHome). */
    static TrainHomeActivity openHome(String campId) {
        // intentOf captures the intent IntentUtils.openTrainHome builds for the camp id.
        // assertNotNull stops the test here if no intent came back, before Steps.start uses it.
        Intent intent = Steps.intentOf(c -> com.evvifen.student.utils.IntentUtils.openTrainHome(c, campId));
        assertNotNull(intent);
        return Steps.start(TrainHomeActivity.class, intent);
    }
}
