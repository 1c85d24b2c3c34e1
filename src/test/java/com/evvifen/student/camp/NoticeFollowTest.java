/*
 * Follows the camp's notice screen and the follow-the-class flow that starts from it, against the
 * fake server. openNotices goes through the camp home to the notices. From there, 去关注 finishes the
 * follow screen at once, while 暂不关注 leads to a reason screen whose confirmed answer is sent to the
 * server. Either way the whole chain, notices included, is finished, and an answered request no
 * longer offers 暂不关注.
 */
package com.evvifen.student.camp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.CenterNoticeFromDetailActivity;
import com.evvifen.student.course.train_home.FollowClassActivity;
import com.evvifen.student.course.train_home.NotFollowReasonActivity;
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
import static org.junit.Assert.assertTrue;

/** The camp's notices, following the class, and the reason for not following it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NoticeFollowTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void noticesListTheCampNoticesAndOpenThem() throws Exception {
        CenterNoticeFromDetailActivity notices = openNotices();
        String screen = Steps.screen(notices);
        assertTrue(screen, screen.contains("开班须知：学习安排与班规"));
        assertTrue(screen, screen.contains("第一周学习任务"));

        Steps.click(notices, "第一周学习任务");
        Intent page = AppRule.nextStarted(notices);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // A notice opens as a web page at the camp's static notice address.
        assertTrue(page.getStringExtra("URL_KEY").endsWith("/static/train/301/notice-5002.html"));
    }

    @Test
    public void followingTheClassClosesTheNotices() throws Exception {
        CenterNoticeFromDetailActivity notices = openNotices();
        Steps.click(notices, "关注班级服务号，接收上课提醒");
        FollowClassActivity follow = Steps.follow(notices, FollowClassActivity.class);
        Steps.waitText(follow, "Java 后端工程师训练营");

        Steps.click(follow, "去关注");
        // 去关注 finishes both the follow screen and the notices screen within the same click, with
        // no wait needed.
        assertTrue(follow.isFinishing());
        assertTrue(notices.isFinishing());
    }

    @Test
    public void notFollowingSendsTheReasonAndClosesTheFlow() throws Exception {
        CenterNoticeFromDetailActivity notices = openNotices();
        Steps.click(notices, "关注班级服务号，接收上课提醒");
        FollowClassActivity follow = Steps.follow(notices, FollowClassActivity.class);
        Steps.click(follow, "暂不关注");
        NotFollowReasonActivity reason = Steps.follow(follow, NotFollowReasonActivity.class);

        ((EditText) reason.findViewById(R.id.et_content)).setText("  已经加了班主任微信  ");
        Steps.click(reason, "确定");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 确定 opens a confirm dialog, and its btn_confirm is what sends the reason.
        confirm.findViewById(R.id.btn_confirm).performClick();

        // The wait ends once the reason screen finishes, and by then the two screens behind it
        // must be finished too.
        AppRule.waitFor(reason::isFinishing);
        assertTrue(follow.isFinishing());
        assertTrue(notices.isFinishing());
        assertTrue(app.server.requestLog().stream().anyMatch(l -> l.startsWith("train/apply-not-transfer")
                && l.contains("reason=已经加了班主任微信,")));
        // Answered: the follow request no longer offers "not follow".
        CenterNoticeFromDetailActivity again = openNotices();
        Steps.click(again, "关注班级服务号，接收上课提醒");
        FollowClassActivity followAgain = Steps.follow(again, FollowClassActivity.class);
        assertFalse(Steps.screen(followAgain).contains("暂不关注"));
    }

    @Test
    public void anEmptyReasonIsRefusedWithAMessage() throws Exception {
        CenterNoticeFromDetailActivity notices = openNotices();
        Steps.click(notices, "关注班级服务号，接收上课提醒");
        FollowClassActivity follow = Steps.follow(notices, FollowClassActivity.class);
        Steps.click(follow, "暂不关注");
        NotFollowReasonActivity reason = Steps.follow(follow, NotFollowReasonActivity.class);

        Steps.click(reason, "确定");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();

        // An empty reason is caught after the confirm dialog with a toast. The reason screen stays
        // open and the confirm button stays enabled for another try.
        Steps.waitToast("请填写不关注的原因");
        assertFalse(reason.isFinishing());
        assertTrue(confirm.findViewById(R.id.btn_confirm).isEnabled());
    }

    /** Camp home, then its notice entry. */
    private CenterNoticeFromDetailActivity openNotices() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        TrainHomeActivity home = CampHomeTest.openHome("301");
        Steps.waitText(home, "阶段一 Java 基础");
        Steps.waitText(home, "Java 后端工程师训练营");   // the notices pass the camp's title on
        // The 消息 entry is clicked only once fl_clear is shown on the home.
        AppRule.waitFor(() -> home.findViewById(R.id.fl_clear).isShown());
        Steps.click(home, "消息");
        CenterNoticeFromDetailActivity notices = Steps.follow(home, CenterNoticeFromDetailActivity.class);
        Steps.waitText(notices, "关注班级服务号");
        return notices;
    }
}
