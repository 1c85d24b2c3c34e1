/*
 * Checks the rules an exam rests on, partly through the screens and partly by calling the server
 * API directly. The UI tests open an exam from camp 301 or 302 and assert toasts and result texts,
 * while the request log proves that a refused action never reached the submit or progress
 * endpoint. The scoring test calls answer-result2 directly and then reads the best score and the
 * wrong-answer count to see how each submitted answer was judged.
 */
package com.evvifen.student.bank;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules an exam rests on: one-time papers, closed banks, handing in nothing, scoring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ExamRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aPaperThatCanBeHandedInOnceRefusesASecondTry() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = ExamTest.openExam(host, "2", 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        // Starting this paper first shows a dialog saying it can be handed in only once;
        // confirming it continues to the questions.
        Dialog once = ShadowDialog.getLatestDialog();
        assertTrue(Bank.texts(once).contains("本试卷只能提交一次"));
        once.findViewById(R.id.tv_submit).performClick();
        Bank.choose(exam, 0, "B");
        Bank.choose(exam, 1, "A", "B", "D");
        Bank.choose(exam, 2, "B");
        Bank.choose(exam, 3, "B");
        ExamTest.submitFromAnswerCard(exam);
        ResultActivity result = Bank.follow(exam, ResultActivity.class);
        // All answers right give 100%, a time of 1分钟 and a score of 95.
        assertTrue(Bank.texts(result), Bank.texts(result).contains("100% | 正确率 | 1分钟 | 用时 | 95 | 得分"));

        // Reopened, the button reads 再做一次, but pressing it is refused with a toast.
        rank = ExamTest.openExam(host, "2", 0);
        assertEquals("再做一次", ((TextView) rank.findViewById(R.id.two_button)).getText().toString());
        rank.findViewById(R.id.two_button).performClick();
        assertEquals("刷题次数已达到上限", Bank.lastToast());
        // Bank.api raises the server's refusal as an IllegalStateException carrying its message;
        // if the call returns, the test fails.
        try {
            Bank.api(app.server, "exam", "answer-result2", "userId", "1001", "examId", "432",
                    "questionInfo", "[{\"id\":4301,\"answer\":[\"B\"]}]");
            fail("second hand-in accepted");
        } catch (IllegalStateException e) {
            assertEquals("提交次数已达上限", e.getMessage());
        }
    }

    @Test
    public void aBankPastItsEndDateCannotBePractised() {
        Bank.login("1001", "demo");
        // This test's name says camp 302's bank is past its end date.
        AppCompatActivity host = Bank.campBank(app.server, "1001", "302");
        TrainRankActivity rank = ExamTest.openExam(host, 0);
        rank.findViewById(R.id.two_button).performClick();
        Bank.settle();
        assertEquals("题库练习已截止，不能再刷题", Bank.lastToast());
        // No exam/get-process request may appear in the log, so the refusal comes before any
        // progress is loaded.
        assertEquals(0, app.server.requestLog().stream().filter(r -> r.startsWith("exam/get-process")).count());
    }

    @Test
    public void handingInWithoutAnyAnswerIsRefused() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = ExamTest.openExam(host, 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        // Handing in with nothing chosen must be refused without any answer-result2 request.
        ExamTest.submitFromAnswerCard(exam);
        assertEquals("未进行作答，请作答后提交！", Bank.lastToast());
        assertEquals(0, app.server.requestLog().stream().filter(r -> r.startsWith("exam/answer-result2")).count());
    }

    @Test
    public void scoringCountsOnlyExactlyTheRightLettersAndUnansweredAsWrong() {
        // The server is called directly, with no login, and the questionInfo ids are the questions
        // of exam 401.
        Bank.api(app.server, "exam", "answer-result2", "userId", "1001", "examId", "401", "useTime", "2",
                "questionInfo", "[{\"id\":4011,\"answer\":[\"b\"]},{\"id\":4013,\"answer\":[\"A\"]},{\"id\":4014,\"answer\":[\"A\",\"A\"]}]");
        com.google.gson.JsonObject best = Bank.api(app.server, "exam", "get-user-best-score2", "userId", "1001", "examId", "401");
        // 4011 right (case aside), 4013 half of a multiple choice is wrong, 4014 right, 4012 and 4015 not answered.
        assertEquals("40", best.get("total_score").getAsString());
        assertEquals("40%", best.get("correct_rate").getAsString());
        com.google.gson.JsonObject wrong = Bank.api(app.server, "exam-wrong", "count", "userId", "1001", "trainId", "301");
        // Only the wrong 4013 enters the wrong-answer book; the unanswered 4012 and 4015 are
        // counted wrong in the score but are not added to the book.
        assertEquals(1, wrong.get("total").getAsInt());
    }
}
