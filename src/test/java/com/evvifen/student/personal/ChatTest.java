/*
 * Drives the customer-service chat opened from the mine tab under Robolectric. It checks that the
 * chat greets the user, answers typed questions and ignores blank input, and that a logged-out
 * user is sent to login. Each test logs in through Mine, opens the mine tab, taps the consult item
 * and builds the activity the app asked to start. say then types into the first text field in the
 * chat window and presses the first button.
 */
package com.evvifen.student.personal;

import android.widget.Button;
import android.widget.EditText;
import android.view.ViewGroup;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.auth_code.OneKeyLoginActivity;
import com.sobot.chat.activity.SobotChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The online service chat (the stand-in chat service) from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The rule supplies the app and its local server for each test; Mine.login needs that server
     * to issue and accept the SMS code.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Relies on the input being the first EditText and the send button the first Button in a
     * depth-first walk of the chat window.
     */
    private static void say(SobotChatActivity chat, String text) {
        EditText input = findFirst(chat.getWindow().getDecorView(), EditText.class);
        Button send = findFirst(chat.getWindow().getDecorView(), Button.class);
        input.setText(text);
        send.performClick();
    }

    @Test
    public void theServiceGreetsAndAnswersQuestions() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.consult_center_item);
        SobotChatActivity chat = Mine.start(AppRule.nextStarted(main));
        // The greeting is checked before any message is sent, so it cannot be an answer to one.
        assertTrue(Mine.texts(chat), Mine.texts(chat).contains("在线客服为您服务"));

        say(chat, "怎么申请发票？");
        say(chat, "课程可以退款吗");
        String shown = Mine.texts(chat);
        assertTrue(shown, shown.contains("我：怎么申请发票？") && shown.contains("申请电子发票"));
        assertTrue(shown, shown.contains("我：课程可以退款吗") && shown.contains("7天内"));
    }

    @Test
    public void aBlankMessageIsNotSent() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.consult_center_item);
        SobotChatActivity chat = Mine.start(AppRule.nextStarted(main));
        // Only spaces: the transcript must then show neither the user's prefix nor the
        // acknowledgment reply, so a blank message causes no exchange.
        say(chat, "   ");
        assertFalse(Mine.texts(chat).contains("我："));
        assertFalse(Mine.texts(chat).contains("已收到您的问题"));
    }

    @Test
    public void loggedOutTheChatEntryAsksForLogin() {
        // There is no login here, so the consult item must start the one-key login activity
        // instead of the chat.
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.consult_center_item);
        assertEquals(OneKeyLoginActivity.class.getName(), AppRule.nextStarted(main).getComponent().getClassName());
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and children
     * are visited in index order, so the first match in layout order wins. Returns null when the
     * tree holds no instance of the type.
     */
    private static <T> T findFirst(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
