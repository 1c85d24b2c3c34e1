/*
 * Tests the feedback screen. Sent messages must reach the server's shared feedback store and
 * appear on the list page of the pager. A blank message must be refused with a toast, and nothing
 * is stored. send fills the content and contact fields and taps commit through Mine.click, whose
 * pause keeps the double-tap guard from dropping the second send.
 */
package com.evvifen.student.personal;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback: send, list; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedbackTest {
    @Rule
    public AppRule app = new AppRule();

    private FeedbackActivity openFeedback() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.personal_feedback);
        return Mine.start(AppRule.nextStarted(main));
    }

    private static void send(FeedbackActivity screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.fb_content)).setText(content);
        ((EditText) screen.findViewById(R.id.fb_contact)).setText(contact);
        Mine.click(screen, R.id.fb_commit_btn);
    }

    @Test
    public void sentFeedbackShowsInTheList() {
        FeedbackActivity screen = openFeedback();
        send(screen, "下载的视频在哪里可以找到", "13800000001");
        // Waiting for the success toast between sends lets the first request finish.
        AppRule.waitFor(() -> Mine.toast().contains(Mine.string(R.string.feedback_success)));
        send(screen, "希望增加倍速播放", "demo@example.com");
        // Counting on the server confirms both messages were stored before the list page is
        // checked.
        AppRule.waitFor(() -> feedbackCount() == 2);

        ((ViewPager) screen.findViewById(R.id.activity_feed_viewpager)).setCurrentItem(1);
        Mine.waitForText(screen, "下载的视频在哪里可以找到");
        Mine.waitForText(screen, "希望增加倍速播放");
    }

    @Test
    public void anEmptyMessageIsRefused() {
        FeedbackActivity screen = openFeedback();
        send(screen, "   ", "13800000001");
        // The toast is checked without any wait, so the refusal must come from a check on the
        // phone.
        assertTrue(Mine.toast(), Mine.toast().contains(Mine.string(R.string.feedback_content_empty_notice)));
        assertEquals(0, feedbackCount());
    }

    @SuppressWarnings("unchecked")
    private int feedbackCount() {
        // The shared map goes from user id to that user's list of feedback, and it has no entry
        // until someone sends.
        java.util.Map<String, java.util.List<?>> all =
                (java.util.Map<String, java.util.List<?>>) app.server.state().shared.get("feedback");
        // Returns 0 when neither the store nor user 1001's list exists yet, so the empty case
        // needs no earlier send.
        return all == null || !all.containsKey("1001") ? 0 : all.get("1001").size();
    }
}
