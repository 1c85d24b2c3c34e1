/*
 * Walks the class-centre tab of the camp home, both as a member and as a class teacher, with a
 * fake server answering each article action. Each test opens the tab through openClassCenter and
 * finds an article's row by its title. It then opens the row's manage pop-up through the settings
 * icon, picks an action by its text, and waits for the toast and the changed list. The helpers
 * depend on that order: row waits for the title before searching, and shownPopup reads the pop-up
 * the click just opened.
 */
package com.evvifen.student.camp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Class-centre articles: list, types, read, pin, praise, essence, audit, move, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassCenterTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void membersSeeTheArticlesByTypeAndReadOne() throws Exception {
        TrainHomeActivity home = openClassCenter("1001", "demo");
        String screen = Steps.screen(home);
        // The type tabs show their unread counts next to their names; the clearing test later sees
        // these removed.
        assertTrue(screen, screen.contains("全部 | 3 | 学习笔记 | 2 | 作业分享 | 1"));
        assertTrue(screen, screen.contains("班主任：如何做学习笔记"));
        // The member's own article waiting for audit is listed for the member (on the first page,
        // whose reply may come after the next pages' ones).
        Steps.waitText(home, "第一周作业：学生管理系统");

        Steps.click(home, "作业分享");
        // Switching to the second type tab sends a list request with type=2.
        AppRule.waitFor(() -> app.server.requestLog().stream().anyMatch(l -> l.startsWith("user-article/list") && l.contains("type=2")));
        Steps.click(home, "集合框架笔记");
        Intent page = AppRule.nextStarted(home);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // Reading an article opens a web page whose address ends with that article's static page.
        assertTrue(page.getStringExtra("URL_KEY").endsWith("/static/article/7001.html"));
    }

    @Test
    public void anArticleIsPraisedAndThePraiseTakenBack() throws Exception {
        TrainHomeActivity home = openClassCenter("1001", "demo");
        View row = row(home, "班主任：如何做学习笔记");
        row.findViewById(R.id.ll_star).performClick();
        Steps.waitToast("点赞成功");
        // The row is looked up again inside the wait, so the check reads the row on screen now
        // rather than the view found before the click.
        AppRule.waitFor(() -> "1".equals(((android.widget.TextView) row(home, "班主任：如何做学习笔记").findViewById(R.id.tv_tag2)).getText().toString()));

        row(home, "班主任：如何做学习笔记").findViewById(R.id.ll_star).performClick();
        Steps.waitToast("取消点赞成功");
        // Exactly one request to praise and one to take the praise back.
        assertEquals(2, app.server.requestLog().stream().filter(l -> l.startsWith("user-article/opt-praise")).count());
    }

    @Test
    public void clearingMarksEveryArticleRead() throws Exception {
        TrainHomeActivity home = openClassCenter("1001", "demo");
        AppRule.waitFor(() -> home.findViewById(R.id.ll_clear).isShown());
        home.findViewById(R.id.iv_clear_tag).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        // ll_top in the dialog confirms the clearing.
        clear.findViewById(R.id.ll_top).performClick();
        Steps.waitToast("一键清除成功");
        // No unread article left: the counts on the type tabs are gone.
        Steps.waitText(home, "全部 | 学习笔记 | 作业分享");
    }

    @Test
    public void aClassTeacherAuditsPinsMarksEssenceMovesAndDeletes() throws Exception {
        // User 1002 gets the full manage menu, from audit to delete, on every article used below.
        TrainHomeActivity home = openClassCenter("1002", "vipuser");

        menu(home, "第一周作业：学生管理系统", "审核通过");
        Steps.waitToast("审核通过");

        menu(home, "班主任：如何做学习笔记", "置顶");
        Steps.waitToast("已设为置顶");
        AppRule.waitFor(() -> row(home, "班主任：如何做学习笔记").findViewById(R.id.tv_top).isShown());

        menu(home, "集合框架笔记", "设为精华");
        Steps.waitToast("已设为精华");
        AppRule.waitFor(() -> row(home, "集合框架笔记").findViewById(R.id.tv_glory).isShown());

        menu(home, "集合框架笔记", "移动");
        Dialog move = ShadowDialog.getLatestDialog();
        // The move dialog takes a target type and then 完成, after which the article is found under
        // that type's tab.
        Steps.clickIn(move.getWindow().getDecorView(), "作业分享");
        Steps.clickIn(move.getWindow().getDecorView(), "完成");
        Steps.waitToast("修改文章类型成功");
        Steps.click(home, "作业分享");
        AppRule.waitFor(() -> page(home).contains("集合框架笔记"));

        menu(home, "第一周作业：学生管理系统", "删除");
        Steps.waitToast("删除文章成功");
        AppRule.waitFor(() -> !page(home).contains("第一周作业：学生管理系统"));
    }

    @Test
    public void aMemberMayOnlyDeleteOwnArticles() throws Exception {
        TrainHomeActivity home = openClassCenter("1001", "demo");
        // A member sees no settings icon on the teacher's article, and only 删除 on an own one.
        assertFalse(row(home, "班主任：如何做学习笔记").findViewById(R.id.iv_setting).isShown());
        row(home, "集合框架笔记").findViewById(R.id.iv_setting).performClick();
        PopupWindow popup = shownPopup();
        // With the separators removed, the pop-up must read just 删除, so no other action is
        // offered.
        assertEquals("删除", AppRule.texts(popup.getContentView()).replace(" |", ""));
        Steps.clickIn(popup.getContentView(), "删除");
        Steps.waitToast("删除文章成功");
        AppRule.waitFor(() -> !page(home).contains("集合框架笔记"));
        assertTrue(page(home).contains("班主任：如何做学习笔记"));
    }

    /** Texts of the article list on screen (the type page shown). */
    private static String page(TrainHomeActivity home) {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) Views.shown(
                home.getWindow().getDecorView(), R.id.course_package_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Only the child whose left edge matches the pager's scroll offset is the page in
            // view; the other loaded pages sit beside it.
            if (child.getLeft() == pager.getScrollX()) {
                return AppRule.texts(child);
            }
        }
        // Empty when no child lines up, so a contains check on it fails.
        return "";
    }

    /** Opens an article's manage menu and picks an action. */
    private static void menu(TrainHomeActivity home, String title, String action) {
        row(home, title).findViewById(R.id.iv_setting).performClick();
        Steps.clickIn(shownPopup().getContentView(), action);
    }

    /** The menu pop-up just shown, laid out at its size (120 x 220 dp) as the window would. */
    private static PopupWindow shownPopup() {
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails early when the click opened no pop-up and the latest one is an older, closed menu.
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
        content.layout(0, 0, popup.getWidth(), popup.getHeight());
        return popup;
    }

    /** The list row of the article with this title (waits for it). */
    private static View row(TrainHomeActivity home, String title) {
        Steps.waitText(home, title);
        View view = Steps.find(home.getWindow().getDecorView(), title);
        // Climbs from the title's view to the first ancestor holding an iv_setting view. Rows keep
        // that icon even when it is hidden, which the member test relies on.
        while (view.findViewById(R.id.iv_setting) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private TrainHomeActivity openClassCenter(String userId, String name) throws Exception {
        // The camp is always granted to 1001, whoever logs in, so the class teacher 1002 opens the
        // same camp.
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login(userId, name);
        TrainHomeActivity home = CampHomeTest.openHome("301");
        Steps.waitText(home, "阶段一 Java 基础");
        Steps.click(home, "班级中心");
        Steps.waitText(home, "集合框架笔记");
        return home;
    }
}
