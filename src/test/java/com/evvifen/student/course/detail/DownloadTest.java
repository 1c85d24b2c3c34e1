/*
 * Exercises offline downloads end to end under Robolectric against the AppRule test server. It
 * covers choosing chapters, storing playlists and segments on external storage, the chapter rows
 * read through DbPresenter, the downloads screens, offline playback and the download database
 * upgrade. Most tests log in and allow downloads first, then open the choice screen either from a
 * course detail or directly with course_id and course_type extras. The downloadAll helper returns
 * only once the database shows every chosen chapter in state 3, so callers can read files and rows
 * without waiting. Some tests override server replies by registering a handler before the screen
 * loads.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.download.download_choice.DownloadChoiceActivity;
import com.evvifen.student.foundation.DownloadDbUpgradeListener;
import com.evvifen.student.player.PlayerActivity;
import com.evvifen.student.player.PlayerFragment;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.dialog.DefinitionDialog;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing chapters to download, the transfer into app storage, managing downloads and playing one offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public AppRule app = new AppRule();

    /** The folder a chapter's files land in (app storage on the device's own volume). */
    static File chapterDir(String chapterId) {
        // The test reads stored files from this path, so it must match where chapters are written,
        // one folder per chapter id.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.evvifen.student/edu_51cto/" + chapterId);
    }

    /** From the course detail: "下载", pick every chapter, confirm; waits until all are stored. */
    static DownloadChoiceActivity downloadAll(AppRule app, String courseId, String... chapterTitles) {
        // Waits for the download label before clicking, since the bottom bar is only usable after
        // the detail has loaded.
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), courseId);
        DetailSupport.waitForText(detail, "下载");
        // Clears intents started earlier, so nextStarted returns the one this click launches
        // rather than one queued while the detail opened.
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.click(detail, R.id.ll_course_bottom_one_revision);
        Intent choose = AppRule.nextStarted(detail);
        assertEquals(DownloadChoiceActivity.class.getName(), choose.getComponent().getClassName());
        DownloadChoiceActivity choice = DetailSupport.start(choose);
        // Every expected title must appear before select-all is pressed, so the selection never
        // runs on a partly loaded list.
        for (String title : chapterTitles) {
            DetailSupport.waitForText(choice, title);
        }
        DetailSupport.click(choice, R.id.download_choice_all_btn);
        DetailSupport.click(choice, R.id.download_confirm_btn);
        // Polls the database instead of the UI. The wait ends when there is one row per expected
        // title and every row is in state 3. With two titles, two rows both in state 3 end the
        // wait; a third row, or a row in another state, keeps it waiting.
        DetailSupport.waitFor(() -> {
            List<Chapter> rows = new DbPresenter().queryChaptersByCourseAndUser(courseId, "3");
            return rows != null && rows.size() == chapterTitles.length && rows.stream().allMatch(c -> c.getState() == 3);
        }, "every chapter downloaded");
        return choice;
    }

    @Test
    public void chosenChaptersAreTransferredIntoStorageAndRecorded() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        // Registers course 103 for user 1001 on the server before the download starts.
        DetailSupport.call(app.server, "course", "courseaddsign", "userId", "1001", "courseId", "103");
        DetailSupport.allowDownloads();

        DownloadChoiceActivity choice = downloadAll(app, "103", "第1章 HTTP 与常见漏洞", "第2章 SQL 注入");
        // The toast is read right after the helper returns, so it must still be the latest one
        // shown.
        assertEquals("已加入下载队列", DetailSupport.lastToast());
        DetailSupport.waitForText(choice, "已下载");

        // each chapter's playlist and all its segments came from the server into the chapter's folder
        for (String id : new String[]{"1031", "1032"}) {
            byte[] playlist = java.nio.file.Files.readAllBytes(new File(chapterDir(id), "index.m3u8").toPath());
            // Counts the playlist lines ending in .ts. The stored .ts files must match that count
            // exactly, so a missing or extra segment fails.
            long segments = new String(playlist, "UTF-8").lines().filter(l -> l.endsWith(".ts")).count();
            File[] stored = chapterDir(id).listFiles((d, n) -> n.endsWith(".ts"));
            assertEquals(segments, stored.length);
            for (File ts : stored) {
                // Each segment must be exactly 188 * 40 = 7520 bytes long, so a truncated or
                // padded transfer fails. Each segment must also have its own GET in the request
                // log.
                assertEquals(188 * 40, ts.length());
                assertTrue(app.server.requestLog().contains("GET /static/video/" + id + "/" + ts.getName()));
            }
        }
        List<Chapter> rows = new DbPresenter().queryChaptersByCourseAndUser("103", "3");
        assertEquals(2, rows.size());
        // A row counts as complete only when size equals totalsize and the total is positive, so
        // two zero values cannot pass.
        assertTrue(rows.stream().allMatch(c -> c.getSize() == c.getTotalsize() && c.getTotalsize() > 0));
    }

    @Test
    public void confirmingWithNothingChosenSaysSo() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        Activity main = DetailSupport.main();
        Intent intent = new Intent(main, DownloadChoiceActivity.class).putExtra("course_id", "104").putExtra("course_type", "3");
        DownloadChoiceActivity choice = DetailSupport.start(intent);
        DetailSupport.waitForText(choice, "第2章 用户与权限");
        // Confirming without select-all must only show a toast; the request-log check then proves
        // no segment GET went out.
        DetailSupport.click(choice, R.id.download_confirm_btn);
        DetailSupport.settle();
        assertEquals("请选择要下载的课时", DetailSupport.lastToast());
        assertTrue(app.server.requestLog().stream().noneMatch(l -> l.startsWith("GET /static/video/")));
    }

    /** Cancel in the definition picker keeps the definition the user saved (standard). */
    @Test
    public void cancellingTheDefinitionPickerKeepsTheSavedDefinition() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        // Saves definition 0 first. After cancel, the pref must still be 0 and the label must
        // still read 标清.
        CtoApplication.getInstance().getConfigPrefs().setDefinition(0);
        Intent intent = new Intent(DetailSupport.main(), DownloadChoiceActivity.class).putExtra("course_id", "104").putExtra("course_type", "3");
        DownloadChoiceActivity choice = DetailSupport.start(intent);
        DetailSupport.waitForText(choice, "第2章 用户与权限");
        DetailSupport.click(choice, R.id.tv_definition);
        DetailSupport.settle();
        // getDialog shows the picker is a dialog fragment; its cancel view is clicked directly on
        // that dialog.
        DetailSupport.fragment(choice, DefinitionDialog.class)
                .getDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, CtoApplication.getInstance().getConfigPrefs().getDefinition());
        assertEquals("标清", ((TextView) choice.findViewById(R.id.tv_definition)).getText().toString());
    }

    /** A load that brought no chapters, then one that brings some: the chapters show, not an error. */
    @Test
    public void chaptersShowAfterAnEmptyLoad() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        Intent intent = new Intent(DetailSupport.main(), DownloadChoiceActivity.class).putExtra("course_id", "104").putExtra("course_type", "3");
        DownloadChoiceActivity choice = DetailSupport.start(intent);
        DetailSupport.waitForText(choice, "第2章 用户与权限");
        // Calls the success callback directly, first with an empty list and then with one new
        // chapter. The new title must then appear on the screen.
        choice.onBusinessSuccess(new ArrayList<>());
        Chapter chapter = new Chapter();
        chapter.setId("1049");
        chapter.setTitle("第3章 新增课时");
        chapter.setDuration("600");
        ArrayList<Chapter> chapters = new ArrayList<>();
        chapters.add(chapter);
        choice.onBusinessSuccess(chapters);
        DetailSupport.waitForText(choice, "第3章 新增课时");
    }

    @Test
    public void downloadsListTheCourseAndAChapterPlaysFromStorage() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.call(app.server, "course", "courseaddsign", "userId", "1001", "courseId", "103");
        DetailSupport.allowDownloads();
        downloadAll(app, "103", "第1章 HTTP 与常见漏洞", "第2章 SQL 注入");

        // the study tab's "downloads" entry
        Activity main = DetailSupport.main();
        // Starts the downloads screen through the shared helper; nextStarted then picks up the
        // intent it fires.
        IntentUtils.openDownloadNew(main, false, true, null, null);
        Activity downloads = DetailSupport.start(AppRule.nextStarted(main));
        // The course card must report both downloaded chapters.
        DetailSupport.waitForText(downloads, "已下载2课时");
        DetailSupport.clickText(downloads.getWindow().getDecorView(), "Web 渗透测试入门");
        Intent chaptersIntent = AppRule.nextStarted(downloads);
        assertEquals(DownloadActivity.class.getName(), chaptersIntent.getComponent().getClassName());
        Activity chapters = DetailSupport.start(chaptersIntent);
        DetailSupport.waitForText(chapters, "第2章 SQL 注入");

        // a downloaded chapter plays in the full-screen player from app storage, with no video request
        DetailSupport.clickText(chapters.getWindow().getDecorView(), "第2章 SQL 注入");
        Intent playIntent = AppRule.nextStarted(chapters);
        assertEquals(PlayerActivity.class.getName(), playIntent.getComponent().getClassName());
        // getBooleanExtra defaults to false, so a missing content_local extra fails this check
        // just as a false one would.
        assertTrue(playIntent.getBooleanExtra("content_local", false));
        // Records the request count, so only requests made after the player starts are checked
        // below.
        int served = app.server.requestLog().size();
        PlayerActivity player = DetailSupport.start(playIntent);
        PlayerFragment fragment = DetailSupport.fragment(player, PlayerFragment.class);
        DetailSupport.waitFor(() -> DetailSupport.playingUri(fragment) != null, "the player to get its source");
        Uri source = DetailSupport.playingUri(fragment);
        // The player's source must be the chapter's playlist path in app storage.
        assertEquals(new File(chapterDir("1032"), "index.m3u8").getAbsolutePath(), source.getPath());
        DetailSupport.settle();
        // Neither a segment GET nor a videoNew call may appear after the player started, so
        // playback must not fall back to the network.
        assertTrue(app.server.requestLog().subList(served, app.server.requestLog().size()).stream()
                .noneMatch(l -> l.startsWith("GET /static/video/") || l.startsWith("course/videoNew")));
    }

    /** A chapter the server streams from the Tencent service (play type 3) goes to its downloader on the first video reply. */
    @Test
    public void aTencentChapterNeedsOneVideoRequest() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        // Every videoNew reply carries play type 3 and vod fields, so every chapter takes that
        // path.
        app.server.register("course", "videoNew", req -> Reply.ok(Json.obj("playType", 3, "vodVideoId", "vod-1",
                "vodPlayAuth", "sign", "region", "cn-shanghai")));
        Intent intent = new Intent(DetailSupport.main(), DownloadChoiceActivity.class).putExtra("course_id", "104").putExtra("course_type", "3");
        DownloadChoiceActivity choice = DetailSupport.start(intent);
        DetailSupport.waitForText(choice, "第2章 用户与权限");
        DetailSupport.click(choice, R.id.download_choice_all_btn);
        DetailSupport.click(choice, R.id.download_confirm_btn);
        DetailSupport.settle();
        // Counts videoNew requests over the whole run; a second request fails the test.
        assertEquals(1, app.server.requestLog().stream().filter(l -> l.startsWith("course/videoNew")).count());
    }

    /** A chapter the Aliyun downloader fails on (play type 2; the stand-in service fails every one) is recorded as failed. */
    @Test
    public void aFailedAliyunDownloadIsRecordedAsFailed() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        // Play type 2 in every videoNew reply sends all chapters to that downloader.
        app.server.register("course", "videoNew", req -> Reply.ok(Json.obj("playType", 2, "vodVideoId", "vod-1",
                "vodPlayAuth", "auth", "region", "cn-shanghai")));
        Intent intent = new Intent(DetailSupport.main(), DownloadChoiceActivity.class).putExtra("course_id", "104").putExtra("course_type", "3");
        DownloadChoiceActivity choice = DetailSupport.start(intent);
        DetailSupport.waitForText(choice, "第2章 用户与权限");
        DetailSupport.click(choice, R.id.download_choice_all_btn);
        DetailSupport.click(choice, R.id.download_confirm_btn);
        // Waits until course 104 has at least one row and every row is in state 5. The non-empty
        // check matters because allMatch on an empty list is true and would end the wait at once.
        DetailSupport.waitFor(() -> {
            List<Chapter> rows = new DbPresenter().queryChaptersByCourseAndUser("104", "3");
            return rows != null && !rows.isEmpty() && rows.stream().allMatch(c -> c.getState() == 5);
        }, "every chapter recorded as failed");
    }

    /** A download database an older version left at version 12 gets every chapter column added since. */
    @Test
    public void aVersion12DownloadDatabaseGetsTheLaterColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds a version-12 database by hand with a two-column chapter_t table, then closes it
        // so DbUtils reopens it from disk.
        SQLiteDatabase old = context.openOrCreateDatabase("v12.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE chapter_t (lessonId TEXT PRIMARY KEY, ali_play TEXT)");
        old.setVersion(12);
        old.close();
        // Opening at version 17 with the upgrade listener runs the upgrade from 12.
        DbUtils.create(context, "v12.db", 17, new DownloadDbUpgradeListener());
        SQLiteDatabase upgraded = context.openOrCreateDatabase("v12.db", Context.MODE_PRIVATE, null);
        // LIMIT 0 returns column names without any rows. The assertion message lists those names
        // if an expected column is missing.
        List<String> columns = List.of(upgraded.rawQuery("SELECT * FROM chapter_t LIMIT 0", null).getColumnNames());
        assertTrue(columns.toString(), columns.containsAll(List.of("definition", "vodVideoId", "playType")));
    }
}
