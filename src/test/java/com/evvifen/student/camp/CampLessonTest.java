/*
 * Drives the camp home into the video lesson screen under Robolectric, with a fake server
 * answering. Clicking a lesson on the home yields the start intent. The test checks that intent's
 * extras and then uses it to start TrainPlayActivity directly. The first test follows a course
 * into the player and its video request. The second checks that the item to continue with hands
 * its chapter over as a parcelable.
 */
package com.evvifen.student.camp;

import android.content.Intent;

import com.evvifen.student.AppRule;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.train_detail.TrainPlayActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.player.PlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A camp video lesson (TrainPlayActivity with its player). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CampLessonTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aCourseOfAnOpenStagePlaysInTheCampPlayer() throws Exception {
        app.server.grantTrainCamp("1001", "301", 20);
        Steps.login("1001", "demo");
        TrainHomeActivity home = CampHomeTest.openHome("301");
        Steps.waitText(home, "Docker 容器实战");

        Steps.click(home, "Docker 容器实战");
        // nextStarted reads the intent the home asked to start, and nothing is launched by it. The
        // player is started below from that same intent, so the extras checked here are exactly
        // what the screen gets.
        Intent play = AppRule.nextStarted(home);
        assertEquals(TrainPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("301", play.getStringExtra("course_id_key"));
        // The module id 105 goes twice, as "module_id" and as "fileCourseId", while the camp id
        // 301 goes as "course_id_key".
        assertEquals("105", play.getStringExtra("module_id"));
        assertEquals("105", play.getStringExtra("fileCourseId"));

        TrainPlayActivity player = Steps.start(TrainPlayActivity.class, play);
        Steps.waitText(player, "第1章 镜像与容器");
        Steps.waitText(player, "第2章 Dockerfile 与多阶段构建");
        // A chapter of another course must stay off the screen, so the player lists only the
        // clicked course's chapters.
        assertFalse(Steps.screen(player).contains("第1章 安装与基本命令"));
        // The player asks for the video of the module.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("course/videoNew") && l.contains("moduleId=105")));
        assertTrue(player.getSupportFragmentManager().findFragmentById(com.evvifen.student.R.id.train_player) instanceof PlayerFragment);
    }

    @Test
    public void theLessonToContinueWithPlaysItsChapter() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        TrainHomeActivity home = CampHomeTest.openHome("301");
        Steps.waitText(home, "开营直播：学习方法");

        Steps.click(home, "开营直播：学习方法");
        Intent play = AppRule.nextStarted(home);
        assertEquals(TrainPlayActivity.class.getName(), play.getComponent().getClassName());
        // The continue item carries a Chapter parcelable. Its module id 3011 must match the plain
        // "module_id" extra, and its duration arrives as the string "1800".
        Chapter chapter = play.getParcelableExtra("chapter");
        assertEquals("30111", chapter.getId());
        assertEquals("3011", chapter.getModuleId());
        assertEquals("1800", chapter.getDuration());
        assertEquals("3011", play.getStringExtra("module_id"));
    }
}
