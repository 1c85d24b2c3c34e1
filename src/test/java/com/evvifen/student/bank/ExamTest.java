/*
 * Robolectric tests of a camp's question bank against the AppRule server. Helpers that BookTest
 * also uses find one tag's exam list in the bank tab, open an exam's rank page by list position
 * and hand in through the answer card. Most tests seed results through Bank.api, drive the screens
 * as user 1001 in camp 301 and check both the text shown and the server state. They cover ranking,
 * saved progress and restart, link tabs, question paging, scoring and analysis, collecting and
 * error reports, the countdown, the settings popup and the older TrainExerciseActivity.
 */
package com.evvifen.student.bank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.TrainSubjectListFragment;
import com.evvifen.student.course.train_home.train_question_bank.train_all_bank.TrainAllBankActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_analytical.ResultActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerNewActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SingleChoiceList;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainExerciseActivity2;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The camp's question bank: exam lists, rank and restart, taking an exam, result and analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ExamTest {
    @Rule
    public AppRule app = new AppRule();

    /** The bank tab's exam list of one tag (the tab strip of the camp home's "question bank" page). */
    static TrainSubjectListFragment examList(AppCompatActivity home, String tagId) {
        // Searches the bank tab's child fragments for the list whose TAG_ARG_KEY argument equals
        // tagId. If none matches, the test fails.
        for (Fragment c : Bank.bankTab(home).getChildFragmentManager().getFragments()) {
            if (c instanceof TrainSubjectListFragment
                    && tagId.equals(c.getArguments().getString(TrainSubjectListFragment.TAG_ARG_KEY))) {
                return (TrainSubjectListFragment) c;
            }
        }
        throw new AssertionError("no exam list " + tagId);
    }

    /** Opens an exam of the bank's first list (tag 1): its rank page. */
    static TrainRankActivity openExam(AppCompatActivity home, int position) {
        // Tag 1 is the bank's first exam list.
        return openExam(home, "1", position);
    }

    static TrainRankActivity openExam(AppCompatActivity home, String tagId, int position) {
        // Switches the bank to the tag's page before its list's RecyclerView is looked up.
        Bank.bankPage(home, tagId);
        RecyclerView list = examList(home, tagId).getView().findViewById(R.id.common_my_recyclerview);
        Bank.row(list, position).performClick();
        // The click starts the rank page, which Bank.follow picks up from the home activity.
        return Bank.follow(home, TrainRankActivity.class);
    }

    static Dialog submitFromAnswerCard(TrainExerciseActivity2 exam) {
        // train_bottom3 opens the answer card dialog, and tv_submit in it hands in. The card is
        // returned so a caller can read its text, as the paging test does.
        exam.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.tv_submit).performClick();
        Bank.settle();
        return card;
    }

    @Test
    public void examListShowsScoresAndRankAndRestartsFromScratch() {
        // Other students already took the exam on their phones: one all right, five with one right.
        Bank.api(app.server, "exam", "answer-result2", "userId", "1002", "examId", "401", "useTime", "12",
                "questionInfo", "[{\"id\":4011,\"answer\":[\"B\"]},{\"id\":4012,\"answer\":[\"C\"]},{\"id\":4013,\"answer\":[\"A\",\"C\"]},"
                        + "{\"id\":4014,\"answer\":[\"A\"]},{\"id\":4015,\"answer\":[\"B\"]}]");
        // Each of five more users answers only question 4011 with B. With 20 points a question,
        // user 1002's five right answers give the 100 asserted, and one right answer gives each of
        // the five 20.
        for (int i = 1; i <= 5; i++) {
            // createUser returns the new account, and its userId is used for the submission.
            String other = app.server.state().createUser("student" + i, "pw123456").userId;
            Bank.api(app.server, "exam", "answer-result2", "userId", other, "examId", "401", "useTime", "9",
                    "questionInfo", "[{\"id\":4011,\"answer\":[\"B\"]}]");
        }
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        String bank = Bank.texts(Bank.bankTab(host).getView());
        // The bank tab's text starts with its tab titles in order.
        assertTrue(bank, bank.startsWith("阶段测验 | 章节强化练习 | 章节测试 | 专项练习 | 章节练习"));
        // Tag 1's list shows the two stage exams in this order.
        assertTrue(bank, Bank.texts(examList(host, "1").getView()).matches(".*阶段一测验.*阶段二测验.*"));
        Bank.bankPage(host, "2");
        assertTrue(Bank.texts(examList(host, "2").getView()).contains("Java 专项练习"));
        Bank.bankPage(host, "1");

        TrainRankActivity rank = openExam(host, 0);
        String ranking = Bank.texts(rank);
        assertTrue(ranking, ranking.contains("会员学员 | 100分"));
        // User 1001 has no seeded result, so the rank page shows it without a place.
        assertTrue(ranking, ranking.contains("未上榜"));
        assertEquals("做作业", ((TextView) rank.findViewById(R.id.two_button)).getText().toString());

        // The page lists the first five; the footer opens everyone's ranking.
        RecyclerView rows = rank.findViewById(R.id.common_recyclerview);
        // Scrolls to the last adapter item so the footer is laid out. It is then the last child
        // view, and clicking it starts the full ranking.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Bank.settle();
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        // The screen hides its action bar, so it runs in a theme that has one (BankRankTheme).
        Intent toAll = AppRule.nextStarted(rank);
        assertEquals(TrainAllBankActivity.class.getName(), toAll.getComponent().getClassName());
        // The activity is built from the captured intent by hand, so that the theme can be set
        // before setup runs onCreate.
        ActivityController<TrainAllBankActivity> allScreen = Robolectric.buildActivity(TrainAllBankActivity.class, toAll);
        allScreen.get().setTheme(R.style.BankRankTheme);
        TrainAllBankActivity all = allScreen.setup().get();
        Bank.settle();
        // The full ranking lists the 100-point leader, the current user with -- and no score,
        // student1 second with 20, and another student sixth with 20. \d leaves open which of the
        // five users is sixth.
        assertTrue(Bank.texts(all), Bank.texts(all).matches("排行榜 \\| 会员学员 \\| 100 \\| 未上榜 \\| 演示学员 \\| -- \\| 2 \\| student1 \\| 20分.*6 \\| student\\d \\| 20分 \\|"));

        // Start, answer the first question, leave: the progress is saved on the server.
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        Bank.choose(exam, 0, "B");
        exam.findViewById(R.id.train_home_back_img).performClick();
        Bank.settle();
        // Confirming the leave dialog saves the progress and returns to the rank page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        rank = Bank.follow(exam, TrainRankActivity.class);
        JsonObject progress = Bank.api(app.server, "exam", "get-process", "user_id", "1001", "ids", "401");
        // The saved progress is live (is_delete false) and holds one answer.
        assertFalse(progress.get("is_delete").getAsBoolean());
        assertEquals(1, progress.getAsJsonArray("answer").size());

        // Doing it again asks whether to continue; starting over drops the saved answers.
        rank.findViewById(R.id.two_button).performClick();
        Bank.settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Bank.texts(ask.getWindow().getDecorView()).contains(rank.getString(R.string.continue_from_last_position)));
        // The negative button starts over. The server marks the progress deleted, and the exam
        // opens with isRedo true at question 1 of 5.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        exam = Bank.follow(rank, TrainExerciseActivity2.class);
        assertTrue(Bank.api(app.server, "exam", "get-process", "user_id", "1001", "ids", "401").get("is_delete").getAsBoolean());
        assertTrue(exam.getIntent().getBooleanExtra("isRedo", false));
        assertTrue(Bank.texts(exam).contains("1/5 | Java 中用于继承类的关键字是？"));
    }

    @Test
    public void swipingOntoALinkTabOpensItsPageAndLaterLinkTapsOpenOnlyTheirOwn() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        android.view.View bank = Bank.bankTab(host).getView();
        androidx.viewpager.widget.ViewPager pager = bank.findViewById(R.id.course_package_vp);
        com.google.android.material.tabs.TabLayout tabs = bank.findViewById(R.id.course_package_tab);
        org.robolectric.shadows.ShadowActivity screen = org.robolectric.Shadows.shadowOf(host);
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        while (screen.getNextStartedActivity() != null) {
            // only what the swipe and the tap below start counts
        }

        // Swiping from the first list onto the "章节强化练习" page opens that web page and goes back.
        pager.setCurrentItem(1);
        Bank.settle();
        // The linked page opens as a new activity with its address under URL_KEY. Both the pager
        // and the tabs are back on position 0.
        assertTrue(screen.getNextStartedActivity().getStringExtra("URL_KEY").contains("chapter-plus"));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Tapping "章节测试" then opens only the chapter test page, and the first list stays selected.
        tabs.getTabAt(2).select();
        Bank.settle();
        assertTrue(screen.getNextStartedActivity().getStringExtra("URL_KEY").contains("chapter-pro"));
        // A null next intent shows that the tap started only the chapter test page and did not
        // open the earlier link page again.
        assertNull(screen.getNextStartedActivity());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void takeExamPageByPageSavingAsYouGoThenSubmitSeeResultAndAnalysis() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = openExam(host, 1);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        // The exam at position 1 has twelve questions of 20 points each and starts at 1/12.
        assertTrue(Bank.texts(exam), Bank.texts(exam).contains("阶段二测验 | 单选题 | (20分) | 一般 | 1/12"));

        // Five answers, then the next question: the answers are saved on the server.
        String[][] answers = {{"B"}, {"A"}, {"A", "C"}, {"A"}, {"B"}, {"B"}, {"A", "B", "D"}, {"B"},
                {"A"}, {"A"}, {"A"}, {"A", "B", "D"}};
        for (int i = 0; i < 5; i++) {
            Bank.choose(exam, i, answers[i]);
        }
        // Choosing question 5 moves on from the first five. The check allows at least five saved
        // answers, because the sixth may also be saved by then.
        Bank.choose(exam, 5, answers[5]);
        JsonObject saved = Bank.api(app.server, "exam", "get-process", "user_id", "1001", "ids", "431");
        assertTrue(saved.toString(), saved.getAsJsonArray("answer").size() >= 5);

        // The questions after the tenth come as a second page when they are reached.
        for (int i = 6; i < 12; i++) {
            Bank.choose(exam, i, answers[i]);
        }
        // Checked through the server's request log: a get-question-list2-page entry must carry
        // page=2 inside its braces.
        assertTrue(app.server.requestLog().toString().matches(".*get-question-list2-page \\{[^}]*page=2.*"));
        assertTrue(Bank.texts(exam).contains("12/12 | 下列哪些命令可以查看文件内容？"));

        Dialog card = submitFromAnswerCard(exam);
        // The answer card counts all 12 as answered next to its hand-in button.
        assertTrue(Bank.texts(card.getWindow().getDecorView()).contains("12 | 交卷"));
        ResultActivity result = Bank.follow(exam, ResultActivity.class);
        // Two wrong of twelve: 4012 (A instead of C) and 4304 (A instead of B).
        String report = Bank.texts(result);
        assertTrue(report, report.contains("阶段二测验"));
        // 10 right out of 12 is 83.3%, which is shown as 83%.
        assertTrue(report, report.contains("83% | 正确率"));
        assertTrue(report, report.contains("230 | 得分"));

        // Wrong-answer analysis: only the two wrong questions, with the right answer and why.
        result.findViewById(R.id.one_button).performClick();
        TrainAnswerNewActivity analysis = Bank.follow(result, TrainAnswerNewActivity.class);
        String wrong = Bank.texts(analysis);
        // The analysis numbers only the wrong questions, and the book on the server holds the same
        // two.
        assertTrue(wrong, wrong.contains("（1/2）"));
        assertTrue(wrong, wrong.contains("下列哪个不是 Java 基本类型？"));
        assertTrue(wrong, wrong.contains("你的答案： | A | 正确答案： | C | 解析： | String 是引用类型。"));
        JsonObject book = Bank.api(app.server, "exam-wrong", "count", "userId", "1001", "trainId", "301");
        assertEquals(2, book.get("total").getAsInt());
    }

    @Test
    public void videoExplanationOfAQuestionInTheAnalysis() {
        // A result for exam 432 is seeded for user 1001 before login, so the rank page offers the
        // analysis button instead of starting the exam.
        Bank.api(app.server, "exam", "answer-result2", "userId", "1001", "examId", "432", "useTime", "4",
                "questionInfo", "[{\"id\":4301,\"answer\":[\"C\"]},{\"id\":4302,\"answer\":[\"A\",\"B\",\"D\"]}]");
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = openExam(host, "2", 0);
        assertEquals("查看解析", ((TextView) rank.findViewById(R.id.one_button)).getText().toString());
        rank.findViewById(R.id.one_button).performClick();
        TrainAnswerNewActivity analysis = Bank.follow(rank, TrainAnswerNewActivity.class);
        String first = Bank.texts(analysis);
        assertTrue(first, first.contains("Java 中 int 类型占几个字节？"));
        assertTrue(first, first.contains("视频解析"));
        assertTrue(first, first.contains("03:05"));
        // Opening the analysis must have requested the free video info from the server.
        assertTrue(app.server.requestLog().toString().contains("exam/get-mp4-free-info {"));
    }

    @Test
    public void theAnalysisOfAQuestionWithEightOptionsOpens() {
        Bank.api(app.server, "exam", "answer-result2", "userId", "1001", "examId", "432", "useTime", "4",
                "questionInfo", "[{\"id\":4301,\"answer\":[\"C\"]}]");
        // A single question with eight options. The analysis endpoint is replaced so that it
        // returns this question both in totalOrder and as the page data, and the screen must show
        // all eight, including the seventh.
        JsonObject eight = Json.obj("question_id", 4301, "question_type", 1, "number", 1, "question_title", "八选一",
                "option", Json.arr(List.of("一", "二", "三", "四", "五", "六", "七", "八")), "answer", Json.arr(List.of("A")));
        app.server.register("exam", "parse-question-list2-page", req -> Reply.ok(Json.obj(
                "totalOrder", Json.arr(List.of(eight)), "question", Json.obj("data", Json.arr(List.of(eight))))));
        Bank.login("1001", "demo");
        TrainRankActivity rank = openExam(Bank.campBank(app.server, "1001", "301"), "2", 0);
        rank.findViewById(R.id.one_button).performClick();
        TrainAnswerNewActivity analysis = Bank.follow(rank, TrainAnswerNewActivity.class);
        assertTrue(Bank.texts(analysis), Bank.texts(analysis).contains("八选一"));
        assertTrue(Bank.texts(analysis), Bank.texts(analysis).contains("七"));
    }

    @Test
    public void collectAQuestionAndReportAnError() {
        Bank.login("1001", "demo");
        AppCompatActivity host = Bank.campBank(app.server, "1001", "301");
        TrainRankActivity rank = openExam(host, 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);

        // train_bottom1 collects the current question, and the server then counts one collection
        // for user 1001.
        exam.findViewById(R.id.train_bottom1).performClick();
        Bank.settle();
        assertEquals("收藏成功", Bank.lastToast());
        assertEquals("已收藏", ((TextView) exam.findViewById(R.id.tv_bottom_collect)).getText().toString());
        assertEquals(1, Bank.api(app.server, "exam-collect", "count", "userId", "1001").get("total").getAsInt());

        // Reporting an error: an empty text is refused, a text is sent.
        exam.findViewById(R.id.train_bottom2).performClick();
        Bank.settle();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submitting with an empty text only shows the refusal toast.
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容", Bank.lastToast());
        ((TextView) form.findViewById(R.id.my_jiucuo)).setText("选项 C 写错了");
        form.findViewById(R.id.submit).performClick();
        Bank.settle();
        // The server counts one report from user 1001 for question 4011.
        assertEquals(1, Bank.api(app.server, "exam", "can-submit-error", "userId", "1001", "questionId", "4011").get("num").getAsInt());

        // A second report of the same question first says one was already sent.
        exam.findViewById(R.id.train_bottom2).performClick();
        Bank.settle();
        assertTrue(Bank.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你已对本题提交过纠错"));
    }

    @Test
    public void aQuestionPickedOnTheAnswerCardLeavesOneCountdownThatLeavingStops() {
        Bank.login("1001", "demo");
        TrainRankActivity rank = openExam(Bank.campBank(app.server, "1001", "301"), 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        exam.findViewById(R.id.train_bottom3).performClick();
        Bank.settle();
        RecyclerView card = ShadowDialog.getLatestDialog().findViewById(R.id.rv_exam_num);
        // Picks the third entry on the answer card. This jump is the step the test name ties to
        // the countdown; any countdown still running would make the later time check fail.
        card.getChildAt(2).findViewById(R.id.ll_content).performClick();
        Bank.settle();

        // Asking whether to leave stops the countdown: the time shown stays.
        exam.findViewById(R.id.train_home_back_img).performClick();
        Bank.settle();
        TextView time = exam.findViewById(R.id.test_time);
        String shown = time.getText().toString();
        // Waits 2.5 s of real time (2,500,000,000 ns) and then checks that the time shown has not
        // changed.
        long end = System.nanoTime() + 2_500_000_000L;
        AppRule.waitFor(() -> System.nanoTime() > end);
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void theSettingsPopupMarksTheSizeJustPickedInTheThemeJustPicked() {
        Bank.login("1001", "demo");
        TrainRankActivity rank = openExam(Bank.campBank(app.server, "1001", "301"), 0);
        rank.findViewById(R.id.two_button).performClick();
        TrainExerciseActivity2 exam = Bank.follow(rank, TrainExerciseActivity2.class);
        exam.findViewById(R.id.iv_settings).performClick();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Large size first, then the night theme. The large-size label must keep the highlight
        // colour after the theme change, and a later medium pick must carry the highlight.
        popup.findViewById(R.id.tv_large_size).performClick();
        popup.findViewById(R.id.tv_night).performClick();
        int marked = exam.getColor(R.color.color_0F80F1);
        assertEquals(marked, ((TextView) popup.findViewById(R.id.tv_large_size)).getCurrentTextColor());
        popup.findViewById(R.id.tv_medium_size).performClick();
        assertEquals(marked, ((TextView) popup.findViewById(R.id.tv_medium_size)).getCurrentTextColor());
    }

    /** The older exam screen keeps its answers in a shared store: the back key leaves it empty for the next exam. */
    @Test
    public void theBackKeyOnTheOlderExamScreenDropsItsAnswers() {
        // The older screen is started with only an examId and without logging in.
        TrainExerciseActivity exam = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), TrainExerciseActivity.class)
                .putExtra("examId", "401"));
        // An answer is put into the SingleChoiceList singleton before back is pressed, so an empty
        // list afterwards shows that back cleared it.
        SingleChoiceList.getInstance().addAnswer(new AnswerBean(4011, "B", 1));
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
        assertTrue(SingleChoiceList.getInstance().getAnswers().isEmpty());
    }

    @Test
    public void submittingTheOlderExamScreensAnswerCardWithoutItsExamKeepsTheScreen() {
        Bank.login("1001", "demo");
        TrainExerciseActivity exam = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), TrainExerciseActivity.class)
                .putExtra("examId", "401"));
        Bank.settle();
        ViewGroup root = exam.findViewById(R.id.rootView);
        // Clicks the last child of rootView and then answer_submit; after both clicks, the screen
        // must not be finishing.
        root.getChildAt(root.getChildCount() - 1).performClick();
        exam.findViewById(R.id.answer_submit).performClick();
        assertFalse(exam.isFinishing());
    }
}
