/*
 * Tests the chapter and file pages of a course detail and of a camp lesson through the
 * DetailSupport helpers, with no screen qualifiers set. One test checks that a locked chapter only
 * shows a toast and requests no video, then grants the course and reopens it to see the video
 * requested. Another opens a camp lesson, downloads a file to PDFUtil's directory and checks the
 * preview and the file list. The last opens a file from the "更多资料" dialog. Requests are checked
 * through app.server's log, sometimes only from a remembered position onward.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.ChapterFragment;
import com.evvifen.student.course.chapter.ChapterTrainFragment;
import com.evvifen.student.course.chapter.FileFragment;
import com.evvifen.student.course.file.PDFPreViewActivity;
import com.evvifen.student.course.file.PDFUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.dialog.FileDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chapter list of a course, the lessons and files of a camp course, and a file's preview. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Matches by substring of each attached row's joined texts and returns the first match; rows
     * not attached cannot be found. If nothing matches, the test fails with the list's texts.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRule.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppRule.texts(list));
    }

    @Test
    public void chapterListPlaysTheFreeChapterAndRefusesALockedOne() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "104");
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        ChapterFragment chapters = DetailSupport.fragment(detail, ChapterFragment.class);
        // Waits for both a chapter and a file line, because the test reads both lists next.
        DetailSupport.waitFor(() -> AppRule.texts(chapters.getView()).contains("第2章 用户与权限")
                && AppRule.texts(chapters.getView()).contains("1.常用命令速查表.pdf"), "the chapters and files");
        String list = AppRule.texts(chapters.getView());
        // Chapters are numbered "1. " before their title, and the first one shows its length.
        assertTrue(list, list.contains("1. 第1章 安装与基本命令") && list.contains("15:00"));
        assertTrue(list, list.contains("1.常用命令速查表.pdf"));

        RecyclerView rows = chapters.getView().findViewById(R.id.common_recyclerview);
        // The log size before the click marks where to start, so only requests made by the click
        // are checked.
        int asked = app.server.requestLog().size();
        row(rows, "第2章 用户与权限").performClick();
        assertEquals("购买课程后才能观看", DetailSupport.lastToast());
        // A settle follows the toast so that any video request the click might post would be in
        // the log before the check.
        DetailSupport.settle();
        assertTrue(app.server.requestLog().subList(asked, app.server.requestLog().size()).stream()
                .noneMatch(l -> l.startsWith("course/videoNew") && l.contains("videoId=1042")));

        // once bought, the same chapter plays
        app.server.grantVideoCourse("1001", "104");
        // A fresh detail activity is built so its chapters are fetched again after the grant.
        CoursePlayActivity bought = DetailSupport.openCourse(DetailSupport.main(), "104");
        ((ViewPager) bought.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        ChapterFragment boughtChapters = DetailSupport.fragment(bought, ChapterFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(boughtChapters.getView()).contains("第2章 用户与权限"), "the chapters");
        row(boughtChapters.getView().findViewById(R.id.common_recyclerview), "第2章 用户与权限").performClick();
        // Passes once a course/videoNew request for the chapter's video id 1042 appears.
        DetailSupport.waitFor(() -> app.server.requestLog().stream()
                .anyMatch(l -> l.startsWith("course/videoNew") && l.contains("videoId=1042")), "the chapter's video");
    }

    @Test
    public void campLessonListsItsLessonsAndFilesAndPreviewsAFile() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        // Downloads are allowed first, because this test stores a file.
        DetailSupport.allowDownloads();
        // Grants camp 301 to user "1001", with a third argument of 3.
        app.server.grantTrainCamp("1001", "301", 3);
        Activity main = DetailSupport.main();
        // the camp's course list opens a course of a stage like this
        IntentUtils.openTrainPlayWithFile(main, "301", "3011", null, null, "101");
        // DetailSupport.start builds the activity from the intent the call above started.
        FragmentActivity lesson = DetailSupport.start(AppRule.nextStarted(main));
        ChapterTrainFragment lessons = DetailSupport.fragment(lesson, ChapterTrainFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(lessons.getView()).contains("开营直播：学习方法"), "the lessons");
        String list = AppRule.texts(lessons.getView());
        assertTrue(list, list.contains("第1章 开发环境与第一个程序") && list.contains("第3章 面向对象基础"));

        FileFragment files = DetailSupport.fragment(lesson, FileFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(files.getView()).contains("面向对象练习题.pdf"), "the files");
        // Clearing the queue makes nextStarted return the intent started by the file click and
        // nothing older.
        Shadows.shadowOf(lesson).clearNextStartedActivities();
        DetailSupport.clickText(files.getView(), "Java 开发环境安装指南.pdf");
        Intent open = AppRule.nextStarted(lesson);
        assertEquals(PDFPreViewActivity.class.getName(), open.getComponent().getClassName());

        PDFPreViewActivity preview = DetailSupport.start(open);
        // The download is expected at "1.pdf" in PDFUtil's file directory.
        File stored = new File(PDFUtil.getFileDir(preview), "1.pdf");
        // Waits for a non-empty file and for the loading text to be gone, so the download has
        // finished.
        DetailSupport.waitFor(() -> stored.length() > 0 && !DetailSupport.screen(preview).contains("正在加载"), "the file downloaded");
        // ISO-8859-1 maps each byte to one char, so the binary file can be read as a String and
        // its header and text searched.
        String pdf = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("Course 101 file 1"));
        // the file list follows the same download
        String rows = AppRule.texts(files.getView());
        // The lesson's file list, still alive behind the preview, must now mark that file as
        // downloaded.
        assertTrue(rows, rows.contains("Java 开发环境安装指南.pdf | 已下载"));
        // Robolectric has no PDF renderer: the screen offers another app instead
        Shadows.shadowOf(preview).clearNextStartedActivities();
        DetailSupport.clickText(preview.getWindow().getDecorView(), "用其他应用打开");
        Intent other = Shadows.shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        // The chooser intent must be ACTION_VIEW with the PDF type, so another app can open the
        // file.
        assertEquals("application/pdf", other.getType());
    }

    @Test
    public void moreFilesOfTheChapterListOpenAFileFromTheirDialog() throws Exception {
        DetailSupport.login(app.server, "13800000001");
        DetailSupport.allowDownloads();
        CoursePlayActivity detail = DetailSupport.openCourse(DetailSupport.main(), "101");
        ((ViewPager) detail.findViewById(R.id.course_detail_view_pager)).setCurrentItem(1);
        ChapterFragment chapters = DetailSupport.fragment(detail, ChapterFragment.class);
        DetailSupport.waitFor(() -> AppRule.texts(chapters.getView()).contains("更多资料"), "the files");
        DetailSupport.clickText(chapters.getView(), "更多资料");
        // The dialog has its own window, so its texts are read through DetailSupport.dialog and
        // not through the fragment's view.
        DetailSupport.waitFor(() -> DetailSupport.dialog(detail).contains("变量与类型讲义.pdf"), "the files dialog");
        FileDialog files = DetailSupport.fragment(detail, FileDialog.class);
        Shadows.shadowOf(detail).clearNextStartedActivities();
        DetailSupport.clickText(files.getDialog().getWindow().getDecorView(), "变量与类型讲义.pdf");
        Intent open = AppRule.nextStarted(detail);
        assertEquals(PDFPreViewActivity.class.getName(), open.getComponent().getClassName());
        // The preview intent carries the file's title as "file_title".
        assertEquals("变量与类型讲义.pdf", open.getStringExtra("file_title"));
    }
}
